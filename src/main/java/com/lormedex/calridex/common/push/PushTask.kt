package com.lormedex.calridex.common.push

import android.content.Context
import com.lormedex.calridex.mode.PushMessage

/** The handling of one kind of push: proceed() shows it, handleInAppPush acts on it. */
interface PushTask {
    fun proceed()

    /** isInApp: the app is in the foreground. */
    fun handleInAppPush(context: Context, pushMessage: PushMessage, isInApp: Boolean)
}
