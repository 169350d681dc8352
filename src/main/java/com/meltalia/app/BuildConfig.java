package com.meltalia.app;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
  public final static String FLAVOR = "";
  public final static int VERSION_CODE = 7;
  public final static String VERSION_NAME = "";
  public final static String BUILD_TYPE = "debug";
  public final static String PACKAGE_NAME = "com.meltalia.app";
}
