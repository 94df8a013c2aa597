package com.fennoto.games.free.hiddenObject.template;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fennoto.games.free.hiddenObjects.livingRoom2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "livingRoom2";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.1.0";
}
