package com.symbol.simulscan.demo;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.symbol.simulscan.demo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "framework";
  public static final int VERSION_CODE = 260;
  public static final String VERSION_NAME = "2.6";
}
