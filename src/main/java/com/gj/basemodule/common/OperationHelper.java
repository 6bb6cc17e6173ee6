package com.gj.basemodule.common;

import com.umeng.analytics.MobclickAgent;

import tv.zenlemex.core.util.CoreUtils;

/**
 * Operation statistics: named user actions go to the analytics SDK.
 */
public class OperationHelper {
    private static final OperationHelper instance = new OperationHelper();

    public static OperationHelper build() {
        return instance;
    }

    public void onEvent(String eventId) {
        MobclickAgent.onEvent(CoreUtils.getContext(), eventId);
    }
}
