package com.galderia.tracker;

/**
 * Automatic build configuration for final product
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final int VERSION_CODE = 176;
  public static final String VERSION_NAME = "@string/version_name";
  public static final String APPLICATION_ID = "com.galderia.tracker";
  public static final String BUILD_TYPE = "release";
}
