package com.ub.smartlocktv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.ub.smartlocktv";
  public static final String BUILD_TYPE = "debug";
  public static final String APP_METRICA_KEY = "YOUR_APP_METRICA_KEY";
  public static final String COMMIT_HASH = "acf5937";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.2.0";
}
