package com.quanetia.easytimepro.activity

import dialoglistener.OnButtonClickListener
import dialogs.DismissibleDialog

internal class DismissDialogCallback(private val dialog: DismissibleDialog) : OnButtonClickListener {
    public override fun onButtonClick() {
        dialog.dismiss()
    }
}
