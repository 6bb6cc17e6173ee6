package com.gj.rong.intimacy

import android.app.Activity
import com.gj.basemodule.prefs.UserSettings

/** The user's intimacy records: the first start of a user marks them set up and from when they count. */
class IntimacyHelper {
    fun init(activity: Activity) {
        val settings = UserSettings.getInstance()
        if (!settings.hasInitialledIntimacy()) {
            settings.setHasInitialledIntimacy(true)
            settings.setLastUpdateIntimacyTime(System.currentTimeMillis())
        }
    }
}
