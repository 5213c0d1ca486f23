/*
 * Callable object that returns five fixed pin colors parsed from hex strings; each call builds a
 * fresh array.
 */
package com.quanetia.easytimepro.activity

import android.graphics.Color

internal object PinColorPalette : () -> IntArray {

    override fun invoke(): IntArray = intArrayOf(
        Color.parseColor("#ff3366"),
        Color.parseColor("#a2cb3c"),
        Color.parseColor("#0494e3"),
        Color.parseColor("#f6b621"),
        Color.parseColor("#5bd7a3")
    )
}
