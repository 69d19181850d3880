package com.yw.cps.jh.demo;

import com.norteria.jsdk.CoreUnionJSDK;
import com.norteria.jsdk.UnionJSDK;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yw.cps.jh.demo.gdt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yw_jh_cps_gdt";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FLAVOR_platform = "yw_jh";
  public static final String FLAVOR_channel = "_cps_gdt";

  public static final CoreUnionJSDK SDK = UnionJSDK.getInstance();
}
