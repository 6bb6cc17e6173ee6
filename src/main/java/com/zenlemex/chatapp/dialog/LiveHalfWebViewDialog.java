package com.zenlemex.chatapp.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lormedex.calridex.fragments.LiveFullWebViewDialog;

/** A web page over the lower half of the current screen; params are added to the url's query. */
public class LiveHalfWebViewDialog extends LiveFullWebViewDialog {

    public static LiveHalfWebViewDialog newInstance(String url, boolean transparent, String params) {
        LiveHalfWebViewDialog dialog = new LiveHalfWebViewDialog();
        Bundle args = new Bundle();
        args.putString(ARG_URL, TextUtils.isEmpty(params) ? url
                : url + (Uri.parse(url).getQuery() == null ? "?" : "&") + params);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int height() {
        return getResources().getDisplayMetrics().heightPixels / 2;
    }
}
