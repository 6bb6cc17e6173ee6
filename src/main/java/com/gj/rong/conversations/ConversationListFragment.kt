/*
 * Shows the signed-in user's IM conversations, filled in with their users' profiles; with a search
 * key it shows the loaded profiles whose display name holds the key. load reads the conversations,
 * rebuilds items, then fetches each unknown profile into profiles. Every step ends in show, which
 * picks what the adapter shows and updates the header and the empty view. The IM's conversation
 * listener reloads on any change, and the search field re-runs show on each edit.
 */
package com.gj.rong.conversations

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import chat.message.convert.MessageConvertor
import com.drakeet.multitype.MultiTypeAdapter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.utils.NicknameFormatter
import com.gj.rong.activity.RongConversationActivity
import com.gj.rong.chat.R
import com.gj.rong.conversations.provider.UserInfoProvider
import com.gj.rong.model.ChatItem
import com.gj.rong.utils.MessageUtils
import com.gj.rong.widget.item.ChatSearchItemBinder
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.disposables.CompositeDisposable
import lib.android.base.log.Logger

/**
 * The signed-in user's conversations, the latest first, with what the last message says and the
 * unread counts; a pinned header gives the unread total (a tap goes to the first unread one). A
 * search key shows the users whose name holds it instead. A tap opens the chat.
 */
open class ConversationListFragment : BaseKotlinFragment() {
    private val adapter = MultiTypeAdapter()
    /**
     * The conversation rows in list order; each load rebuilds them whole.
     */
    private val items = mutableListOf<ChatItem>()
    /**
     * Profiles by user id, kept across loads so that rebuilt rows get names at once; also the only
     * source the search looks through.
     */
    private val profiles = mutableMapOf<String, IMUserInfo>()
    private val disposables = CompositeDisposable()
    private lateinit var list: TopRecyclerView
    private lateinit var header: TextView
    private lateinit var empty: TextView
    private lateinit var search: EditText
    private val listener = object : V2TIMConversationListener() {
        override fun onConversationChanged(conversationList: List<V2TIMConversation>) = load()
    }

    override fun getLayoutRes() = R.layout.fragment_conversation_list

    override fun initView() {
        list = mRootView.findViewById(R.id.conversation_list)!!
        empty = mRootView.findViewById(R.id.conversation_empty)!!
        search = mRootView.findViewById(R.id.conversation_search)!!
        // Inflated without a parent and not added to the view tree here: TopItemDecoration
        // measures it and draws it over the list.
        header = layoutInflater.inflate(R.layout.item_conversation_header, null) as TextView
        adapter.register(ChatItem::class.java, ConversationItemBinder { open(it.userId, it.nickname, it.avatar) })
        adapter.register(IMUserInfo::class.java, ChatSearchItemBinder { open(it.uid, it.nickname, it.headPic) })
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.addItemDecoration(TopItemDecoration(header) {
            // Scrolls to the first row with unread messages, but only while the adapter shows the
            // conversations rather than search results.
            val first = items.indexOfFirst { it.unread > 0 }
            if (first >= 0 && adapter.items === items) list.scrollToPosition(first)
        })
    }

    override fun initListeners() {
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = show()
        })
        // The listener is registered before the first load, so a change that happens during the
        // load still triggers another one.
        V2TIMManager.getConversationManager().addConversationListener(listener)
        load()
    }

    override fun onDestroy() {
        V2TIMManager.getConversationManager().removeConversationListener(listener)
        // Disposing the pending profile requests keeps their callbacks from touching the views
        // after destroy.
        disposables.clear()
        super.onDestroy()
    }

    private fun open(uid: String, nickname: String?, avatar: String?) =
        RongConversationActivity.start(requireContext(), uid, nickname ?: "", avatar ?: "", false)

    /** Reads the conversations from the IM, then the profiles of their users. */
    private fun load() {
        // Reads at most 100 conversations from the start of the list.
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                items.clear()
                result.conversationList.forEach { items.add(itemOf(it)) }
                // Rows are shown before the profiles arrive; names and avatars known from earlier
                // loads are already filled in by itemOf.
                show()
                // One request goes out per row whose user has no kept profile; each answer updates
                // every row of that user and shows the list again.
                items.filter { !profiles.containsKey(it.userId) }.forEach { item ->
                    disposables.add(UserInfoProvider().getUserInfo(item.userId).subscribe({ info ->
                        profiles[item.userId] = info
                        items.filter { it.userId == info.uid }.forEach { it.nickname = info.nickname; it.avatar = info.headPic }
                        show()
                    }, { Logger.error("ConversationList", "profile of ${item.userId}: $it", false) }))
                }
            }

            override fun onError(code: Int, desc: String) = Logger.error("ConversationList", "conversations: $code $desc", false)
        })
    }

    private fun itemOf(conversation: V2TIMConversation) = ChatItem().apply {
        userId = conversation.userID
        profiles[userId]?.let { nickname = it.nickname; avatar = it.headPic }
        val last = conversation.lastMessage
        // Without readable content, the summary fields are left untouched.
        MessageUtils.getMessageContent(last)?.let {
            val summary = MessageConvertor.buildConversationSummary(it)
            this.summary = summary.text
            summaryColor = summary.textColor
        }
        time = MessageUtils.getTimestamp(last)
        unread = conversation.unreadCount
    }

    /** The conversations, or with a search key the users whose name holds it. */
    private fun show() {
        val key = search.text.toString().trim()
        // Search matches the remark first, else the nickname, ignoring case, and writes the
        // trimmed key into each match's extraText for its row; for example, the key "moon" finds
        // "BlueMoon".
        adapter.items = if (key.isEmpty()) items else profiles.values
            .filter { NicknameFormatter.getDisplayName(it.nickname, it.remark).contains(key, ignoreCase = true) }
            .onEach { it.extraText = key }
        adapter.notifyDataSetChanged()
        // The total counts all conversations, even during a search, but the header shows only
        // without a key and when the total is above 0; unread counts of 3 and 2 give 5.
        val total = items.sumOf { it.unread }
        header.visibility = if (key.isEmpty() && total > 0) View.VISIBLE else View.GONE
        header.text = getString(R.string.conversation_unread_total, total)
        empty.visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
        // Redraws the list so that the decoration picks up the header's new visibility and text.
        list.invalidate()
    }
}
