/*
 * Shows a URL in a dialog fragment that holds a WebView with JavaScript enabled. The JS bridge
 * callback must be set before the view is created, because onCreateView adds the bridge as "app"
 * only when a callback is present. onDismiss forwards the close to the dismiss listener. onStart
 * stretches the window to full width and to height(), which a subclass can override.
 */
package com.lormedex.calridex.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tencent.smtt.sdk.WebView;
import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback;

/**
 * A web page over the whole screen (e.g. the day-sign page). The page can close it through the
 * JS bridge (app.goBack()); the dismiss callback hears when it closes.
 */
public class LiveFullWebViewDialog extends DialogFragment {
    protected static final String ARG_URL = "url";
    private JsBridgeCallback jsCallback;
    private DialogInterface.OnDismissListener onDismissCallback;

    /**
     * The URL goes into the arguments, which the fragment keeps across recreation; the two
     * callbacks are plain fields and are not restored.
     */
    public static LiveFullWebViewDialog newInstance(String url, int type) {
        LiveFullWebViewDialog dialog = new LiveFullWebViewDialog();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        dialog.setArguments(args);
        return dialog;
    }

    public void setJsCallback(JsBridgeCallback callback) {
        jsCallback = callback;
    }

    public void setOnDismissCallback(DialogInterface.OnDismissListener callback) {
        onDismissCallback = callback;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        if (jsCallback != null) {
            // jsCallback.new Bridge() makes an inner-class instance bound to this callback, and
            // the page reaches it as window.app.
            webView.addJavascriptInterface(jsCallback.new Bridge(), "app");
        }
        webView.loadUrl(requireArguments().getString(ARG_URL));
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is applied here, after the dialog has been created, because the default dialog
        // window only wraps its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height());
    }

    /** The page's height: the whole screen here. */
    protected int height() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissCallback != null) {
            onDismissCallback.onDismiss(dialog);
        }
    }
}
