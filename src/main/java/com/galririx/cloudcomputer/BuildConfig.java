package com.galririx.cloudcomputer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galririx.cloudcomputer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ydwedu";
  public static final int VERSION_CODE = 204;
  public static final String VERSION_NAME = "v2.0.241110.204@ydwedu";
    public static final String URL_AGREEN = "https://app.example/agreement.html";
    public static final String URL_PRIVACY = "https://app.example/privacy-agreement.html";
}
