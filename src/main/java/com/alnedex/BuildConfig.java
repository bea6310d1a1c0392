package com.alnedex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alnedex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 1000020;
  public static final String VERSION_NAME = "1.1.1";
  public static final String JS_DATA_SERVER_URL = "https://data.app.example";
  public static final String JS_ENV = "zprod";
  public static final String JS_SERVER_URL = "https://app.example/backend";
  public static final String JS_STATIC_URL = "https://img.app.example";
  public static final String JS_URL = "https://app.example";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
