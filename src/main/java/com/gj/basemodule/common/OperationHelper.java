package com.gj.basemodule.common;

import com.umeng.analytics.MobclickAgent;

import tv.zenlemex.core.util.CoreUtils;

/**
 * Operation analytics: named events go to Umeng once the user has accepted the privacy terms.
 */
public class OperationHelper {
    private static final OperationHelper instance = new OperationHelper();

    public static OperationHelper build() {
        return instance;
    }

    public void onEvent(String eventId) {
        if (PrivacyUtils.canInitSDK()) {
            MobclickAgent.onEvent(CoreUtils.getContext(), eventId);
        }
    }
}
