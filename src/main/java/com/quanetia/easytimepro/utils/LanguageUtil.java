/*
 * Declares just a private LocaleList field; the class has no methods.
 */
package com.quanetia.easytimepro.utils;

import android.os.LocaleList;

public final class LanguageUtil {

    private LocaleList sLocaleList;
}
