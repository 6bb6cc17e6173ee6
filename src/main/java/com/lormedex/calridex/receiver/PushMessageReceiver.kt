package com.lormedex.calridex.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.gj.basemodule.BaseApp
import com.google.gson.Gson
import com.lormedex.calridex.mode.PushMessage

/**
 * A push that the push service delivers (action com.lormedex.calridex.PUSH_MESSAGE, the server's
 * JSON in "message"): acted on at once while the app is in the foreground, else shown as a
 * notification.
 */
class PushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val message = Gson().fromJson(intent.getStringExtra("message"), PushMessage::class.java) ?: return
        val task = PushNotificationClickReceiver.task(context, message)
        if (BaseApp.frontActivityCount > 0) task.handleInAppPush(context, message, true) else task.proceed()
    }
}
