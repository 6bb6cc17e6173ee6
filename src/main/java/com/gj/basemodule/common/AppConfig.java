package com.gj.basemodule.common;

/**
 * App-wide config from the server, kept for the process.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public TreatWarnning treatWarnning;

    public static AppConfig getInstance() {
        return instance;
    }

    public static class TreatWarnning {
        public int cycleDay;
    }
}
