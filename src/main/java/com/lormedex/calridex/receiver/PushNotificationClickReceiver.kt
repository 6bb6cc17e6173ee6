package com.lormedex.calridex.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.gj.basemodule.BaseApp
import com.lormedex.calridex.common.push.CallingPush
import com.lormedex.calridex.common.push.PushTask
import com.lormedex.calridex.common.push.WelcomePush
import com.lormedex.calridex.mode.PushMessage

/** A tapped push notification: the push's task acts on it. */
class PushNotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val message = intent.getParcelableExtra<PushMessage>("extra_push_message") ?: return
        task(context, message).handleInAppPush(context, message, BaseApp.frontActivityCount > 0)
    }

    companion object {
        /** The task of the push's kind: "call" a call push, any other opens the app. */
        @JvmStatic
        fun task(context: Context, message: PushMessage): PushTask =
            if (message.type == "call") CallingPush(context, message) else WelcomePush(context, message)
    }
}
