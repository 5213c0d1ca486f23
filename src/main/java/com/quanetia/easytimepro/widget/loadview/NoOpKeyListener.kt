/*
 * Key listener that returns false, so every key event falls through to the dialog's default
 * handling.
 */
package com.quanetia.easytimepro.widget.loadview

import android.content.DialogInterface
import android.view.KeyEvent

internal object NoOpKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
