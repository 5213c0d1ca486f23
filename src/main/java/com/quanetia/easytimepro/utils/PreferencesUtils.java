/*
 * Stores and reads typed key-value pairs in one private SharedPreferences file whose name is held
 * in a static field. Every call fetches the application context again and reopens the file by the
 * current name, so a change made through setPREFERENCE_NAME redirects all later reads and writes.
 * Writes use commit, which is synchronous and returns whether it succeeded; cleanAll uses apply,
 * which returns nothing. Getters without a default fall back to "", -1, false, -1.0f or -1L. The
 * string, int and boolean methods are static, while the float, long and clear methods must be
 * reached through INSTANCE.
 */
package com.quanetia.easytimepro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanetia.easytimepro.base.EasyTimeProApplication;

import java.util.Objects;

public final class PreferencesUtils {
    /**
     * Sole instance, needed to reach the non-static methods such as getFloat, getLong and
     * cleanAll.
     */
    public static final PreferencesUtils INSTANCE = new PreferencesUtils();

    public final String getPREFERENCE_NAME() {
        return PREFERENCE_NAME;
    }

    /**
     * Rejects null with NullPointerException; the new name is static, so it applies to every later
     * call from any caller.
     */
    public final void setPREFERENCE_NAME(String str) {
        Objects.requireNonNull(str);
        PREFERENCE_NAME = str;
    }

    private static String PREFERENCE_NAME = "BioTime";

    public static final String getString(String key) {
        // A missing key yields "", which cannot be told apart from a stored empty string.
        return getString(key, "");
    }

    public static final String getString(String key, String defaultValue) {
        // The context is null until the application has been created, so calling this earlier
        // throws NullPointerException.
        Context context = EasyTimeProApplication.Companion.getContext();
        // Mode 0 is Context.MODE_PRIVATE; if the key holds a non-string value, SharedPreferences
        // throws ClassCastException.
        return context.getSharedPreferences(PREFERENCE_NAME, 0).getString(key, defaultValue);
    }

    public static final boolean putString(String key, String value) {
        Context context = EasyTimeProApplication.Companion.getContext();
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFERENCE_NAME, 0).edit();
        edit.putString(key, value);
        // commit blocks until the write reaches disk and returns false if it failed.
        return edit.commit();
    }

    public final void cleanAll() {
        Context context = EasyTimeProApplication.Companion.getContext();
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFERENCE_NAME, 0).edit();
        edit.clear();
        // apply writes in the background and reports no failure, unlike the put methods.
        edit.apply();
    }

    public static final int getInt(String key) {
        // A missing key yields -1, the same result as a stored -1.
        return getInt(key, -1);
    }

    public static final int getInt(String key, int defaultValue) {
        Context context = EasyTimeProApplication.Companion.getContext();
        return context.getSharedPreferences(PREFERENCE_NAME, 0).getInt(key, defaultValue);
    }

    public static final boolean putInt(String key, int value) {
        Context context = EasyTimeProApplication.Companion.getContext();
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFERENCE_NAME, 0).edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    public static final boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static final boolean getBoolean(String key, boolean defaultValue) {
        Context context = EasyTimeProApplication.Companion.getContext();
        return context.getSharedPreferences(PREFERENCE_NAME, 0).getBoolean(key, defaultValue);
    }

    public static final boolean putBoolean(String key, boolean value) {
        Context context = EasyTimeProApplication.Companion.getContext();
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFERENCE_NAME, 0).edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }

    public final float getFloat(String key) {
        return getFloat(key, -1.0f);
    }

    public final float getFloat(String key, float defaultValue) {
        Context context = EasyTimeProApplication.Companion.getContext();
        return context.getSharedPreferences(PREFERENCE_NAME, 0).getFloat(key, defaultValue);
    }

    public final boolean putFloat(String key, float value) {
        Context context = EasyTimeProApplication.Companion.getContext();
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFERENCE_NAME, 0).edit();
        edit.putFloat(key, value);
        return edit.commit();
    }

    public final long getLong(String key) {
        // The int literal -1 widens to -1L.
        return getLong(key, -1);
    }

    public final long getLong(String key, long defaultValue) {
        Context context = EasyTimeProApplication.Companion.getContext();
        return context.getSharedPreferences(PREFERENCE_NAME, 0).getLong(key, defaultValue);
    }

    public final boolean putLong(String key, long value) {
        Context context = EasyTimeProApplication.Companion.getContext();
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFERENCE_NAME, 0).edit();
        edit.putLong(key, value);
        return edit.commit();
    }

    private PreferencesUtils() {
    }
}
