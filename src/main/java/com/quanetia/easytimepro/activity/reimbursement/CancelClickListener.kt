/*
 * Shared dialog button listener that just cancels the dialog it is attached to.
 */
package com.quanetia.easytimepro.activity.reimbursement

import android.content.DialogInterface

internal object CancelClickListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }
}
