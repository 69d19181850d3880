package com.norteria.jsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
@SuppressWarnings("ALL")
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.norteria.jsdk";
  public static final String SDK_USE_NAME = "com.yz.jsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String host = "http://sdk-api.example/";
  public static final String LIBRARY_PACKAGE_NAME = "com.norteria.jsdk";
}
