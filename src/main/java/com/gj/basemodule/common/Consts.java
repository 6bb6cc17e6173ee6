package com.gj.basemodule.common;

/**
 * Server addresses. They come from the settings "app.server.url" and "app.stat.url" (system
 * properties); unset, both point at a server on this machine.
 */
public class Consts {
    public static String BASE_URL_SERVER = System.getProperty("app.server.url", "http://127.0.0.1:8086");
    /** ApiUrls.dataIndex and reportUserInfo have no leading slash, so this base ends with one. */
    public static String BASE_STAT_URL_SERVER = System.getProperty("app.stat.url", BASE_URL_SERVER + "/stat/");
    public static final String APP_DOMAIN_A = BASE_URL_SERVER;
    public static final String APP_DOMAIN_B = BASE_URL_SERVER;
}
