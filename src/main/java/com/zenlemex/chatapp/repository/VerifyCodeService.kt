package com.zenlemex.chatapp.repository

import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import com.zenlemex.chatapp.model.RewardShowBean
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import lib.network.core.api.ApiServiceHolder
import okhttp3.Request
import tv.zenlemex.core.util.KvStore
import java.io.File
import java.io.IOException
import lib.network.core.api.request.ApiRequest
import lib.network.core.api.response.PayloadResponse

/**
 * Account deletion by SMS code: a code goes to the signed-in account's phone, and the account is
 * deleted with that code. Also the rewards the home screen shows, its downloads, and the day sign.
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

    private class TaskRequest(@JvmField val taskId: Int) : ApiRequest()

    /** The rewards waiting for the user (of the task taskId, or all for 0). */
    fun getRewardShow(taskId: Int): Observable<RewardShowBean> =
        requestItem(ApiUrls.rewardGetRewards, RequestMethod.GET, RewardShowBean::class.java) {
            TaskRequest(taskId).apply { url = ApiUrls.serverUrl(ApiUrls.rewardGetRewards) }
        }

    /** Downloads url into the file at path (on the io scheduler). */
    fun downloadFile(url: String, path: String): Observable<File> = Observable.fromCallable {
        ApiServiceHolder.getService().client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("download failed: " + response.code())
            File(path).also { file -> file.outputStream().use { response.body()!!.byteStream().copyTo(it) } }
        }
    }.subscribeOn(Schedulers.io())

    /** The day-sign page opens once for each user. */
    fun isDaySignShown(uid: String) = KvStore.getBoolean("day_sign_shown_$uid", false)

    fun saveDaySignShown(uid: String) = KvStore.put("day_sign_shown_$uid", true)

    companion object {
        private val instance = VerifyCodeService()

        @JvmStatic
        fun getInstance() = instance
    }
}
