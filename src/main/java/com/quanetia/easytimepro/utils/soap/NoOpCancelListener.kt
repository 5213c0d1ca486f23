/*
 * Cancel listener that does nothing, so a cancel triggers no extra action.
 */
package com.quanetia.easytimepro.utils.soap

import android.content.DialogInterface

object NoOpCancelListener : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
    }

}
