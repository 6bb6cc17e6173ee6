package com.gj.basemodule.common;

/**
 * App-wide config from the server, kept for the process.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public TreatWarnning treatWarnning;
    /** The server's switch for the newer incoming video call screen. */
    public boolean newCallStyle;

    public static AppConfig getInstance() {
        return instance;
    }

    public static class TreatWarnning {
        public int cycleDay;
    }
}
