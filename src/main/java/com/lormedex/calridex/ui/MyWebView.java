/*
 * Holds no state of its own: setOpenFileChooserCallBack installs a chrome client that adapts each
 * platform file-chooser request for the owner's callback.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view. A page's file input (input type=file) goes to the OpenFileChooserCallBack,
 * with the input's accepted types as one comma-separated string.
 */
public class MyWebView extends WebView {

    public interface OpenFileChooserCallBack {
        void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, String acceptType);

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType);
    }

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call installs a new chrome client and replaces whichever client was set before.
     */
    public void setOpenFileChooserCallBack(OpenFileChooserCallBack callBack) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                callBack.onShowFileChooser(filePathCallback::onReceiveValue, TextUtils.join(",", fileChooserParams.getAcceptTypes()));
                // true tells the view that the request is being handled.
                return true;
            }
        });
    }
}
