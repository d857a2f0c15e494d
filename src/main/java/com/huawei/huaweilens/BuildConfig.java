package com.huawei.huaweilens;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.huawei.huaweilens";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "airLens_official";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "1.9.0.302";
  public static final String OFFICAL_APPLICATION_ID = "YOUR_HMS_APP_ID";
  public static final String HMS_APP_ID = "YOUR_HMS_APP_ID";
  public static final int ENV = 1;
}
