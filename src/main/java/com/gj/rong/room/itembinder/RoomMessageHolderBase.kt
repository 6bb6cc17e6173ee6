/*
 * Binds one room message row from a V2TIMMessage, whose content is read as a RoomCustomerMessage
 * for the sender and the text. The time shows for the first row and whenever TimeFormatter finds
 * the gap to the previous item over GAP_SECONDS. Subclasses call this bind first and then add
 * their own views. Avatar taps go to the optional OnMsgClickListener, and long presses go to
 * OnMsgListener.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.bean.JumpAction
import com.gj.rong.conversations.ConversationConverter
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.room.mention.JumpLinkParser
import com.gj.rong.room.mention.MentionJumpListener
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.utils.ChatEventBus
import com.gj.rong.utils.TimeFormatter
import com.tencent.imsdk.v2.V2TIMMessage
import common.res.base.R

/**
 * A room message row (a V2TIMMessage): its time when it is far from the previous message, the sender's
 * avatar and name, and what it says, its mentions as links to the users. A tap on the avatar asks
 * for the sender's profile, a long press mentions the sender.
 */
open class RoomMessageHolderBase(
    itemView: View,
    private val onMsgClickListener: OnMsgClickListener?,
    private val onMsgListener: OnMsgListener
) : RecyclerView.ViewHolder(itemView) {
    private val time: TextView = itemView.findViewById(R.id.room_msg_time)
    private val avatar: ImageView = itemView.findViewById(R.id.room_msg_avatar)
    private val nickname: TextView = itemView.findViewById(R.id.room_msg_nickname)
    private val content: TextView = itemView.findViewById(R.id.room_msg_content)

    open fun bind(msg: Any, prev: Any?, showNickname: Boolean, activity: Activity) {
        val message = msg as V2TIMMessage
        // Any other content gives null, leaving the placeholder avatar, no name and empty text.
        val roomMessage = ConversationConverter.toMessageContent(message) as? RoomCustomerMessage
        val user = roomMessage?.extra?.user
        val far = prev !is V2TIMMessage || TimeFormatter.isOverInterval(message.timestamp, prev.timestamp, GAP_SECONDS)
        time.visibility = if (far) View.VISIBLE else View.GONE
        // Message timestamps are in seconds here, hence the ×1000 for the formatter.
        time.text = TimeFormatter.format(message.timestamp * 1000, activity)
        ImageLoader.getInstance().request().placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder)
            .load(user?.headPic).into(activity, avatar)
        nickname.visibility = if (showNickname) View.VISIBLE else View.GONE
        nickname.text = user?.nickname
        content.text = text(roomMessage)
        avatar.setOnClickListener { user?.let { onMsgClickListener?.onAvatarClick(it) } }
        // Returns true so the long press is consumed even when there is no sender.
        avatar.setOnLongClickListener { user?.let(onMsgListener::onMention); true }
    }

    private fun text(message: RoomCustomerMessage?): CharSequence {
        val info = message?.extra?.msgInfo ?: return ""
        // Gift and image messages show labels first. Jumps are turned into links only when both
        // the jumps and the raw content exist; otherwise the display text shows.
        return when {
            message.isGiftMsg -> "送出[" + message.giftName + "]"
            message.isImgMsg -> itemView.context.getString(R.string.image_message_label)
            info.jumps.isNullOrEmpty() || info.content == null -> info.displayContent ?: ""
            else -> JumpLinkParser.parse(info.content, info.jumps, content, 0, object : MentionJumpListener {
                override fun onJump(jumpInfo: MessageJumpInfo) {
                    // Only "user" jumps open a profile; other keys do nothing.
                    if (jumpInfo.jumpKey == "user") ChatEventBus.getInstance().post(JumpAction("user", null, jumpInfo.uid, false))
                }
            })
        }
    }

    interface OnMsgClickListener {
        fun onAvatarClick(user: SimpleUserInfo)
    }

    interface OnMsgListener {
        fun onMention(user: SimpleUserInfo)
    }

    companion object {
        /**
         * 300 seconds: two messages 4 minutes apart share one time label.
         */
        private const val GAP_SECONDS = 5 * 60
    }
}
