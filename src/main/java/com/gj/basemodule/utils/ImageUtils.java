package com.gj.basemodule.utils;

import android.text.TextUtils;

import com.gj.basemodule.network.ApiUrls;

/**
 * Helpers over image addresses.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** The address of a thumbnail: a path on the app's server made absolute, a full URL as it is. */
    public static String getThumbUrl(String url) {
        return TextUtils.isEmpty(url) || url.contains("://") ? url : ApiUrls.serverUrl(url.startsWith("/") ? url : "/" + url);
    }
}
