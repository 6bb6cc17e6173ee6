package com.zenlemex.login.model;

/**
 * The app's config from the server (MF config), kept for the process.
 */
public class MFConfig {
    private static MFConfig instance = new MFConfig();

    /** "cycleDays,maxNum" of the anti-fraud prompt. */
    public String treatWin;
    public boolean showMsgRemind = true;

    public static MFConfig getInstance() {
        return instance;
    }
}
