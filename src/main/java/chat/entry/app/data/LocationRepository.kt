/*
 * Sends the user's longitude and latitude to the server as a POST through requestPayload, using
 * one shared instance.
 */
package chat.entry.app.data

import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import io.reactivex.Observable
import lib.network.core.api.request.ApiRequest
import lib.network.core.api.response.PayloadResponse

/** The user's location, sent to the server. */
class LocationRepository private constructor() : NetworkRequester() {

    private class LocationRequest(@JvmField val longitude: Double, @JvmField val latitude: Double) : ApiRequest()

    fun uploadLocation(longitude: Double, latitude: Double): Observable<PayloadResponse> =
        requestPayload(ApiUrls.userMyLocation, RequestMethod.POST) {
            /**
             * The url is built from the same ApiUrls.userMyLocation path that is handed to
             * requestPayload.
             */
            LocationRequest(longitude, latitude).apply { url = ApiUrls.serverUrl(ApiUrls.userMyLocation) }
        }

    companion object {
        private val instance = LocationRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
