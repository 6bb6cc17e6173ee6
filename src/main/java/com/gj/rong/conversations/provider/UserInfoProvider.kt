package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import io.reactivex.Observable
import lib.network.core.api.request.ApiRequest
import java.util.concurrent.ConcurrentHashMap

/**
 * The profiles of the users one chats with, from the server (ApiUrls.imGetMessageUserInfo), kept
 * for the process once loaded.
 */
class UserInfoProvider : NetworkRequester() {

    private class UidRequest(@JvmField val uid: String) : ApiRequest()

    /** The user's profile: the kept one, else the server's (then kept). */
    fun getUserInfo(uid: String): Observable<IMUserInfo> =
        cache[uid]?.let { Observable.just(it) }
            ?: requestItem(ApiUrls.imGetMessageUserInfo, RequestMethod.POST, IMUserInfo::class.java) {
                UidRequest(uid).apply { url = ApiUrls.serverUrl(ApiUrls.imGetMessageUserInfo) }
            }.doOnNext { cache[uid] = it }

    companion object {
        private val cache = ConcurrentHashMap<String, IMUserInfo>()
    }
}
