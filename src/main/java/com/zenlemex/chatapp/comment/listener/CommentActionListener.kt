/*
 * Callbacks that a comment row raises toward its host screen; DynamicDetailActivity implements
 * them to reply, delete, open profiles and expand replies.
 */
package com.zenlemex.chatapp.comment.listener

import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean

/** What a comment row (DynamicCommentBinder) reports. */
interface CommentActionListener {
    fun onCommentLongClick(commentId: Long, authorUid: String?, nickname: String?, extra: Any?)
    fun onAvatarClick(authorUid: String?)
    fun onCommentClick(commentId: Long, authorUid: String?, nickname: String?)
    fun onShowAllReplies(comment: DynamicCommentBean)
}
