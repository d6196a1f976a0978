package net.welvetec.mixin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.welvetec.mixin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mixin";
  public static final int VERSION_CODE = 369;
  public static final String VERSION_NAME = "3.2.3";
}
