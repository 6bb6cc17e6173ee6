package com.lormedex.calridex.common.config

import com.gj.basemodule.prefs.UserSettings

/** Whether the user wants push notices (their notice setting). */
class PushConfig {
    fun isEnabled() = UserSettings.getInstance().noticeEnabled

    companion object {
        @JvmField val instance = PushConfig()
    }
}
