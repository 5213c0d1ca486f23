/*
 * Dialog button handler that opens the system location-source settings screen with the context
 * given at construction.
 */
package com.quanetia.easytimepro.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

internal class SettingsClickListener(private val context: Context?) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // A null context throws NullPointerException here instead of opening the settings screen.
        context!!.startActivity(intent)
    }
}
