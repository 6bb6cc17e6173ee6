/*
 * Starts the other user's info screen through its ARouter path, handing the user id as the USER_ID
 * string extra.
 */
package com.lormedex.calridex.profile;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/** Opens a user's profile screen. */
public final class ProfileJumper {
    private ProfileJumper() {
    }

    public static void open(Context context, String userId) {
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", userId).navigation(context);
    }
}
