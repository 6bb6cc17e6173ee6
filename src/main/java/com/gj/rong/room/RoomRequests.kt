/*
 * Supplies small function objects for a reactive request flow: a supplier builds a request aimed
 * at the server URL for ApiUrls.familyUpgrade, two functions send a request through
 * ApiServiceHolder by POST or GET, and an extractor pulls the data out of an item response.
 */
package com.gj.rong.room

import com.gj.basemodule.network.ApiUrls
import com.gj.rong.model.ResultModel
import lib.network.core.api.ApiServiceHolder
import lib.network.core.api.request.ApiRequest as BaseRequest
import lib.network.core.api.response.ItemResponse as ApiResponse
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.Callable

/**
 * Differs from GetRequestFunction only in the HTTP verb it calls on the shared holder.
 */
internal class PostRequestFunction(private val receiver: ApiServiceHolder) : Function1<BaseRequest, Observable<String>> {
    override fun invoke(request: BaseRequest): Observable<String> = receiver.post(request)
}

internal class GetRequestFunction(private val receiver: ApiServiceHolder) : Function1<BaseRequest, Observable<String>> {
    override fun invoke(request: BaseRequest): Observable<String> = receiver.get(request)
}

internal object DefaultRequestSupplier : Callable<BaseRequest> {
    /**
     * Builds a fresh request on each call, so changes to one request never reach another.
     */
    override fun call(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiUrls.serverUrl(ApiUrls.familyUpgrade)
        return request
    }
}

internal object ResponseExtractor : Function<ApiResponse<ResultModel>, ResultModel?> {
    /**
     * Passes through a null data field as null.
     */
    override fun apply(response: ApiResponse<ResultModel>): ResultModel? {
        return response.data
    }
}
