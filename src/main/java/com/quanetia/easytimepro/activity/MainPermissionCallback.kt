package com.quanetia.easytimepro.activity

import permission.statusbar.PermissionActivity

internal class MainPermissionCallback : PermissionActivity.CheckPermListener {

    public override fun a() {
    }

    companion object { val instance = MainPermissionCallback()
    }

}
