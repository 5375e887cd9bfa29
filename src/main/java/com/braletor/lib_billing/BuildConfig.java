package com.braletor.lib_billing;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.braletor.lib_billing";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "sampleflavor";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "4.7.0";
  public static final String BASE_URL = "https://api.billing.example";
}
