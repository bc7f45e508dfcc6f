package com.misarel.happyfishandroidcns;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.misarel.happyfishandroid360";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qihu360Ver";
  public static final int VERSION_CODE = 110500;
  public static final String VERSION_NAME = "11.5.255";
}
