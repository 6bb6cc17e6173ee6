package com.zenlemex.chatapp.common.jsbridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * What a web page in the app asks of the screen that shows it. A page calls window.app.goBack()
 * (see attach); the coin, backpack and pay calls come from the pages' pay flow.
 */
abstract class JsBridgeCallback {
    abstract fun goBack()
    abstract fun onRefreshBackpack(payType: Int)
    abstract fun refreshCoin(coin: String)
    abstract fun onCoinChanged(diff: Int)
    abstract fun onPayResult(paySuccess: Boolean, des: String?, otherInfo: String?)
    abstract fun onStartPay(payType: Int)

    /** The object a web view offers its page as "app"; the calls reach this callback on the main thread. */
    inner class Bridge {
        private val main = Handler(Looper.getMainLooper())

        @JavascriptInterface
        fun goBack() {
            main.post { this@JsBridgeCallback.goBack() }
        }
    }
}
