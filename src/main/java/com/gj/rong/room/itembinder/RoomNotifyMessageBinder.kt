/*
 * Renders room notification and hidden system messages as one RecyclerView row type. The multitype
 * adapter calls onCreateViewHolder to inflate the row and onBindViewHolder to hand each item to
 * RoomNotifyMsgHolder.bind. bind converts an IM custom message into a MessageContent, then either
 * collapses the row or fills its TextView with plain text, clickable welcome spans or parsed jump
 * links. Clicks go out two ways: profile jumps are posted as JumpAction events on ChatEventBus,
 * and welcome sends and voice-card taps are passed to the RoomNotifyListener given to the
 * constructor.
 */
package com.gj.rong.room.itembinder

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gj.basemodule.model.UserInfoConfig
import common.res.base.R
import com.gj.rong.bean.JumpAction
import com.gj.rong.conversations.ConversationConverter
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.room.RoomViewModel
import com.gj.rong.room.message.RoomHideMessage
import com.gj.rong.room.message.RoomNotifyExtra
import com.gj.rong.room.message.RoomNotifyMessage
import com.gj.rong.room.mention.JumpLinkParser
import com.gj.rong.room.mention.MentionJumpListener
import com.gj.rong.utils.ChatEventBus
import com.tencent.imsdk.v2.V2TIMMessage

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_room_message_notify.*

import com.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.CoreUtils

/**
 * The listener receives welcome-button clicks and voice-card jump taps from every row this binder
 * creates.
 */
class RoomNotifyMessageBinder(val onClickListener: RoomNotifyListener) : ItemViewBinder<Any, RoomNotifyMessageBinder.RoomNotifyMsgHolder>() {

    private var messages : List<Any>? = null

    inner class RoomNotifyMsgHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Binds plain text, collapsing the row when the text is empty so that blank notices take
         * no space in the list.
         */
        private fun bindText(content: String) {
            if (TextUtils.isEmpty(content)) {
                setItemVisibility(false, containerView)
            } else {
                setItemVisibility(true, containerView)
                tvContent.text = content
            }
        }

