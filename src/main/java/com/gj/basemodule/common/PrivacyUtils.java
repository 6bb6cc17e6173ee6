package com.gj.basemodule.common;

import com.gj.basemodule.prefs.UserSettings;

/**
 * The privacy consent gate: third-party SDKs may start only after the user has accepted the
 * privacy dialog, that is, once UserSettings no longer asks for it to be shown.
 */
public class PrivacyUtils {

    public static boolean canInitSDK() {
        return !UserSettings.getInstance().isShowPrivateDialog;
    }
}
