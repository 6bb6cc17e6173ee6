/*
 * Builds the reactive pipelines behind list, single-item and payload calls. Each pipeline waits
 * until subscription to build the ApiRequest. It then sends the request through the matching
 * method mapper and uses a library transformer to turn the String response into a typed wrapper.
 * Where needed it extracts the data, then applies ResultTransformer. Finally it reports every
 * notification to an ErrorObserver keyed by urlPath. The three methods share no state, so they can
 * be called in any order.
 */
package com.gj.basemodule.network

import io.reactivex.Observable
import io.reactivex.functions.Function
import lib.network.core.api.request.ApiRequest
import lib.network.core.api.response.ItemResponse
import lib.network.core.api.response.ItemResponseTransformer
import lib.network.core.api.response.ListResponse
import lib.network.core.api.response.ListResponseTransformer
import lib.network.core.api.response.PayloadResponse
import lib.network.core.api.response.PayloadResponseTransformer
import lib.network.core.transformer.ResultTransformer
import java.util.concurrent.Callable

/**
 * The casts of the untyped extractor objects below are unchecked; generics are erased at runtime,
 * so the same instance is reused for every T.
 */
@Suppress("UNCHECKED_CAST")
open class NetworkRequester {

    fun <T> requestList(
        urlPath:String,
        method: RequestMethod, dataClazz: Class<out T>, createReq: () -> ApiRequest
    ): Observable<List<T>> =
        Callable {
            // Runs on each subscription, not when requestList is called; an exception thrown here
            // reaches subscribers as onError.
            createReq()
        }.let { Observable.fromCallable(it) }
            .flatMap(ListMethodMapper<T,Any>(method))                 //request mapper
            .compose(ListResponseTransformer<T>(dataClazz)) //result wrapper mapper
            .map(ListResponseExtractor as Function<ListResponse<out T>, List<T>>)         //result
            .compose(ResultTransformer<List<T>>())   //result mapper
            .doOnEach(ErrorObserver(urlPath))

    fun <T> requestItem(
        urlPath:String,
        method: RequestMethod, dataClazz: Class<out T>, createReq: () -> ApiRequest
    ): Observable<T> =
        Callable {
            createReq()
        }.let { Observable.fromCallable(it) }
            .flatMap(ItemMethodMapper<T,Any>(method))                 //request mapper
            .compose(ItemResponseTransformer<T>(dataClazz)) //result wrapper mapper
            .map(ItemResponseExtractor as Function<ItemResponse<out T>, T>)         //result
            .compose(ResultTransformer<T>())   //result mapper
            .doOnEach(ErrorObserver(urlPath))

    /**
     * Emits the whole PayloadResponse with no extractor step, so callers read fields off the
     * wrapper themselves.
     */
    fun requestPayload(
        urlPath:String,
        method: RequestMethod, createReq: () -> ApiRequest
    ): Observable<PayloadResponse> =
        Callable {
            createReq()
        }.let { Observable.fromCallable(it) }
            .flatMap(PayloadMethodMapper(method))                 //request mapper
            .compose(PayloadResponseTransformer()) //result wrapper mapper
            .compose(ResultTransformer<PayloadResponse>())   //result mapper
            .doOnEach(ErrorObserver(urlPath))

}
