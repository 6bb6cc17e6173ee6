/*
 * Shows a fixed list of replies as plain TextViews built in code, one line per reply.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean

/** The replies under a comment, one line each ("name: text"); a tap goes to listener. */
class SecondCommentAdapter(
    private val context: Context,
    private val replies: List<DynamicCommentBean>,
    private val listener: AdapterView.OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(context).apply { setPadding(0, 4, 0, 4) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val reply = replies[position]
        // Example: nickname A, replyUser B and content hi give "A @B: hi"; with no replyUser the
        // line is "A: hi".
        val to = if (reply.replyUser.isNullOrEmpty()) "" else " @" + reply.replyUser
        (holder.itemView as TextView).text = "${reply.nickname}$to: ${reply.content}"
        // Reuses AdapterView's item-click interface with no parent, the row view, the position at
        // tap time, and the reply's commentId as the id.
        holder.itemView.setOnClickListener { listener.onItemClick(null, it, holder.adapterPosition, reply.commentId) }
    }

    override fun getItemCount() = replies.size
}
