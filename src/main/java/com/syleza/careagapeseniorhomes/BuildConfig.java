package com.syleza.careagapeseniorhomes;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syleza.careagapeseniorhomes";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 342;
  public static final String VERSION_NAME = "3.36";
  public static final String WEB_BASE_URL = "https://v3.portal.example/";
  public static final String API_BASE_URL = "https://v3.portal.example/";
}
