package com.gj.basemodule.common;

/**
 * The app's H5 pages: paths on the web domain, which is the app's server.
 */
public class WebConstants {
    /** The user's recharge records. */
    public static final String RECHARGE_RECORD = "/dist/recharge/record.html";
    public static final String VIP_CENTER = "/dist/vip/center.html";
    public static final String RICH_RANK = "/dist/rank/rich.html";
    public static final String GET_TASK_CENTER_URL = "/dist/task/center.html";
    public static final String MAKE_MONEY_INSTRUCTIONS = "/dist/money/instructions.html";
    public static final String REAL_VERIFY = "/dist/auth/realVerify.html";
    /** What intimacy is (the intimacy notice of a chat). */
    public static final String INTIMACY_INSTRUCTIONS = "/dist/intimacy/instructions.html";
    /** The personal dress-up shop; the daily sign-in page. */
    public static final String PERSONAL_DRESS = "/dist/dress/personal.html";
    public static final String GET_MAKE_FRIEND_URL = "/dist/makeFriends/daySign.html";
    /** The recharge page opened from a chat (a full url). */
    public static final String RECHARGE_WEB_URL_FOR_CHAT_NEW = getFullWebMDomain("/dist/recharge/chat.html");

    public static String getFullWebMDomain(String path) {
        return Consts.BASE_URL_SERVER + path;
    }
}
