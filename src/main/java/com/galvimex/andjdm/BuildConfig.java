package com.galvimex.andjdm;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galvimex.andjdq";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jdqProd";
  public static final int VERSION_CODE = 2021081002;
  public static final String VERSION_NAME = "2.2.1";
  public static final boolean ENABLE_LOGS = false;
  public static final boolean FEED_PROD = true;
  public static final boolean LIVE_RADIO = false;
}
