/*
 * Holds one global, mutable ISDebug switch, false until code sets it.
 */
package com.quanetia.easytimepro.utils;

public final class Const {
    public static final Const INSTANCE = new Const();
    public static boolean ISDebug;

    private Const() {
    }

}
