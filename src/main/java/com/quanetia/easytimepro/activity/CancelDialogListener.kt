/*
 * Cancels the dialog it is attached to when any of its buttons is clicked, through one shared
 * companion instance.
 */
package com.quanetia.easytimepro.activity

import android.content.DialogInterface

internal class CancelDialogListener : DialogInterface.OnClickListener {

    public override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.cancel()
    }

    companion object { val instance = CancelDialogListener()
    }

}
