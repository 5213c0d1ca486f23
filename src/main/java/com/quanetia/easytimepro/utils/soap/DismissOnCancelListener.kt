/*
 * Shared cancel listener that dismisses whichever dialog reports the cancel.
 */
package com.quanetia.easytimepro.utils.soap

import android.content.DialogInterface

object DismissOnCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        dialog?.dismiss()
    }
}
