/*
 * A chat room screen whose RoomViewModel, kept across rotation, owns the message list. The adapter
 * shows that same list, and each `changed` value refreshes the whole list and scrolls to its end.
 * Mentions live in the input as MentionSpans carrying the member; send() turns them into "<at>"
 * tags plus jump links in matching order. RoomMsgManager reports stored messages that mention the
 * user, which drive the tip. An ExitRoomEvent closes the screen. Listeners added in initData are
 * removed in onDestroy.
 */
package com.gj.rong.room

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.event.model.ExitRoomEvent
import com.drakeet.multitype.Linker
import com.drakeet.multitype.MultiTypeAdapter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.db.model.MessageEntity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.bean.JumpAction
import com.gj.rong.conversations.ConversationConverter
import com.gj.rong.gift.ChatRoomGiftPlayFragment
import com.gj.rong.gift.RoomGiftBottomSheetFragment
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.room.itembinder.RoomMeMsgBinder
import com.gj.rong.room.itembinder.RoomMeMsgHolder
import com.gj.rong.room.itembinder.RoomMessageHolderBase
import com.gj.rong.room.itembinder.RoomNotifyMessageBinder
import com.gj.rong.room.itembinder.RoomOtherMsgBinder
import com.gj.rong.room.mention.BaseRoomMember
import com.gj.rong.room.mention.MentionTextHandler
import com.gj.rong.room.message.RoomHideMessage
import com.gj.rong.room.message.RoomNotifyExtra
import com.gj.rong.room.message.RoomNotifyMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.room.model.RoomMember
import com.gj.rong.utils.ChatEventBus
import com.tencent.imsdk.v2.V2TIMMessage
import common.res.base.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.CoreUtils

/**
 * A chat room (a family's group chat): its messages (own, others' and notices), a text input where
 * "@" picks members to mention, and leaving the room. A tip tells of stored messages that mention
 * the user; a tap on it shows the first one.
 */
