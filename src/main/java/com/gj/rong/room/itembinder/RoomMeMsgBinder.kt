/*
 * Builds rows from the item_room_message_me layout, giving each RoomMeMsgHolder the listeners and
 * room type, then binds each message with the one before it from the list set through setMessages,
 * a false flag and the activity.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import common.res.base.R
import com.drakeet.multitype.ItemViewBinder

class RoomMeMsgBinder(
    private val onMsgClickListener: RoomMessageHolderBase.OnMsgClickListener?,
    private val errorIconClickListener: RoomMeMsgHolder.ErrorIconClickListener,
    val onMsgListener: RoomMessageHolderBase.OnMsgListener,
    private val roomType: Int,
    val mActivity: Activity
) : ItemViewBinder<Any, RoomMeMsgHolder>() {
    /**
     * Null until setMessages runs, so binds before then get no previous message.
     */
    private var messages: List<Any>? = null

    fun setMessages(messages: List<Any>?) {
        this.messages = messages
    }

    override fun onCreateViewHolder(
            inflater: LayoutInflater, parent: ViewGroup): RoomMeMsgHolder {
        return RoomMeMsgHolder(
                inflater.inflate(R.layout.item_room_message_me, parent, false),
                errorIconClickListener,
                onMsgClickListener,onMsgListener,roomType)
    }

    override fun onBindViewHolder(holder: RoomMeMsgHolder, message: Any) {
        var pos = holder.adapterPosition
        // The holder also gets the message shown just before this one, if any
        if (pos <= 0 || messages == null || messages!!.size < pos) {
            holder.bind(message, null, false,mActivity)
        } else {
            pos -= 1
            holder.bind(message, messages!![pos], false,mActivity)
        }

    }
}
