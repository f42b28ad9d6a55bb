package com.lannolia.game.androidtv.greedsnake;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lannolia.game.androidtv.greedsnake";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SHAFAGUANJIA";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.2.2";
}
