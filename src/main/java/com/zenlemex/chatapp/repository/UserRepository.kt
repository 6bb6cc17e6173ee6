package com.zenlemex.chatapp.repository

import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import com.lormedex.calridex.user.model.WhoLikeMeResponse
import com.zenlemex.chatapp.config.FilterInfoConfig
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.model.VideoMatchCheck
import io.reactivex.Observable
import lib.network.core.api.request.ApiRequest
import lib.network.core.api.response.PayloadResponse

/**
 * The user calls of the friends tab: the user lists, greetings, likes, auto pickup and video dates.
 */
class UserRepository private constructor() : NetworkRequester() {

    private class PageRequest(@JvmField val page: Int) : ApiRequest()

    private class ListRequest(@JvmField val tab: Int, @JvmField val minAge: Int, @JvmField val maxAge: Int) : ApiRequest()

    private class GreetRequest(@JvmField val ids: String, @JvmField val dynamicId: Long) : ApiRequest()

    private class SwitchRequest(@JvmField val open: Int) : ApiRequest()

    private fun <T : ApiRequest> T.at(path: String): T = apply { url = ApiUrls.serverUrl(path) }

    /** One page (from 1) of the users who like the signed-in user, newest first. */
    fun getWhoLikeMeList(page: Int): Observable<WhoLikeMeResponse> =
        requestItem(ApiUrls.userLikeList, RequestMethod.POST, WhoLikeMeResponse::class.java) {
            PageRequest(page).at(ApiUrls.userLikeList)
        }

    /** The users of a friends tab (its id), within the filter's ages. */
    fun getFriendList(tab: Int, filter: FilterInfoConfig): Observable<List<FriendsUserBean>> =
        requestList(ApiUrls.businessList, RequestMethod.POST, FriendsUserBean::class.java) {
            ListRequest(tab, filter.minAge, filter.maxAge).at(ApiUrls.businessList)
        }

    /** Greets the users (from a moment when dynamicId is not 0). */
    fun greet(ids: Array<String>, dynamicId: Long): Observable<PickupResult> =
        requestItem(ApiUrls.businessGreet, RequestMethod.POST, PickupResult::class.java) {
            GreetRequest(ids.joinToString(","), dynamicId).at(ApiUrls.businessGreet)
        }

    /** Turns auto pickup (answering greetings on the user's behalf) on or off. */
    fun switchAutoGreet(open: Boolean): Observable<PayloadResponse> =
        requestPayload(ApiUrls.businessAutoGreetAuth, RequestMethod.POST) {
            SwitchRequest(if (open) 1 else 0).at(ApiUrls.businessAutoGreetAuth)
        }

    fun checkVideoMatch(): Observable<VideoMatchCheck> =
        requestItem(ApiUrls.videoMatchCheck, RequestMethod.POST, VideoMatchCheck::class.java) {
            ApiRequest().at(ApiUrls.videoMatchCheck)
        }

    /** Matches the user with someone for a video date. */
    fun videoMatch(): Observable<FriendsUserBean> =
        requestItem(ApiUrls.videoMatchMatch, RequestMethod.POST, FriendsUserBean::class.java) {
            ApiRequest().at(ApiUrls.videoMatchMatch)
        }

    companion object {
        private val instance = UserRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
