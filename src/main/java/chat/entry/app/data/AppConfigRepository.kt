/*
 * Fetches the app's newest release and the SenseModel from the server as RxJava Observables,
 * through one shared instance. Both public calls go through get, which hands requestItem a GET
 * request built for the same path.
 */
package chat.entry.app.data

import chat.entry.app.data.version.AppLatestVersion
import com.gj.basemodule.model.SenseModel
import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import io.reactivex.Observable
import lib.network.core.api.request.ApiRequest

/** The app's releases and the beauty effects' resource, from the server. */
class AppConfigRepository : NetworkRequester() {

    fun getLatestVersion(): Observable<AppLatestVersion> = get(ApiUrls.appGetLatestVersion, AppLatestVersion::class.java)

    fun getSenseModel(): Observable<SenseModel> = get(ApiUrls.indexSenseTime, SenseModel::class.java)

    /**
     * The path goes both to requestItem and, through ApiUrls.serverUrl, into the request's url, so
     * the two always match.
     */
    private fun <T> get(path: String, type: Class<T>): Observable<T> =
        requestItem(path, RequestMethod.GET, type) { ApiRequest().apply { url = ApiUrls.serverUrl(path) } }

    companion object {
        private val instance = AppConfigRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
