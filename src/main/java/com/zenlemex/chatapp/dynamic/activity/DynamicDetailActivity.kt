/*
 * Shows one post at row 0 of the list, with its comments below, and a text field that sends either
 * a new comment or a reply. A post passed in the intent is shown at once. The post is then fetched
 * again by id, shown, and posted on EventBus as a DynamicBeanHolder, and only after that are the
 * comments loaded. Likes, sends and deletes update the local post and post a DynamicEvent, 1 for
 * likes and 2 for comment counts, so other lists can follow.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.Items
import com.drakeet.multitype.MultiTypeAdapter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.rx.BaseObserver
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.activity.DynamicImageBrowserActivity
import com.zenlemex.chatapp.comment.listener.CommentActionListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean
import com.zenlemex.chatapp.dynamic.model.LikeResponse
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicCommentBinder
import com.zenlemex.chatapp.dynamic.viewbinder.UserDynamicBinder
import com.zenlemex.chatapp.friends.GreetManager
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.friends.otheruser.activity.VideoPlayerActivity
import com.zenlemex.chatapp.holder.DynamicBeanHolder
import com.zenlemex.chatapp.holder.DynamicEvent
import com.zenlemex.chatapp.mvp.contract.PickupPresenter
import com.zenlemex.chatapp.repository.DynamicRepository
import lib.network.core.api.response.PayloadResponse
import org.greenrobot.eventbus.EventBus

/**
 * A post ("bean", or "id" to load it) with its comments, newest first, and a field to comment or to
 * reply to a comment ("replyId"/"replyName" to start with a reply). Likes and comments made here go to
 * the lists as DynamicEvents; the post as the server shows it now goes to them as a DynamicBeanHolder.
 */
class DynamicDetailActivity : BaseMFragmentActivity(), PickupPresenter.PickupCallback, CommentActionListener {

    /**
     * Backs the adapter directly: index 0 holds the post once it is shown, and the rest are
     * top-level comments.
     */
    private val items = Items()
    private val adapter = MultiTypeAdapter()
    private lateinit var postBinder: UserDynamicBinder
    private lateinit var commentBinder: DynamicCommentBinder
    private lateinit var etComment: EditText
    /**
     * Set by show. It stays null until a post is shown, and every action that needs the post
     * returns early while it is null.
     */
    private var bean: DynamicBean? = null
    /**
     * The comment id the next send replies to; 0 means a plain comment on the post.
     */
    private var replyId = 0L

    override fun getLayoutId() = R.layout.activity_dynamic_detail

