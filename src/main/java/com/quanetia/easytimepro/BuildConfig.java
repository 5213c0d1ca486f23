package com.quanetia.easytimepro;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final boolean LOG_DEBUG = false;
    public static final String APPLICATION_ID = "com.quanetia.easytimepro";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "easytimepro";
    public static final int VERSION_CODE = 20;
    public static final String VERSION_NAME = "1.0.5.1";
}
