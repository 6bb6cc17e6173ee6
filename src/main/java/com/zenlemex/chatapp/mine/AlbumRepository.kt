/*
 * Fetches one user's album as a list of AlbumBean with a GET to galleryGetByUid. The single shared
 * instance is reached through getInstance.
 */
package com.zenlemex.chatapp.mine

import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import com.zenlemex.chatapp.friends.model.AlbumBean
import io.reactivex.Observable
import lib.network.core.api.request.ApiRequest

/** A user's album from the server. */
class AlbumRepository private constructor() : NetworkRequester() {

    /**
     * The uid is the only field this request carries.
     */
    private class UidRequest(@JvmField val uid: String) : ApiRequest()

    fun getAlbums(uid: String): Observable<List<AlbumBean>> =
        requestList(ApiUrls.galleryGetByUid, RequestMethod.GET, AlbumBean::class.java) {
            UidRequest(uid).apply { url = ApiUrls.serverUrl(ApiUrls.galleryGetByUid) }
        }

    companion object {
        private val instance = AlbumRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
