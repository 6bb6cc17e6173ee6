package com.zenlemex.login.model;

import java.io.File;

/**
 * The app's config from the server (MF config), kept for the process.
 */
public class MFConfig {
    private static MFConfig instance = new MFConfig();

    /** "cycleDays,maxNum" of the anti-fraud prompt. */
    public String treatWin;
    public boolean showMsgRemind = true;
    /** The downloaded base info (LocalBean JSON). */
    public File localBaseInfoFile;
    /** The one-time video call reward is open; vdRewardShadow keeps it after a call takes it. */
    public boolean vdReward;
    public boolean vdRewardShadow;

    public static MFConfig getInstance() {
        return instance;
    }
}
