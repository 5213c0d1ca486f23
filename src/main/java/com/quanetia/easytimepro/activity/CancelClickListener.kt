/*
 * Dialog button handler that cancels the dialog it is attached to; the companion keeps one shared
 * instance.
 */
package com.quanetia.easytimepro.activity

import android.content.DialogInterface

internal class CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    companion object {
        val CANCEL_LISTENER = CancelClickListener()
    }
}
