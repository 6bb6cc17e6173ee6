package com.gj.basemodule.common;

public class Constants {
    /** Request code of the login screen started for a result (LoginHelper). */
    public static final int REQUEST_CODE_LOGIN = 1001;
    /** Analytics event: the video-date card of the home tab was tapped. */
    public static final String CLICK_VIDEO_MATCHING_IN_HOMEPAGE = "ClickVideoMatchingInHomepage";
}
