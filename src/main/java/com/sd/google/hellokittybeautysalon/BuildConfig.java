package com.sd.google.hellokittybeautysalon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorrario.android.HelloKittyBeautySalonSeasons";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "seasons_xmas";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.3";
}
