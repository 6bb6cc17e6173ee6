package com.zenlemex.login.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's config from the server (MF config), kept for the process.
 */
public class MFConfig {
    private static MFConfig instance = new MFConfig();

    /** "cycleDays,maxNum" of the anti-fraud prompt. */
    public String treatWin;
    public boolean showMsgRemind = true;
    /** The downloaded base info (LocalBean JSON). */
    public transient File localBaseInfoFile;
    /** The one-time video call reward is open; vdRewardShadow keeps it after a call takes it. */
    public boolean vdReward;
    public boolean vdRewardShadow;

    /** The url of the base info JSON; the anti-fraud popup's picture and its page. */
    public String baseInfo;
    public String treatPic;
    public String treatH5;
    /** The page that a chat's fraud tips link opens. */
    public String avoidCheatUrl;

    public static MFConfig getInstance() {
        return instance;
    }

    /** Makes config the app's config (as the server gave it). */
    public static void save(MFConfig config) {
        instance = config;
    }

    /** The non-female user's task red packet, and its diamonds. */
    public boolean showTaskRedPacket;
    public int taskCoin;
    /** Asks users without a birthday to set it. */
    public boolean showAgeBanner;
    /** The pages of the friends tab. */
    public List<BusinessTab> businessTabs = new ArrayList<>();

    public List<BusinessTab> getBusinessTabs() {
        return businessTabs;
    }

    /** A page of the friends tab: the server's id of its list, and its title. */
    public static class BusinessTab {
        private final int id;
        private final String name;

        public BusinessTab(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
