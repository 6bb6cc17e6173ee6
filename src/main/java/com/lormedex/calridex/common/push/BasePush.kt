/*
 * Turns a push message into a system notification. proceed removes a leading nickname prefix from
 * the content and uses the nickname as the title, or the message title when there is no nickname.
 * It then passes the logo bitmap and a lazily built intent to SessionManager.showNotification. The
 * intent targets the click receiver and carries the message. Subclasses supply handleInAppPush.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.lormedex.calridex.mode.PushMessage
import com.lormedex.calridex.receiver.PushNotificationClickReceiver
import com.lormedex.calridex.R

abstract class BasePush(private val context: Context, private val message: PushMessage) :
    PushTask {
    protected val handler = Handler(Looper.getMainLooper())

    /**
     * The intent is built once, on first access, so proceed and subclasses share the same
     * instance.
     */
    val intent: Intent by lazy {
        Intent(context, PushNotificationClickReceiver::class.java).apply {
            putExtra("extra_push_message", message)
        }
    }

    override fun proceed() {
        val content: String
        val name = message.nickname
        // 去掉内容开头的昵称前缀
        if (name == null) {
            content = message.content
        } else if (message.content.startsWith("$name：")) {
            content = message.content.substring(name.length + 1)
        } else if (message.content.startsWith(name)) {
            content = message.content.substring(name.length)
        } else {
            content = message.content
        }
        val title = if (name.isNullOrEmpty()) message.title else name
        val icon = BitmapFactory.decodeResource(context.resources, R.drawable.icon_logo)

        SessionManager.showNotification(context, intent, title, content, icon, message)
    }
}
