package com.quarerix.mobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quarerix.mobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "360BH_APP";
  public static final int VERSION_CODE = 78;
  public static final String VERSION_NAME = "3.0.4";
}
