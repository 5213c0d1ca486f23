/*
 * A permission-check listener whose granted hook does nothing, exposed as a single shared
 * companion instance.
 */
package com.quanetia.easytimepro.activity

import permission.statusbar.PermissionActivity

internal class MainPermissionCallback : PermissionActivity.CheckPermListener {

    public override fun superPermission() {
    }

    companion object { val instance = MainPermissionCallback()
    }

}
