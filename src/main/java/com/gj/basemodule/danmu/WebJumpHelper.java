package com.gj.basemodule.danmu;

import android.app.Activity;

import com.zenlemex.chatapp.activity.UrlActivity;

/**
 * Opens H5 pages in the app's web page screen.
 */
public class WebJumpHelper {

    /**
     * The screen options (full screen, web features, title, share and close buttons, page type)
     * are the web screen's; this one has a single form, so only the url is handed on.
     */
    public static void open(Activity activity, String url) {
        UrlActivity.start(activity, url);
    }

    public static void openWebPage(Activity activity, String url, boolean fullScreen, int features, String title,
                                   boolean showShare, boolean closeable, int pageType) {
        UrlActivity.start(activity, url);
    }
}
