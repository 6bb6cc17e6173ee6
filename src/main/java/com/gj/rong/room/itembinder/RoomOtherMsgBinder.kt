/*
 * Builds rows from the item_room_message_others layout like the "me" binder, but without an
 * error-icon listener and passing true instead of false to bind; the previous message again comes
 * from the list given to setMessages.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import common.res.base.R
import com.drakeet.multitype.ItemViewBinder

class RoomOtherMsgBinder(
    val onMsgClickListener: RoomMessageHolderBase.OnMsgClickListener?,
    val onMsgListener: RoomMessageHolderBase.OnMsgListener,
    val roomType: Int,
    val mActivity:Activity
) : ItemViewBinder<Any, RoomOtherMsgHolder>() {
    /**
     * Must follow the adapter's item order, since the row's adapter position indexes into it.
     */
    private var messages: List<Any>? = null

    fun setMessages(messages: List<Any>?) {
        this.messages = messages
    }

    override fun onCreateViewHolder(
            inflater: LayoutInflater, parent: ViewGroup
    ): RoomOtherMsgHolder {
        return RoomOtherMsgHolder(
                inflater.inflate(R.layout.item_room_message_others, parent, false),
                onMsgClickListener,onMsgListener,roomType)
    }

    override fun onBindViewHolder(holder: RoomOtherMsgHolder, message: Any) {
        val pos = holder.adapterPosition
        // The holder also gets the message shown just before this one, if any
        if (pos <= 0 || messages == null || messages!!.size < pos) {
            holder.bind(message, null, true,  mActivity)
        } else {
            holder.bind(message, messages!![pos - 1], true,  mActivity)
        }
    }
}
