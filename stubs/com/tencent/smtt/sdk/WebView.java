/*
 * Stand-in for the Tencent X5 (TBS) WebView: the X5 engine cannot be had here, so this is Android's
 * own WebView under the X5 name, with its static setDataDirectorySuffix.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
