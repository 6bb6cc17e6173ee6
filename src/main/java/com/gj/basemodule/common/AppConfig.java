package com.gj.basemodule.common;

/**
 * App-wide config from the server, kept for the process.
 */
public class AppConfig {
    private static AppConfig instance = new AppConfig();

    public TreatWarnning treatWarnning;
    /** The app-review mode of the server's config: hides paid and social extras. */
    public boolean checkMode;
    /** The build is the one of the KS channel, which shows no rewards. */
    public boolean isKsChannel;
    /** The server's switch for the newer incoming video call screen. */
    public boolean newCallStyle;

    public static AppConfig getInstance() {
        return instance;
    }

    /** Makes config the app's config (as the server gave it). */
    public static void save(AppConfig config) {
        instance = config;
    }

    /** The home screen shows the moments tab. */
    public boolean showDynamic = true;

    public boolean showDynamicModel() {
        return showDynamic;
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    public static class TreatWarnning {
        public int cycleDay;
    }

    /** Days of mourning: the home tab is drawn grey. */
    public boolean blackBg;
    /** The recommend list plays its users' videos. */
    public boolean showVideoInList;
}
