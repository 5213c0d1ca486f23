package com.quanetia.easytimepro.utils

import android.os.Build

/**
 * Facts about the phone's system.
 */
object SystemUtil {

    /**
     * The Android release, e.g. "14".
     */
    val systemVersion: String
        get() = Build.VERSION.RELEASE
}
