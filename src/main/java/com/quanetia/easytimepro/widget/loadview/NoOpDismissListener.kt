/*
 * Dismiss listener that ignores every dismissal; WaitDialog.setDialog installs it.
 */
package com.quanetia.easytimepro.widget.loadview

import android.content.DialogInterface

internal object NoOpDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {}
}
