package com.gj.basemodule.common;

/**
 * The app's H5 pages: paths on the web domain, which is the app's server.
 */
public class WebConstants {
    /** The user's recharge records. */
    public static final String RECHARGE_RECORD = "/dist/recharge/record.html";

    public static String getFullWebMDomain(String path) {
        return Consts.BASE_URL_SERVER + path;
    }
}
