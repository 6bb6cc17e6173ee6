/*
 * Wraps two recharge endpoints as lazy RxJava Observables. Each method builds its request inside
 * fromCallable, posts it through the shared ApiServiceHolder service, parses the body into a
 * single item of the target class and unwraps its data. It then applies ResultTransformer and
 * attaches an ErrorObserver tagged with the same endpoint path as the request URL.
 */
package com.lormedex.calridex.recharge

import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.ErrorObserver
import io.reactivex.Observable
import lib.network.core.api.ApiServiceHolder
import lib.network.core.api.request.ApiRequest
import lib.network.core.api.response.ItemResponseTransformer
import lib.network.core.transformer.ResultTransformer
import java.util.concurrent.Callable

/**
 * 充值相关接口请求
 */
class RechargeApi {

    /**
     * Factory that returns a new RechargeApi on every call; the class holds no state, so instances
     * are interchangeable.
     */
    companion object RechargeApiFactory {
        @JvmStatic
        fun newInstance(): RechargeApi {
            return RechargeApi()
        }
    }

    /**
     * 充值列表
     */
    fun getRechargeList(): Observable<RechargeItem> {
        // Because of fromCallable, the request is built only on subscription, and each new
        // subscription sends a fresh post.
        return Observable.fromCallable(Callable<ApiRequest> {
            val request = ApiRequest()
            request.url = ApiUrls.serverUrl("/recharge/getList")
            request
        }).flatMap { ApiServiceHolder.getService().post(it) }
                .compose(ItemResponseTransformer(RechargeItem::class.java))
                .map { response -> response.data }
                .compose(ResultTransformer())
                .doOnEach(ErrorObserver("/recharge/getList"))
    }


    /**
     * 生成订单
     */
    fun createOrder(money: Float): Observable<RechargeOrder> {
        return Observable.fromCallable(Callable<CreateOrderRequest> {
            val request = CreateOrderRequest()
            request.url = ApiUrls.serverUrl("/recharge/createOrder")
            // The amount is sent as given, so the server receives exactly the value the caller
            // passed.
            request.money = money
            request
        }).flatMap { ApiServiceHolder.getService().post(it) }
                .compose(ItemResponseTransformer(RechargeOrder::class.java))
                .map { response -> response.data }
                .compose(ResultTransformer())
                .doOnEach(ErrorObserver("/recharge/createOrder"))
    }

}
