package com.zenlemex.chatapp.repository

import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import io.reactivex.Observable
import lib.network.core.api.request.ApiRequest
import lib.network.core.api.response.PayloadResponse

/**
 * Account deletion by SMS code: a code goes to the signed-in account's phone, and the account is
 * deleted with that code.
 */
class VerifyCodeService private constructor() : NetworkRequester() {

    private class MobileRequest(@JvmField val mobile: String) : ApiRequest()

    private class CodeRequest(@JvmField val code: String) : ApiRequest()

    fun sendVerifyCode(mobile: String): Observable<PayloadResponse> =
        requestPayload(ApiUrls.sendLockSms, RequestMethod.POST) {
            MobileRequest(mobile).apply { url = ApiUrls.serverUrl(ApiUrls.sendLockSms) }
        }

    fun verifyDeleteAccount(code: String): Observable<PayloadResponse> =
        requestPayload(ApiUrls.lockAccount, RequestMethod.POST) {
            CodeRequest(code).apply { url = ApiUrls.serverUrl(ApiUrls.lockAccount) }
        }

    companion object {
        private val instance = VerifyCodeService()

        @JvmStatic
        fun getInstance() = instance
    }
}
