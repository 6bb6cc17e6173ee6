/*
 * Wraps the family endpoints as RxJava Observables, and every call is a POST built from the one
 * request class Req. The private post and list helpers set the request's url from the endpoint
 * path, so each public call only names the path, the fields it fills and the answer type.
 * familyInvite and info build their item requests themselves in the same way. One instance is
 * shared through getInstance.
 */
package com.zenlemex.chatapp.repository

import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import com.zenlemex.chatapp.model.FamilyMemberModel
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.zenlemex.chatapp.model.response.FamilyInviteResponse
import chat.event.model.UserProfile
import io.reactivex.Observable
import lib.network.core.api.request.ApiRequest
import lib.network.core.api.response.PayloadResponse

/** The family calls: invites, join requests and their handling, members, the square's ranks. */
class FamilyRepository private constructor() : NetworkRequester() {

    /**
     * One request shape serves every family call: each call fills only the fields it needs and
     * leaves the rest null, e.g. handleApply sets uid and status while fid, reason, type and page
     * stay null.
     */
    private class Req(@JvmField val fid: String? = null, @JvmField val uid: String? = null, @JvmField val reason: String? = null,
                      @JvmField val status: Int? = null, @JvmField val type: String? = null, @JvmField val page: Int? = null) : ApiRequest()

    /**
     * The request is built inside the requester's block, and its url is the full server url for
     * path; the same path goes both to requestPayload and to ApiUrls.serverUrl.
     */
    private fun post(path: String, req: Req) = requestPayload(path, RequestMethod.POST) { req.apply { url = ApiUrls.serverUrl(path) } }

    /**
     * Works like post, but the answer is decoded as a list of clazz, e.g. FamilyMemberModel for
     * applyList and members, UserProfile for inviteCandidates.
     */
    private fun <T> list(path: String, clazz: Class<T>, req: Req): Observable<List<T>> =
        requestList(path, RequestMethod.POST, clazz) { req.apply { url = ApiUrls.serverUrl(path) } }

    /** Invites the user uid into the signed-in user's family. */
    fun familyInvite(uid: String): Observable<FamilyInviteResponse> =
        requestItem(ApiUrls.familyInvite, RequestMethod.POST, FamilyInviteResponse::class.java) {
            // Only uid is filled; the url is set the same way the post and list helpers set it.
            Req(uid = uid).apply { url = ApiUrls.serverUrl(ApiUrls.familyInvite) }
        }

    /**
     * Accepts an invite into family fid; only fid is filled.
     */
    fun joinByInvite(fid: String): Observable<PayloadResponse> = post(ApiUrls.familyAcceptInvite, Req(fid = fid))

    /**
     * Sends a join request for family fid with the user's reason.
     */
    fun apply(fid: String, reason: String): Observable<PayloadResponse> = post(ApiUrls.familyApply, Req(fid = fid, reason = reason))

    /** The join requests to the signed-in user's family. */
    fun applyList(): Observable<List<FamilyMemberModel>> = list(ApiUrls.familyApplyList, FamilyMemberModel::class.java, Req())

    /** Handles the request of uid: 1 accept, 2 refuse. */
    fun handleApply(uid: String, status: Int): Observable<PayloadResponse> = post(ApiUrls.familyProcApply, Req(uid = uid, status = status))

    /**
     * The members of family fid; type is passed through unchanged, and its values are chosen by
     * the callers.
     */
    fun members(fid: String, type: String): Observable<List<FamilyMemberModel>> =
        list(ApiUrls.familyMembers, FamilyMemberModel::class.java, Req(fid = fid, type = type))

    /** One page (from 1) of the families of a rank type. */
    fun rank(rankType: String?, onlyRank: Int, page: Int): Observable<List<FamilyCreateResponse>> =
        list(ApiUrls.familyRank, FamilyCreateResponse::class.java, Req(type = rankType, status = onlyRank, page = page))

    /**
     * Details of one family, decoded as FamilyCreateResponse, the same type as the rank entries.
     */
    fun info(fid: String): Observable<FamilyCreateResponse> =
        requestItem(ApiUrls.familyInfo, RequestMethod.POST, FamilyCreateResponse::class.java) {
            Req(fid = fid).apply { url = ApiUrls.serverUrl(ApiUrls.familyInfo) }
        }

    /** The users the signed-in user may invite: tab 0 friends (mutual likes), 1 fans. */
    fun inviteCandidates(tab: Int): Observable<List<UserProfile>> =
        list(ApiUrls.familyInviteList, UserProfile::class.java, Req(type = tab.toString()))

    companion object {
        // Created when the companion loads; the private constructor makes getInstance the only way
        // to get a repository.
        private val instance = FamilyRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
