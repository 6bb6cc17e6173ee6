/*
 * Renders one comment row in a multi-type RecyclerView list, filling author, time and formatted
 * content, and forwarding row and avatar taps to a CommentActionListener. When a comment has
 * replies, they appear in a nested list with an optional "all replies" link. A count set through
 * setTotalCommentCount is read on each bind and shown only on the row at adapter position 1.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gj.basemodule.image.ImageLoader
import com.gj.rong.utils.TextFormatter
import com.zenlemex.chatapp.comment.listener.CommentActionListener
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.yanzhenjie.album.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_dynamic_comment.*

import com.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.CoreUtils

class DynamicCommentBinder(private val context: Context, private val listener: CommentActionListener)
    : ItemViewBinder<DynamicCommentBean, DynamicCommentBinder.CommentHolder>() {

    /**
     * Read only during binding, so after setTotalCommentCount is called, rows already on screen
     * keep their old text until they are bound again.
     */
    private var totalCommentCount: Int = 0

    override fun onBindViewHolder(holder: CommentHolder, commentBean: DynamicCommentBean) {

        holder.tvGender.text = commentBean.age.toString()
        // isSelected is true only for sex 2, and the text color is then chosen from that state.
        holder.tvGender.isSelected = commentBean.sex == 2
        holder.tvGender.setTextColor(CoreUtils.getColor(if (holder.tvGender.isSelected) R.color.color_age_woman else R.color.color_age_man))
        // Sex 1 picks the boy drawable, and any other value picks the girl drawable.
        val resId = if (commentBean.sex == 1) com.lormedex.calridex.R.drawable.boy else com.lormedex.calridex.R.drawable.girl
        ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.iv_avatar_comment, commentBean.headPic, resId, resId)
        holder.tvNickname.text = commentBean.nickname
        holder.tvCommentTime.text = commentBean.addTime
        holder.tvCommentContent.text = TextFormatter.format(context, commentBean.content, null, null)


        // Returning true consumes the long press so it does not also fire the row's click. The
        // avatar reports the same long-click event as the row.
        holder.itemView.setOnLongClickListener {
            listener.onCommentLongClick(commentBean.commentId, commentBean.authorUid, commentBean.nickname, null)
            true
        }

        holder.iv_avatar_comment.setOnLongClickListener {
            listener.onCommentLongClick(commentBean.commentId, commentBean.authorUid, commentBean.nickname, null)
            true
        }
        holder.iv_avatar_comment.setOnClickListener {
            listener?.onAvatarClick(commentBean.authorUid)
        }
        holder.itemView.setOnClickListener {
            listener?.onCommentClick(commentBean.commentId, commentBean.authorUid, commentBean.nickname)
        }


        // A null or empty replies list hides the whole nested section.
        if (commentBean.replies != null && commentBean.replies.size > 0) {
            holder.llSecondComment.visibility = View.VISIBLE
            // Tapping any reply row asks to show all replies, not the reply that was tapped.
            val secondCommentAdapter = SecondCommentAdapter(context, commentBean.replies, AdapterView.OnItemClickListener { parent, view, position, id ->
                listener?.onShowAllReplies(commentBean)
            })
            holder.recyclerViewSecond.layoutManager = LinearLayoutManager(context)
            holder.recyclerViewSecond.adapter = secondCommentAdapter

            // For example, totalReply 5 with 3 loaded replies shows the link formatted with 5,
            // while 3 of 3 hides it.
            if (commentBean.totalReply > commentBean.replies.size) {
                holder.tvAllComment.visibility = View.VISIBLE
                holder.tvAllComment.text = String.format(context.getString(com.xianglianchat.videoyy.R.string.all_dynamic_comment), commentBean.totalReply)
            } else {
                holder.tvAllComment.visibility = View.GONE
            }
        } else {
            holder.llSecondComment.visibility = View.GONE
        }

        // Every other position hides the view, because recycled holders may still show it from an
        // earlier bind.
        if (holder.adapterPosition == 1) {
            if (totalCommentCount == 0) {
                holder.tvNewestCommentCount.visibility = View.GONE
            } else {
                holder.tvNewestCommentCount.visibility = View.VISIBLE
                holder.tvNewestCommentCount.text = String.format(context.getString(com.xianglianchat.videoyy.R.string.newest_comment_count), totalCommentCount)
            }
        }else{
            holder.tvNewestCommentCount.visibility = View.GONE
        }
        holder.tvAllComment.setOnClickListener {
            listener?.onShowAllReplies(commentBean)
        }
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentHolder = CommentHolder(inflater.inflate(com.xianglianchat.videoyy.R.layout.item_dynamic_comment, parent, false))

    class CommentHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            // Makes each row span the parent's width and size to its content.
            containerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }


    /**
     * 添加显示最新评论
     */
    fun setTotalCommentCount(count: Int) {
        // A count of zero hides the view at position 1.
        totalCommentCount = count
    }

}
