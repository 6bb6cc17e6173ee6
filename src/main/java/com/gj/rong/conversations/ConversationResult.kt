/*
 * Bundles a request outcome with its IM conversation, optional room data and an optional error
 * message.
 */
package com.gj.rong.conversations

import com.gj.rong.room.model.SimpleRoomData
import com.tencent.imsdk.v2.V2TIMConversation

class ConversationResult(
    success: Boolean,
    conversation: V2TIMConversation,
    data: SimpleRoomData?,
    errorMsg: String?
) {
    /**
     * 请求结果
     */
    val success = success

    val conversation = conversation

    val data = data

    val errorMsg = errorMsg
}
