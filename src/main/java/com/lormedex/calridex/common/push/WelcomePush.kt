/*
 * Handles pushes whose tap only reopens the app. When the app is not in the foreground, it records
 * the "OpenPushUser" event and starts ChatWelcomeActivity in a new task. In the foreground it does
 * nothing. The notification itself comes from BasePush.proceed.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import com.lormedex.calridex.mode.PushMessage
import com.gj.basemodule.common.OperationHelper
import com.zenlemex.chatapp.activity.ChatWelcomeActivity

class WelcomePush(context: Context, message: PushMessage) : BasePush(context, message) {
    /**
     * @param isInApp app 是否在前台, false-app 已退出，true app 在前台
     */
    override fun handleInAppPush(context: Context, pushMessage: PushMessage, isInApp: Boolean) {
        if (!isInApp) {
            OperationHelper.build().onEvent("OpenPushUser")
            val i = Intent(context, ChatWelcomeActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        }
    }
}
