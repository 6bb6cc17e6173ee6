/*
 * Reports whether a user is signed in, restarts the app from its start screen, and posts push
 * notifications. showNotification makes sure the notification channel exists on Android 8 and
 * later, then hands off to post. post builds a notification whose tap opens TempActivity with the
 * push intent's extras. Each notification uses its intent's identity hash as both its notification
 * id and its pending intent request code.
 */
package com.lormedex.calridex.common.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.calridex.audiochat.onevone.activity.TempActivity
import com.gj.basemodule.prefs.UserSettings
import com.lormedex.calridex.R
import com.lormedex.calridex.mode.PushMessage
import com.zenlemex.chatapp.activity.ChatWelcomeActivity

/** The signed-in session as the pushes see it, and their system notifications. */
object SessionManager {
    /**
     * The channel id that showNotification creates and posts to, so both must use this same value.
     */
    private const val CHANNEL = "gj_push"

    @JvmStatic
    fun isLoggedIn() = UserSettings.getInstance().logged

    /** Opens the app from its start page, which goes on to the home screen or the login. */
    @JvmStatic
    fun gotoLogin(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as a
        // receiver or the application.
        context.startActivity(Intent(context, ChatWelcomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun showNotification(context: Context, intent: Intent, title: String?, content: String?, icon: Bitmap?, message: PushMessage) {
        // Channels exist only from Android 8; creating an existing channel again keeps the user's
        // settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat.from(context).createNotificationChannel(
                NotificationChannel(CHANNEL, context.getString(R.string.push_channel), NotificationManager.IMPORTANCE_DEFAULT))
        }
        post(context, CHANNEL, intent, title, content, icon)
    }

    /** A tap opens TempActivity, which hands intent's push to the click receiver. */
    @JvmStatic
    fun post(context: Context, channel: String, intent: Intent, title: String?, content: String?, icon: Bitmap?) {
        // Giving each notification its own request code keeps FLAG_UPDATE_CURRENT from replacing
        // the extras of another notification's pending intent.
        val id = System.identityHashCode(intent)
        val click = Intent(context, TempActivity::class.java).putExtras(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val notification = NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.icon_logo)
            .setLargeIcon(icon)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        NotificationManagerCompat.from(context).notify(id, notification)
    }
}
