/*
 * Intent extra keys shared by the call screens, so that sender and reader use the same strings.
 * Each constant's value is the literal key put into the Intent. EXTRA_RTC_TYPE is stored under the
 * string "EXTRA_LIVE_TYPE", so code that reads it by the raw string must use that value.
 */
package com.calridex.audiochat.onevone.activity;

/**
 * Intent传参常量
 */
public final class CallIntentKeys {

    public static final String EXTRA_UID = "EXTRA_UID";

    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    public static final String EXTRA_ROOM_ID = "EXTRA_ROOM_ID";

    public static final String EXTRA_START_TIME = "EXTRA_START_TIME";

    public static final String EXTRA_IS_FROM = "EXTRA_IS_FROM";

    public static final String EXTRA_VIDEO_CALL = "EXTRA_VIDEO_CALL";

    public static final String EXTRA_RTC_TYPE = "EXTRA_LIVE_TYPE";

    public static final String EXTRA_ACCEPT_CALL_RESULT = "EXTRA_ACCEPT_CALL_RESULT";

    public static final String EXTRA_VIP_LEVEL = "EXTRA_VIP_LEVEL";

    public static final String EXTRA_MBID = "EXTRA_MBID";

    public static final String EXTRA_PRICE = "EXTRA_PRICE";

    public static final String LOG_ID = "LOG_ID";

}
