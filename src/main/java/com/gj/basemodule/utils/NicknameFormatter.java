package com.gj.basemodule.utils;

import android.text.TextUtils;

/**
 * The name the app shows for a user.
 */
public final class NicknameFormatter {

    private NicknameFormatter() {
    }

    /** The remark one gave the user, else the user's nickname; never null. */
    public static String getDisplayName(String nickname, String remark) {
        return !TextUtils.isEmpty(remark) ? remark : nickname == null ? "" : nickname;
    }
}
