package com.gj.basemodule.model;

import java.util.List;

/**
 * The base info the app keeps in a local file (MFConfig.localBaseInfoFile).
 */
public class LocalBean {
    /** Tips shown while a video call waits for an answer. */
    public List<String> videoTips;
}
