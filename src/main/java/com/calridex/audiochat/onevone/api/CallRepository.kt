/*
 * Wraps the server calls for one-to-one calls as RxJava Observables on one shared instance. Every
 * request is a CallRequest, which builds its url from the path and carries only the fields that
 * call fills in, leaving the rest null. getUserInfo sends uid, requestCall sends uid, type and
 * rtcType, and the others send logId, with refuse and cancel able to add extra. The two reads use
 * GET and the rest use POST.
 */
package com.calridex.audiochat.onevone.api

import com.calridex.audiochat.onevone.models.OVOCallRequestResult
import com.calridex.audiochat.onevone.models.OVORequestCallModel
import com.calridex.audiochat.onevone.models.Person
import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import io.reactivex.Observable
import lib.network.core.api.request.ApiRequest
import lib.network.core.api.response.PayloadResponse

/**
 * The server calls of one-to-one calls. The answers to request/accept/refuse/cancel/hang up come
 * back to both users as websocket signals (MessageManager).
 */
class CallRepository private constructor() : NetworkRequester() {

    /**
     * The optional fields default to null, so each call site names only the ones it needs, as in
     * CallRequest(path, logId = logId). path itself is not stored.
     */
    private class CallRequest(path: String, @JvmField val uid: String? = null, @JvmField val logId: Int? = null,
                              @JvmField val type: Int? = null, @JvmField val rtcType: Int? = null,
                              @JvmField val extra: String? = null) : ApiRequest() {
        /**
         * Because the url is built in init, no call site can leave it unset or make it differ from
         * the path it passes.
         */
        init {
            url = ApiUrls.serverUrl(path)
        }
    }

    fun getUserInfo(uid: String?): Observable<Person> =
        requestItem(ApiUrls.callGetUserInfo, RequestMethod.GET, Person::class.java) { CallRequest(ApiUrls.callGetUserInfo, uid) }

    fun getRequestCall(logId: Int): Observable<OVORequestCallModel> =
        requestItem(ApiUrls.callGetRequestCall, RequestMethod.GET, OVORequestCallModel::class.java) {
            CallRequest(ApiUrls.callGetRequestCall, logId = logId)
        }

    /** Calls uid; type 0 video, 1 voice. */
    fun requestCall(uid: String, type: Int, rtcType: Int): Observable<OVOCallRequestResult> =
        requestItem(REQUEST, RequestMethod.POST, OVOCallRequestResult::class.java) {
            CallRequest(REQUEST, uid, type = type, rtcType = rtcType)
        }

    fun acceptCall(logId: Int): Observable<PayloadResponse> = action(ACCEPT, logId)

    fun refuseCall(logId: Int, extra: String? = null): Observable<PayloadResponse> = action(REFUSE, logId, extra)

    fun cancelCall(logId: Int, extra: String? = null): Observable<PayloadResponse> = action(CANCEL, logId, extra)

    fun hangUp(logId: Int): Observable<PayloadResponse> = action(HANG_UP, logId)

    /**
     * acceptCall and hangUp pass no extra, so it stays null in their requests.
     */
    private fun action(path: String, logId: Int, extra: String? = null) =
        requestPayload(path, RequestMethod.POST) { CallRequest(path, logId = logId, extra = extra) }

    companion object {
        /**
         * These paths are kept here, while the other endpoints come from ApiUrls. The same string
         * goes to requestItem or requestPayload and into the url.
         */
        private const val REQUEST = "/mf/call/requestCall"
        private const val ACCEPT = "/mf/call/acceptCall"
        private const val REFUSE = "/mf/call/refuseCall"
        private const val CANCEL = "/mf/call/cancelCall"
        private const val HANG_UP = "/mf/call/hangUp"
        private val instance = CallRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
