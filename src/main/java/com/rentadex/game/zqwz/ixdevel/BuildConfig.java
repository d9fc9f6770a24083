package com.rentadex.game.zqwz.ixdevel;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.rentadex.game.zqwz.ixdevel";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 110515;
  public static final String VERSION_NAME = "11.05.15";
}
