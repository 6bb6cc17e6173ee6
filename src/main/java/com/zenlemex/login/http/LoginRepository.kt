package com.zenlemex.login.http

import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.login.model.MFConfig
import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import io.reactivex.Observable
import lib.network.core.api.request.ApiRequest
import lib.network.core.api.response.PayloadResponse

/**
 * Account calls of the login module.
 */
class LoginRepository private constructor() : NetworkRequester() {

    private class MobileRequest(@JvmField val mobile: String, @JvmField val code: String? = null) : ApiRequest()

    /** Asks the server to send a login code by SMS to the number. */
    fun sendLoginSms(mobile: String): Observable<PayloadResponse> =
        requestPayload(ApiUrls.sendLoginSms, RequestMethod.POST) {
            MobileRequest(mobile).apply { url = ApiUrls.serverUrl(ApiUrls.sendLoginSms) }
        }

    /** Signs in with the number and the SMS code; the server answers with the user's profile. */
    fun smsLogin(mobile: String, code: String): Observable<UserInfoConfig> =
        requestItem(ApiUrls.smsLogin, RequestMethod.POST, UserInfoConfig::class.java) {
            MobileRequest(mobile, code).apply { url = ApiUrls.serverUrl(ApiUrls.smsLogin) }
        }

    /** The signed-in user's profile, kept as UserInfoConfig. */
    fun getMyInfo(): Observable<UserInfoConfig> =
        requestItem(ApiUrls.userGetMyInfo, RequestMethod.GET, UserInfoConfig::class.java) {
            ApiRequest().apply { url = ApiUrls.serverUrl(ApiUrls.userGetMyInfo) }
        }.doOnNext { UserInfoConfig.save(it) }

    /** The app's config (MF config), kept as MFConfig. */
    fun getConfig(): Observable<MFConfig> =
        requestItem(ApiUrls.indexGetConfig, RequestMethod.GET, MFConfig::class.java) {
            ApiRequest().apply { url = ApiUrls.serverUrl(ApiUrls.indexGetConfig) }
        }.doOnNext { MFConfig.save(it) }

    companion object {
        private val instance = LoginRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
