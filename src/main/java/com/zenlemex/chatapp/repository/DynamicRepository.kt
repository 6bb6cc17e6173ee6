package com.zenlemex.chatapp.repository

import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.zenlemex.chatapp.dynamic.model.LikeResponse
import io.reactivex.Observable
import lib.network.core.api.request.ApiRequest
import lib.network.core.api.response.PayloadResponse

/** The calls of the moments (posts), their likes and comments, and of the love story. */
class DynamicRepository private constructor() : NetworkRequester() {

    private class MomentsRequest(@JvmField val uid: String?, @JvmField val page: Int) : ApiRequest()

    private class IdRequest(@JvmField val id: String) : ApiRequest()

    private class LikeRequest(@JvmField val id: Long, @JvmField val status: Int) : ApiRequest()

    private class CommentsRequest(@JvmField val id: Long, @JvmField val page: Int) : ApiRequest()

    private class CommentRequest(@JvmField val id: Long, @JvmField val content: String, @JvmField val replyId: Long) : ApiRequest()

    private class StoryRequest(@JvmField val content: String, @JvmField val pics: String) : ApiRequest()

    private fun <T : ApiRequest> T.at(path: String): T = apply { url = ApiUrls.serverUrl(path) }

    /** A page (from 0) of the user's posts, newest first; all users' posts when userId is empty. */
    fun getDynamics(userId: String?, page: Int): Observable<List<DynamicBean>> {
        val path = if (userId.isNullOrEmpty()) ApiUrls.momentList else ApiUrls.momentMoments
        return requestList(path, RequestMethod.POST, DynamicBean::class.java) { MomentsRequest(userId, page).at(path) }
    }

    /** Likes the post, or takes the like back (like false). */
    fun like(dynamicId: Long, like: Boolean): Observable<LikeResponse> =
        requestItem(ApiUrls.momentLike, RequestMethod.POST, LikeResponse::class.java) {
            LikeRequest(dynamicId, if (like) 1 else 0).at(ApiUrls.momentLike)
        }

    /** One post, which the server counts as viewed. */
    fun getDynamic(dynamicId: String): Observable<DynamicBean> =
        requestItem(ApiUrls.momentView, RequestMethod.POST, DynamicBean::class.java) {
            IdRequest(dynamicId).at(ApiUrls.momentView)
        }

    /** A page (from 0) of the post's comments, each with its newest replies. */
    fun getComments(dynamicId: Long, page: Int): Observable<List<DynamicCommentBean>> =
        requestList(ApiUrls.momentReplyList, RequestMethod.POST, DynamicCommentBean::class.java) {
            CommentsRequest(dynamicId, page).at(ApiUrls.momentReplyList)
        }

    /** All the replies to a comment. */
    fun getReplies(commentId: Long): Observable<List<DynamicCommentBean>> =
        requestList(ApiUrls.momentReplyReplyList, RequestMethod.POST, DynamicCommentBean::class.java) {
            IdRequest(commentId.toString()).at(ApiUrls.momentReplyReplyList)
        }

    /** Comments on the post, or replies to the comment replyId (when not 0). */
    fun comment(dynamicId: Long, content: String, replyId: Long): Observable<DynamicCommentBean> =
        requestItem(ApiUrls.momentReplySave, RequestMethod.POST, DynamicCommentBean::class.java) {
            CommentRequest(dynamicId, content, replyId).at(ApiUrls.momentReplySave)
        }

    /** Deletes the user's own comment. */
    fun deleteComment(commentId: Long): Observable<PayloadResponse> =
        requestPayload(ApiUrls.momentReplyDelete, RequestMethod.POST) {
            IdRequest(commentId.toString()).at(ApiUrls.momentReplyDelete)
        }

    /** Saves the user's love story: its text and photos. */
    fun saveStory(content: String, pics: List<String>): Observable<PayloadResponse> =
        requestPayload(ApiUrls.loveStorySave, RequestMethod.POST) {
            StoryRequest(content, pics.joinToString(",")).at(ApiUrls.loveStorySave)
        }

    companion object {
        private val instance = DynamicRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
