package com.quanetia.easytimepro.activity

import permission.statusbar.b_2

internal class MainPermissionCallback : b_2.a_2 {

    public override fun a() {
    }

    companion object { val instance = MainPermissionCallback()
    }

}
