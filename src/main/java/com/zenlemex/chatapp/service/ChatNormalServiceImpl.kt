package com.zenlemex.chatapp.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.BaseApp
import com.gj.basemodule.route.service.ChatNormalService
import com.gj.rong.activity.RongConversationActivity

/** The chat module's services (ChatNormalService) as the app provides them. */
@Route(path = "/chat/ChatNormalService")
class ChatNormalServiceImpl : ChatNormalService {
    override fun init(context: Context?) {}

    override fun isChatActivityShown(): Boolean =
        BaseApp.getCurrentActivity()?.get() is RongConversationActivity
}
