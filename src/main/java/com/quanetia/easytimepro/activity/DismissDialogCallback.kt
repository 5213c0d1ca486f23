/*
 * Closes the NormalDialog passed in at construction when the FlycoDialog button it is registered
 * on is clicked.
 */
package com.quanetia.easytimepro.activity

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

internal class DismissDialogCallback(private val dialog: NormalDialog) : OnBtnClickL {
    public override fun onBtnClick() {
        dialog.dismiss()
    }
}