class RoomChatActivity : BaseMFragmentActivity(), RoomNotifyMessageBinder.RoomNotifyListener,
    RoomMessageHolderBase.OnMsgClickListener, RoomMessageHolderBase.OnMsgListener,
    RoomMeMsgHolder.ErrorIconClickListener, MentionTextHandler, RoomMsgManager.MessageListener {

    private lateinit var viewModel: RoomViewModel
    /**
     * Its items are viewModel.messages itself, not a copy, so view model appends show up on the
     * next notifyDataSetChanged.
     */
    private val adapter = MultiTypeAdapter()
    private lateinit var list: RecyclerView
    private lateinit var input: EditText
    private lateinit var atTip: TextView

    override fun getLayoutId() = R.layout.activity_room_chat

    override fun initData(savedInstanceState: Bundle?) {
        // Scoped to this activity, so a recreated screen gets back the same room, list and
        // LiveData values.
        viewModel = ViewModelProvider(this).get(RoomViewModel::class.java)
        list = findViewById(R.id.room_list)
        input = findViewById(R.id.room_input)
        atTip = findViewById(R.id.room_at_tip)
        val me = RoomMeMsgBinder(this, this, this, 0, this)
        val others = RoomOtherMsgBinder(this, this, 0, this)
        val notices = RoomNotifyMessageBinder(this)
        me.setMessages(viewModel.messages)
        others.setMessages(viewModel.messages)
        notices.setMessages(viewModel.messages)
        // The returned index picks from (me, others, notices) in that order. Notices and hidden
        // messages go to the notice binder whatever their sender, so the user's own entry notice
        // gets index 2, not 0.
        adapter.register(Any::class.java).to(me, others, notices).withLinker(object : Linker<Any> {
            override fun index(position: Int, item: Any): Int {
                // The cast holds because the view model only adds V2TIMMessage items to the list.
                val content = ConversationConverter.toMessageContent(item as V2TIMMessage)
                return if (content is RoomNotifyMessage || content is RoomHideMessage) 2 else if (item.isSelf) 0 else 1
            }
        })
        adapter.items = viewModel.messages
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        applyToEditText(input)
        findViewById<View>(R.id.room_send).setOnClickListener { send() }
        findViewById<View>(R.id.room_mention).setOnClickListener { viewModel.loadMembers() }
        findViewById<View>(R.id.room_exit).setOnClickListener { viewModel.confirmQuit(this) }
        findViewById<View>(R.id.room_gift).setOnClickListener { openGiftPanel() }
        // After recreation the fragment manager has already restored the play fragment, so a
        // second one is added only when none is found; commitNow attaches it at once.
        if (supportFragmentManager.findFragmentById(R.id.room_gift_play) == null) {
            supportFragmentManager.beginTransaction().add(R.id.room_gift_play, ChatRoomGiftPlayFragment.create()).commitNow()
        }
        atTip.setOnClickListener { showAtMessage() }
        // This also fires with the kept value after a rotation, refreshing the title and the tip.
        viewModel.room.observe(this) {
            findViewById<TextView>(R.id.room_title).text = it.name
            showAtTip()
        }
        viewModel.changed.observe(this) {
            adapter.notifyDataSetChanged()
            // `it` is the message count, so this shows the last row; 50 messages scroll to
            // position 49.
            list.scrollToPosition(it - 1)
        }
        viewModel.members.observe(this) { members ->
            if (members != null) {
                // The value is cleared before the picker opens, so a re-observed screen does not
                // open it again; the null this posts is skipped by the check above.
                viewModel.members.value = null
                pickMention(members)
            }
        }
        viewModel.error.observe(this) { CoreUtils.showToast(it) }
        RoomMsgManager.getInstance().addOnNewMsgListener(this)
        EventBus.getDefault().register(this)
        // room stays null until a join succeeds, so a recreated screen whose room is set does not
        // join again.
        if (viewModel.room.value == null) {
            // start() always puts this extra; launching without it throws here.
            viewModel.enter(intent.getStringExtra(EXTRA_ROOM_ID)!!)
        }
    }

    /** The gift panel: gifts given go to the room. */
    private fun openGiftPanel() {
        // An already added panel is reused; a new one is committed now so that open() acts on an
        // attached fragment.
        val sheet = supportFragmentManager.findFragmentById(R.id.room_gift_panel) as? RoomGiftBottomSheetFragment
            ?: RoomGiftBottomSheetFragment().also { supportFragmentManager.beginTransaction().add(R.id.room_gift_panel, it).commitNow() }
        sheet.open()
    }

    override fun onDestroy() {
        RoomMsgManager.getInstance().removeOnNewMsgListener(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExitRoom(event: ExitRoomEvent) = finish()

    /** Sends the input; each mention in it goes as "<at>@name</at>" with a link to the member. */
    private fun send() {
        // Example: "hi @Ann ok" with a span over "@Ann" at 3..7 becomes "hi <at>@Ann</at> ok" with
        // one jump to Ann's userId.
        val text = input.text
        if (text.isBlank()) return
        val content = StringBuilder()
        val jumps = ArrayList<MessageJumpInfo>()
        var last = 0
        // Spans are sorted by start because getSpans gives no order, and sendText pairs the i-th
        // jump with the i-th "<at>" tag.
        text.getSpans(0, text.length, MentionSpan::class.java).sortedBy { text.getSpanStart(it) }.forEach {
            content.append(text, last, text.getSpanStart(it)).append("<at>")
                .append(text, text.getSpanStart(it), text.getSpanEnd(it)).append("</at>")
            jumps.add(MessageJumpInfo(it.member.userId, "user"))
            last = text.getSpanEnd(it)
        }
        content.append(text, last, text.length)
        viewModel.sendText(content.toString().trim(), jumps)
        // Clearing the text also drops every MentionSpan.
        input.setText("")
    }

    private fun pickMention(members: List<RoomMember>) {
        // The signed-in user is left out, and `which` indexes this filtered list, not `members`.
        val others = members.filter { it.userId != UserInfoConfig.getInstance().id }
        AlertDialog.Builder(this).setItems(others.map { it.displayName }.toTypedArray()) { _, which -> mention(others[which]) }.show()
    }

    private fun mention(member: BaseRoomMember) {
        // selectionStart is -1 when the field has no cursor; it then inserts at the start.
        val at = input.selectionStart.coerceAtLeast(0)
        // The space goes right after "@" plus the name. At 3 with "Ann", the mention fills 3..7
        // and the space lands at 7, outside the exclusive span.
        input.text.insert(at, createMentionSpan(member)).insert(at + member.displayName.length + 1, " ")
    }

    override fun applyToEditText(editText: EditText) {
        // afterTextChanged compares each span's text with "@" plus the member's name. Typing
        // inside a mention grows its span and breaks the match, so the span is dropped and the
        // text goes out plain.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // A mention whose text was edited is no longer one.
            override fun afterTextChanged(s: Editable) = s.getSpans(0, s.length, MentionSpan::class.java)
                .filter { s.substring(s.getSpanStart(it), s.getSpanEnd(it)) != "@" + it.member.displayName }
                .forEach { s.removeSpan(it) }
        })
    }

    override fun createMentionSpan(user: BaseRoomMember): Spannable = SpannableString("@" + user.displayName).apply {
        setSpan(MentionSpan(user, CoreUtils.getColor(R.color.notice_welcome)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * It carries the member so send() can read the userId; the colour is only the visible
     * highlight.
     */
    private class MentionSpan(val member: BaseRoomMember, color: Int) : ForegroundColorSpan(color)

    private fun showAtTip() {
        /**
         * A missing list for the room counts as 0 and hides the tip.
         */
        val count = RoomMsgManager.getInstance().getMessages(viewModel.roomId)?.size ?: 0
        atTip.visibility = if (count > 0) View.VISIBLE else View.GONE
        atTip.text = getString(R.string.room_at_tip, count)
    }

    /** Scrolls to the first stored message that mentions the user and forgets the stored ones. */
    private fun showAtMessage() {
        val first = RoomMsgManager.getInstance().getMessages(viewModel.roomId)?.firstOrNull()
        // If the stored message is older than the loaded page, nothing matches and the list does
        // not scroll, but the stored messages are still deleted.
        val index = viewModel.messages.indexOfFirst { (it as V2TIMMessage).msgID == first?.msgId }
        if (index >= 0) list.scrollToPosition(index)
        RoomMsgManager.getInstance().deleteMessages(viewModel.roomId, UserInfoConfig.getInstance().id)
        showAtTip()
    }

    override fun onNewMessage(message: MessageEntity) {
        // Mentions in other rooms do not change this room's tip.
        if (message.roomId == viewModel.roomId) showAtTip()
    }

    override fun sendWelcome(uid: String, userName: String, message: List<V2TIMMessage>, welcome: String) =
        viewModel.sendText("<at>@$userName</at> $welcome", listOf(MessageJumpInfo(uid, "user")))

    override fun onUserVoiceCardClick(extra: RoomNotifyExtra) = openProfile(extra.uid)

    override fun onRoomClick(roomId: String?) {
        roomId?.let { start(this, it) }
    }

    override fun onAvatarClick(user: SimpleUserInfo) = openProfile(user.uid)

    override fun onMention(user: SimpleUserInfo) = mention(RoomMember(user.uid, user.nickname, user.headPic))

    /**
     * The failed message object is sent again; RoomViewModel.send does not add it twice because it
     * is already in the list.
     */
    override fun onErrorIconClick(message: V2TIMMessage) = viewModel.send(message)

    private fun openProfile(uid: String?) = ChatEventBus.getInstance().post(JumpAction("user", null, uid, false))

    companion object {
        private const val EXTRA_ROOM_ID = "roomId"

        fun start(context: Context, roomId: String) {
            val intent = Intent(context, RoomChatActivity::class.java).putExtra(EXTRA_ROOM_ID, roomId)
            // A context that is not an Activity has no task to start into, so a new one is asked
            // for.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
