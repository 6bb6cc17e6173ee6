package com.gj.rong.room.itembinder

import android.app.Activity
import android.view.View
import com.tencent.imsdk.v2.V2TIMMessage
import common.res.base.R

/** The user's own message in the room; one that failed to go out shows an error icon that sends it again. */
class RoomMeMsgHolder(
    itemView: View,
    private val errorIconClickListener: ErrorIconClickListener,
    onMsgClickListener: OnMsgClickListener?,
    onMsgListener: OnMsgListener,
    @Suppress("UNUSED_PARAMETER") roomType: Int
) : RoomMessageHolderBase(itemView, onMsgClickListener, onMsgListener) {
    private val error: View = itemView.findViewById(R.id.room_msg_error)

    override fun bind(msg: Any, prev: Any?, showNickname: Boolean, activity: Activity) {
        super.bind(msg, prev, showNickname, activity)
        val message = msg as V2TIMMessage
        // status 3: sending failed
        error.visibility = if (message.status == 3) View.VISIBLE else View.GONE
        error.setOnClickListener { errorIconClickListener.onErrorIconClick(message) }
    }

    interface ErrorIconClickListener {
        fun onErrorIconClick(message: V2TIMMessage)
    }
}
