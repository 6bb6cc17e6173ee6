package com.zenlemex.chatapp.mvp

import chat.home.im.ImLoginHelper
import com.gj.basemodule.prefs.UserSettings

/** The signed-in user's IM connection. */
class ImManager private constructor() {

    /** Logs the signed-in user into the IM again. */
    fun refresh() {
        if (UserSettings.getInstance().logged) ImLoginHelper.login(null)
    }

    companion object {
        private val instance = ImManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
