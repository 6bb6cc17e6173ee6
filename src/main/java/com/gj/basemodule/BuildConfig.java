package com.gj.basemodule;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gj.basemodule";
  public static final String BUILD_TYPE = "release";
  public static final String SIGNATURE_MD5 = "5f213ab75372f7b7ffad7b89750a53d7";
  public static final boolean ENABLE_LOGGING = true;
  public static final boolean ENABLE_ANALYTICS = true;
}
