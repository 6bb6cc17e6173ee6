/*
 * Creates the low-importance "gj_call" notification channel on Android O and later, and posts call
 * notifications through it. The static entry point builds a fresh helper, makes sure the channel
 * exists, then hands the intent and texts to SessionManager.post under the same channel id, so
 * both "gj_call" ids must stay in step.
 */
package com.calridex.audiochat.onevone.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import com.lormedex.calridex.common.push.SessionManager

/**
 * Function      : 通知栏
 */
class CallNotificationHelper {

    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildCallChannel() = NotificationChannel(
            "gj_call",
            "通话",
            NotificationManager.IMPORTANCE_LOW
    )

    fun createCallChannel(context: Context) {

        // Notification channels exist only from API 26, so below that there is nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val compat = NotificationManagerCompat.from(context)
        compat.createNotificationChannel(buildCallChannel())
    }

    companion object {
        /** Posts a call notification on the call channel (made first if missing); a tap sends intent's push. */
        @JvmStatic
        fun showCallNotification(context: Context, intent: Intent, title: String?, content: String?) {
            CallNotificationHelper().createCallChannel(context)
            SessionManager.post(context, "gj_call", intent, title, content, null)
        }
    }
}
