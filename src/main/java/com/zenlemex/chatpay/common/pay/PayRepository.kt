package com.zenlemex.chatpay.common.pay

import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import com.google.gson.annotations.SerializedName
import com.zenlemex.chatpay.common.ui.RechargeHelper
import io.reactivex.Observable
import lib.network.core.api.request.ApiRequest
import java.util.concurrent.ConcurrentHashMap

/** The user's pay account on the server: the coin balance. */
class PayRepository private constructor() : NetworkRequester() {

    class PayUserInfo {
        @SerializedName("coin")
        var coin: String = "0"
    }

    private val kept = ConcurrentHashMap<String, PayUserInfo>()

    /**
     * The signed-in user's pay info: the server's, or with fromServer false the one kept from the last
     * answer if any. broadcast hands the balance to RechargeHelper.observeBalance as well.
     */
    fun getUserInfo(fromServer: Boolean, broadcast: Boolean): Observable<PayUserInfo> {
        val uid = UserInfoConfig.getInstance().id ?: ""
        val info = kept[uid]
        val answer = if (!fromServer && info != null) Observable.just(info) else
            requestItem(ApiUrls.getUserInfo, RequestMethod.POST, PayUserInfo::class.java) {
                ApiRequest().apply { url = ApiUrls.serverUrl(ApiUrls.getUserInfo) }
            }.doOnNext { kept[uid] = it }
        return if (broadcast) answer.doOnNext { RechargeHelper.postBalance(it.coin) } else answer
    }

    companion object {
        private val instance = PayRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
