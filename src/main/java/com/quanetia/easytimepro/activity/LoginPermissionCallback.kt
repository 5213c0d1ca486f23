/*
 * A permission-check listener whose granted hook does nothing, shared as one companion instance;
 * LoginActivity uses it at startup.
 */
package com.quanetia.easytimepro.activity

import permission.statusbar.PermissionActivity

internal class LoginPermissionCallback : PermissionActivity.CheckPermListener {

    public override fun superPermission() {
    }

    companion object { val instance = LoginPermissionCallback()
    }

}