        /**
         * Only a V2TIMMessage with a custom element is converted. For any other item the let block
         * is skipped and the holder's views are not changed.
         */
        fun bind(message: Any) {
            var isSelf = false
            var rongMessageContent: MessageContent? = null
            if ((message is V2TIMMessage) && message.customElem != null) {
                rongMessageContent = ConversationConverter.toMessageContent(message)
            }
            rongMessageContent?.let { msgContent->
                if (msgContent is RoomNotifyMessage) {
                    val extra: RoomNotifyExtra? = msgContent.extra
                    if (extra == null) {
                        val content = msgContent.content
                        bindText(content)
                    } else {
                        // The row is shown as soon as an extra exists, before checking which
                        // message type it carries.
                        setItemVisibility(true, containerView)

                        //1：家族新成员加入，7：游客进入家族
                        if ((extra.messageType == 1 || extra.messageType == RoomViewModel.VISITOR_ENTERED) && !TextUtils.isEmpty(extra.nickname)) {
                            // The welcome link is dropped when the newcomer is the current user,
                            // so no one is prompted to welcome themselves.
                            isSelf = extra.uid == UserInfoConfig.getInstance().id
                            val memberWelcome = "欢迎家族新成员" + extra.nickname + "的加入！"
                            var welcomeMsg = if (extra.messageType == RoomViewModel.VISITOR_ENTERED) "欢迎游客" + extra.nickname + "进入家族！" else memberWelcome
                            if (!isSelf) {
                                welcomeMsg += "点击欢迎"
                            }

                            val spannableString = SpannableString(welcomeMsg)
                            // The offsets are the character counts of the fixed prefixes.
                            // "欢迎家族新成员" has 7 characters and "欢迎游客" has 4, so the nickname span
                            // starts right after them. For the nickname "Ann" in a member welcome,
                            // the span covers indices 7 to 10.
                            var start = 7

                            if (extra.messageType == RoomViewModel.VISITOR_ENTERED) {
                                start = 4
                            }
                            spannableString.setSpan(NicknameClickSpan(extra), start, start + extra.nickname.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                            if (!isSelf) {
                                // The clickable range is the last 4 characters, which is exactly
                                // the "点击欢迎" suffix added above only when isSelf is false.
                                spannableString.setSpan(JoinClickSpan(extra, message), spannableString.length - 4, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                            tvContent.text = spannableString
                            // LinkMovementMethod is needed so the TextView forwards touches to the
                            // ClickableSpans. Without it, neither span would respond.
                            tvContent.movementMethod = LinkMovementMethod.getInstance()
                        } else if (extra.messageType == 3) {
                            tvContent.text = extra.content
                        } else if (extra.messageType == 6) {
                            // Clears any click listener left on the recycled TextView before the
                            // jump-link spans are applied.
                            tvContent.setOnClickListener(null)
                            bindContentWithJumps(extra, extra.rpContent, extra.jumps, tvContent)
                        } else {
                            tvContent.text = extra.content
                        }
                    }
                }else if(msgContent is RoomHideMessage){
                    val extra: RoomNotifyExtra? = msgContent.extra
                    if (extra != null) {
                        var msg = extra.msg
                        // For these three mic-seat actions, the text depends on the viewer. The
                        // acting user (uid) sees fromMsg, the target (toUid) sees toMsg, and
                        // everyone else keeps msg.
                        if("kickMicSeat" == extra.action || "muteMicSeat" == extra.action || "unmuteMicSeat" == extra.action){
                            if(extra.uid == UserInfoConfig.getInstance().id){
                                msg = extra.fromMsg
                            }else if(extra.toUid == UserInfoConfig.getInstance().id){
                                msg = extra.toMsg
                            }
                        }
                        // Jump links are parsed only when jumps exist and messageType is 3. Every
                        // other case falls back to bindText, which hides the row if the chosen
                        // text is empty.
                        if (extra.jumps != null) {
                            if (extra.messageType == 3) {
                                tvContent.setOnClickListener(null)
                                bindContentWithJumps(extra, msg, extra.jumps, tvContent)
                            } else {
                                bindText(msg)
                            }
                        } else {
                            bindText(msg)
                        }
                    }
                }else{
                    // Converted content of any other type collapses the row.
                    setItemVisibility(false, containerView)
                }
            }
        }

        /**
         * This span keeps ClickableSpan's default link styling, because it does not override
         * updateDrawState.
         */
        private inner class NicknameClickSpan(private val extra: RoomNotifyExtra) : ClickableSpan() {

            // The newcomer's profile.
            override fun onClick(widget: View) {
                ChatEventBus.getInstance().post(JumpAction("user", null, extra.uid, false))
            }
        }

        private inner class JoinClickSpan(private val extra: RoomNotifyExtra, private val message: Any) : ClickableSpan() {

            override fun onClick(widget: View) {
                // Rapid repeated taps are ignored so that one click sends one welcome.
                if (CoreUtils.isFastClick()) {
                    return
                }
                // The reply text matches the welcome variant: a visitor-entry reply for
                // VISITOR_ENTERED, and a join reply otherwise.
                val content = if (extra.messageType == RoomViewModel.VISITOR_ENTERED) "欢迎进入家族！" else "欢迎加入！"
                if (message is V2TIMMessage) {
                    val customMessages = mutableListOf<V2TIMMessage>()
                    customMessages.clear()
                    // The original message is passed to the listener wrapped in a single-item
                    // list.
                    customMessages.add(message)

                    onClickListener.sendWelcome(extra.uid, extra.nickname, customMessages, content)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // Draws the welcome link in the notice_welcome color with an underline, so it
                // stands out from the nickname span.
                ds.color = CoreUtils.getColor(R.color.notice_welcome)
                ds.isUnderlineText = true
            }
        }
    }

    /**
     * Parses content into spans using the jump descriptors. Each tapped jump is routed by its
     * jumpKey.
     */
    private fun bindContentWithJumps(extra: RoomNotifyExtra, content: String, jumps: List<MessageJumpInfo>, tvContent: TextView) {
        tvContent.text = JumpLinkParser.parse(content, jumps, tvContent, 0, object : MentionJumpListener {
            override fun onJump(jumpInfo: MessageJumpInfo) {
                var jumpAction: JumpAction? = null

                // "user" opens a profile through ChatEventBus, and "userVoiceCard" is delegated to
                // the listener together with the whole extra. Any other key does nothing.
                if (jumpInfo.jumpKey == "user") {
                    jumpAction = JumpAction("user", null, jumpInfo.uid, false)
                } else if (jumpInfo.jumpKey == "userVoiceCard") {
                    onClickListener.onUserVoiceCardClick(extra)
                }
                if (jumpAction != null) {
                    ChatEventBus.getInstance().post(jumpAction)
                }
            }

        })
    }

    override fun onBindViewHolder(holder: RoomNotifyMsgHolder, message: Any) {
        holder.bind(message)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RoomNotifyMsgHolder {
        // The view is inflated with the parent but not attached, so its layoutParams come from the
        // RecyclerView. setItemVisibility relies on this when it casts them.
        val viewItem = inflater.inflate(R.layout.item_room_message_notify, parent, false)
        return RoomNotifyMsgHolder(viewItem)
    }

    /**
     * Setting the visibility to GONE alone does not shrink a RecyclerView row's allotted size.
     * This method therefore also zeroes the width and height, and restores WRAP_CONTENT height and
     * MATCH_PARENT width when the row is shown again.
     */
    fun setItemVisibility(visible: Boolean, itemView: View) {
        val params = itemView.layoutParams as RecyclerView.LayoutParams
        if (visible) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
            params.height = 0
            params.width = 0
        }
        // The params are reassigned so that the view requests a new layout with the changed size.
        itemView.layoutParams = params
    }

    interface RoomNotifyListener {
        //点击欢迎
        fun sendWelcome(uid: String, userName: String, message: List<V2TIMMessage>, welcome: String)

        //点击个人语音卡
        fun onUserVoiceCardClick(extra: RoomNotifyExtra)

        fun onRoomClick(roomId: String?)
    }

    /**
     * This method stores the list reference as given.
     */
    fun setMessages(messages: List<Any>?) {
        this.messages = messages
    }
}
