/*
 * Dismiss handler whose callback does nothing when its dialog closes; the companion keeps one
 * shared instance.
 */
package com.quanetia.easytimepro.activity

import android.content.DialogInterface

internal class LoginOutDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
    }

    companion object {
        val DISMISS_LISTENER = LoginOutDismissListener()
    }
}
