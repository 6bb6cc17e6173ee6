/*
 * Binds a ChatItem to one conversation row and reports taps to the callback given at construction.
 * The holder looks up its views once, and each bind fills them from the item, with fallbacks for
 * empty fields.
 */
package com.gj.rong.conversations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.chat.R
import com.gj.rong.model.ChatItem
import com.gj.rong.utils.TimeFormatter

/**
 * A row of the conversation list: avatar, name, last message, its time and the unread count; a tap
 * calls onClick with the item.
 */
class ConversationItemBinder(private val onClick: (ChatItem) -> Unit) : ItemViewBinder<ChatItem, ConversationItemBinder.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * With the !!, a layout that lacks one of these ids fails when the holder is created
         * rather than at bind time.
         */
        val avatar: ImageView = view.findViewById(R.id.conversation_avatar)!!
        val name: TextView = view.findViewById(R.id.conversation_name)!!
        val summary: TextView = view.findViewById(R.id.conversation_summary)!!
        val time: TextView = view.findViewById(R.id.conversation_time)!!
        val unread: TextView = view.findViewById(R.id.conversation_unread)!!
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(inflater.inflate(R.layout.item_conversation, parent, false))

    override fun onBindViewHolder(holder: Holder, item: ChatItem) {
        val context = holder.itemView.context
        ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.avatar, item.avatar, R.drawable.default_avatar, R.drawable.default_avatar)
        // A null or empty nickname shows the user id instead.
        holder.name.text = if (item.nickname.isNullOrEmpty()) item.userId else item.nickname
        holder.summary.text = item.summary
        // A summaryColor of 0 counts as unset and falls back to chat_text_normal.
        holder.summary.setTextColor(if (item.summaryColor != 0) item.summaryColor else context.getColor(R.color.chat_text_normal))
        holder.time.text = if (item.time > 0) TimeFormatter.format(item.time, context) else ""
        holder.unread.visibility = if (item.unread > 0) View.VISIBLE else View.GONE
        // The badge caps its text at 99: 150 shows "99+" and 7 shows "7"; at 0 the line above
        // hides it.
        holder.unread.text = if (item.unread > 99) "99+" else item.unread.toString()
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
