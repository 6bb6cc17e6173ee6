package com.zenlemex.login.http

import android.app.Activity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import com.gj.basemodule.network.SimpleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import lib.network.core.api.request.ApiRequest

/**
 * The app's config from the server (AppConfig), synced after login. The report flags say whether
 * this sign-in has synced (reportFlag) and reported its push id (reportJiGuangFlag); a new sign-in
 * clears them.
 */
class ChatAppConfigDataHelper private constructor() : NetworkRequester() {
    var reportFlag = false
    var reportJiGuangFlag = false

    fun startSyncDataFromNetwork(activity: Activity?, done: (() -> Unit)?) {
        requestItem(ApiUrls.appGetConfig, RequestMethod.GET, AppConfig::class.java) {
            ApiRequest().apply { url = ApiUrls.serverUrl(ApiUrls.appGetConfig) }
        }.observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                AppConfig.save(it)
                reportFlag = true
                done?.invoke()
            }
            .subscribe(SimpleObserver())
    }

    companion object {
        private val instance = ChatAppConfigDataHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
