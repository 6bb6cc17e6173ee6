/*
 * Counts the unread messages over all of the user's IM conversations and publishes the total for
 * the badges.
 */
package com.gj.rong.chat

import android.app.Activity
import chat.event.model.MessageCounter
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.greenrobot.eventbus.EventBus

/** The chat's start on the home screen: the unread total of the user's conversations, posted for the badges. */
class ChatHttpHelper private constructor() {

    fun start(activity: Activity) {
        V2TIMManager.getConversationManager().getConversationList(0, Int.MAX_VALUE, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                // The total goes into MessageCounter's static field, and a sticky event tells
                // subscribers, later ones included, to read it; an empty list gives 0, and on
                // error the old total stays.
                MessageCounter.totalCount = result.conversationList.sumOf { it.unreadCount }
                EventBus.getDefault().postSticky(MessageCounter(0))
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }

    companion object {
        private val instance = ChatHttpHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
