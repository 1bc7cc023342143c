package com.evlazo.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "nl.kabeltex.multiscreen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavourKabeltex";
  public static final int VERSION_CODE = 1458;
  public static final String VERSION_NAME = "3.9.0";
  public static final boolean DEBUG = false;
  public static final boolean RELEASE_BUILD = true;
  public static final String BUILD_TIME = "2017-10-23T14:45Z"; // UTC timestamp in ISO 8601 format
  public static final String GIT_HASH = "eb981339346481f89d21f55642f79c0cb557c6e0"; // Full git hash
}