    override fun initViews() {
        // This activity serves both as the post row's PickupCallback and as the comment rows'
        // CommentActionListener.
        postBinder = UserDynamicBinder(this, this, 0)
        commentBinder = DynamicCommentBinder(this, this)
        adapter.register(DynamicBean::class.java, postBinder)
        adapter.register(DynamicCommentBean::class.java, commentBinder)
        adapter.items = items
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        etComment = findViewById(R.id.etComment)
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvSend).setOnClickListener { sendComment() }
        // A missing or non-numeric "replyId" falls back to 0, so the send becomes a plain comment.
        replyId = intent.getStringExtra("replyId")?.toLongOrNull() ?: 0L
        // Reuses onCommentClick to set the reply hint and the focus, passing the id parsed above.
        // A "replyName" without a valid id still shows the reply hint but leaves replyId at 0.
        intent.getStringExtra("replyName")?.let { onCommentClick(replyId, null, it) }
        if (intent.getBooleanExtra("showInput", false)) etComment.requestFocus()
        val given = intent.getParcelableExtra<DynamicBean>("bean")
        given?.let { show(it) }
        // Fetches by the given bean's id when there is one, otherwise by the "id" extra. With
        // neither, the request goes out with an empty id.
        DynamicRepository.getInstance().getDynamic(given?.dynamicId?.toString() ?: intent.getStringExtra("id").orEmpty())
            .subscribe(object : BaseObserver<DynamicBean>() {
                override fun onNext(loaded: DynamicBean) {
                    show(loaded)
                    // Other screens receive the fresh copy of the post. Comments load only now,
                    // because loadComments returns early while bean is null.
                    EventBus.getDefault().post(DynamicBeanHolder(loaded))
                    loadComments()
                }
            })
    }

    private fun show(post: DynamicBean) {
        bean = post
        // Replaces row 0 when it already holds a post, so the passed-in bean and the fetched one
        // never appear as two rows.
        if (items.isNotEmpty() && items[0] is DynamicBean) items[0] = post else items.add(0, post)
        adapter.notifyDataSetChanged()
    }

    private fun loadComments() {
        val post = bean ?: return
        DynamicRepository.getInstance().getComments(post.dynamicId, 0).subscribe(object : BaseObserver<List<DynamicCommentBean>>() {
            override fun onNext(comments: List<DynamicCommentBean>) {
                // Drops the current comments but keeps the post, then appends the new list, so
                // repeated loads, such as after a delete, do not duplicate rows.
                items.retainAll { it is DynamicBean }
                items.addAll(comments)
                // The total shown comes from the post's replyNum, not from the size of the list.
                commentBinder.setTotalCommentCount(post.replyNum)
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun sendComment() {
        val post = bean ?: return
        val text = etComment.text.toString().trim()
        // Blank or whitespace-only text sends nothing.
        if (text.isEmpty()) return
        DynamicRepository.getInstance().comment(post.dynamicId, text, replyId).subscribe(object : BaseObserver<DynamicCommentBean>() {
            override fun onNext(comment: DynamicCommentBean) {
                etComment.setText("")
                etComment.hint = getString(R.string.comment_hint)
                replyId = 0
                // When a loaded comment contains the new one, the reply goes under that comment.
                // Otherwise it goes to index 1, right under the post, as the newest comment.
                val parent = items.filterIsInstance<DynamicCommentBean>().firstOrNull { it.containsComment(comment) }
                if (parent != null) parent.addReply(comment) else items.add(1, comment)
                // Example: replyNum 4 becomes 5, the binder shows a total of 5, and the event
                // carries 5 to the other lists.
                post.replyNum = post.replyNum + 1
                commentBinder.setTotalCommentCount(post.replyNum)
                adapter.notifyDataSetChanged()
                EventBus.getDefault().post(DynamicEvent(2).setDynamicId(post.dynamicId).setReplyNum(post.replyNum))
            }
        })
    }

    /**
     * A tap on a comment turns the next send into a reply to it, and the hint names its author.
     */
    override fun onCommentClick(commentId: Long, authorUid: String?, nickname: String?) {
        replyId = commentId
        etComment.hint = getString(R.string.reply_to, nickname)
        etComment.requestFocus()
    }

    /** A long press on one's own comment deletes it. */
    override fun onCommentLongClick(commentId: Long, authorUid: String?, nickname: String?, extra: Any?) {
        val post = bean ?: return
        // Only the signed-in user's own comments are deleted; a long press on anyone else's does
        // nothing.
        if (authorUid != UserInfoConfig.getInstance().id) return
        DynamicRepository.getInstance().deleteComment(commentId).subscribe(object : BaseObserver<PayloadResponse>() {
            override fun onNext(t: PayloadResponse) {
                post.replyNum = post.replyNum - 1
                EventBus.getDefault().post(DynamicEvent(2).setDynamicId(post.dynamicId).setReplyNum(post.replyNum))
                // Reloads the list from the server instead of removing the row locally.
                loadComments()
            }
        })
    }

    override fun onAvatarClick(authorUid: String?) = OtherInfoActivity.start(this, authorUid)

    override fun onShowAllReplies(comment: DynamicCommentBean) {
        DynamicRepository.getInstance().getReplies(comment.commentId).subscribe(object : BaseObserver<List<DynamicCommentBean>>() {
            override fun onNext(replies: List<DynamicCommentBean>) {
                // Replaces the comment's replies with the full list and redraws the whole adapter.
                comment.replies = replies
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onLikeClick(bean: DynamicBean?, iv: ImageView) {
        val post = bean ?: return
        // Asks for the opposite of the current like state, then takes the status and the count the
        // server returns.
        DynamicRepository.getInstance().like(post.dynamicId, !post.isLike).subscribe(object : BaseObserver<LikeResponse>() {
            override fun onNext(response: LikeResponse) {
                // Status 1 means liked and anything else means not liked. Row 0 is redrawn because
                // it holds the post.
                post.isLike = response.status == 1
                post.likeNum = response.likeNum
                adapter.notifyItemChanged(0)
                EventBus.getDefault().post(DynamicEvent(1).setDynamicId(post.dynamicId).setLike(post.likeNum, post.isLike))
            }
        })
    }

    override fun onImageClick(bean: DynamicBean?, imageBean: DynamicImageBean?) {
        // indexOf gives -1 when the image is not in the post's list, and that value is passed on
        // unchanged.
        bean?.let { DynamicImageBrowserActivity.start(this, it, it.pic.indexOf(imageBean), false) }
    }

    override fun onVideoClick(bean: DynamicBean?, itemView: View) {
        // A null bean or a null video gives a null url extra.
        startActivity(Intent(this, VideoPlayerActivity::class.java).putExtra(VideoPlayerActivity.KEY_VIDEO_URL, bean?.videoInfo?.videoUrl))
    }

    override fun onCommentClick(bean: DynamicBean?) {
        etComment.requestFocus()
    }

    /**
     * Removing the post closes the screen.
     */
    override fun removeDynamic(dynamicId: Long) = finish()

    override fun onUserClick(userId: String?) = OtherInfoActivity.start(this, userId)

    override fun onDynamicClick(bean: DynamicBean?) {}

    override fun onDynamicAction(bean: DynamicBean?) {}

    override fun onReplyClick(parentReplyId: Long?, commentId: Long) {}

    override fun sendGreet(userId: String?, dynamicId: Long) {
        // The screen's hashCode goes with the greeting; GreetObserverModel answers carry such a
        // hash.
        if (userId != null) GreetManager.sendGreet(arrayOf(userId), dynamicId, hashCode())
    }

    override fun onPause() {
        // Pauses the post row's media before the activity pauses; onDestroy releases it.
        postBinder.pause()
        super.onPause()
    }

    override fun onDestroy() {
        postBinder.release()
        super.onDestroy()
    }

    companion object {
        /** From a list: the post, whether to open the comment field; the list's request code. */
        fun start(fragment: Fragment, bean: DynamicBean, showInput: Boolean, requestCode: Int, toComments: Boolean) {
            // toComments also opens the comment field, and the fragment receives the result under
            // requestCode.
            val intent = Intent(fragment.requireContext(), DynamicDetailActivity::class.java)
                .putExtra("bean", bean).putExtra("showInput", showInput || toComments)
            fragment.startActivityForResult(intent, requestCode)
        }

        /** From a message: the post's id, and the comment (with its author's name) to reply to. */
        fun start(activity: Activity, momentId: String?, showInput: Boolean, commentId: String?, nickname: String?, toComments: Boolean, reply: Boolean) {
            val intent = Intent(activity, DynamicDetailActivity::class.java)
                .putExtra("id", momentId).putExtra("showInput", showInput || toComments)
            // The reply extras are set only when a reply is asked for and a comment id exists; the
            // nickname then becomes the reply hint.
            if (reply && !commentId.isNullOrEmpty()) intent.putExtra("replyId", commentId).putExtra("replyName", nickname)
            activity.startActivity(intent)
        }
    }
}
