package com.gj.rong.room.itembinder

import android.view.View

/** Another member's message in the room. */
class RoomOtherMsgHolder(
    itemView: View,
    onMsgClickListener: OnMsgClickListener?,
    onMsgListener: OnMsgListener,
    @Suppress("UNUSED_PARAMETER") roomType: Int
) : RoomMessageHolderBase(itemView, onMsgClickListener, onMsgListener)
