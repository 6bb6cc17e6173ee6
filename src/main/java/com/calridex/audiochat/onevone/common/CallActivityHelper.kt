package com.calridex.audiochat.onevone.common

import android.app.Activity
import android.os.Build
import android.view.WindowManager

/** A call screen shows over the lock screen, wakes the screen and keeps it on. */
object CallActivityHelper {
    @JvmStatic
    fun setup(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
    }
}
