package com.gj.basemodule.utils;

import com.gj.basemodule.model.UserInfoConfig;

/** Rules that depend on the users' sex (1 male, 2 female). */
public final class GenderUtils {

    private GenderUtils() {
    }

    /** Chat goes between the sexes; a user of unknown sex may chat with anyone. */
    public static boolean canChatWith(int sex) {
        int mine = UserInfoConfig.getInstance().sex;
        return mine == 0 || sex == 0 || mine != sex;
    }
}
