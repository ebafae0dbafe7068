package org.caldador.register;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.caldador.register";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "onlyupload2";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.0.4";
  public static final String testUrl = "front/api.do?i=B5fcr1AAAWs";
  public static final boolean debug = false;
  public static final boolean CONFIM_NEW = false;
  public static final boolean NAMECHECK = false;
  public static final boolean NEED_LOG = true;
}
