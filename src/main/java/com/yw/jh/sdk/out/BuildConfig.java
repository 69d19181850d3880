package com.yw.jh.sdk.out;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "com.yw.jh.sdk.out";
    public static final String BUILD_TYPE = "release";
    @Deprecated
    public static final String APPLICATION_ID = "com.yw.jh.sdk.out";
    public static final String FLAVOR = "yw";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
