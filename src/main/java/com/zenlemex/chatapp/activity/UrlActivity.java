package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.lormedex.calridex.ui.MyWebView;
import com.zenlemex.chatapp.common.jsbridge.FileChooserHandler;

/**
 * The app's web page screen: an H5 page in MyWebView, whose file inputs are answered by
 * FileChooserHandler (camera or gallery).
 */
public class UrlActivity extends BaseMFragmentActivity {
    private static final String EXTRA_URL = "url";
    private MyWebView webView;
    private FileChooserHandler fileChooser;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, UrlActivity.class).putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** titleBar (the page's own bar) is the screen's only form here, so only the url is handed on. */
    public static void start(Context context, String url, boolean titleBar) {
        start(context, url);
    }

    /** A web page of the app's site (pageType: the screen's form, one form here). */
    public static void startWebPage(Activity activity, String url, boolean titleBar, int pageType) {
        start(activity, url);
    }

    public static void startWebPage(Activity activity, String url, boolean titleBar, int pageType, boolean fromChat) {
        start(activity, url);
    }

    public static void launch(Activity activity, String url, boolean titleBar, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UrlActivity.class).putExtra(EXTRA_URL, url), requestCode);
    }

    @Override
    protected void initWidgets() {
        webView = new MyWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        fileChooser = new FileChooserHandler(this);
        fileChooser.attachToWebView(webView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fileChooser.restoreState(savedInstanceState);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fileChooser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fileChooser.saveState(outState);
    }
}
