package com.gj.rong.room

import com.gj.basemodule.network.ApiUrls
import com.gj.rong.model.GetRequestModel
import com.gj.rong.model.ResultModel
import com.gj.rong.room.model.RoomJoinRequest
import core.base.net.api.ApiServiceHolder
import core.base.net.api.request.BaseRequest
import core.base.net.api.response.ApiResponse
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.Callable

/**
 * Wraps the holder's post call as a Kotlin function value.
 */
private class PostRequestFunction(private val receiver: ApiServiceHolder) : Function1<RoomJoinRequest, Observable<String>> {
    override fun invoke(request: RoomJoinRequest): Observable<String> = receiver.post(request)
}

private class GetRequestFunction(private val receiver: ApiServiceHolder) : Function1<GetRequestModel, Observable<String>> {
    override fun invoke(p1: GetRequestModel): Observable<String> = receiver.get(p1)
}

/**
 * Each call builds a new BaseRequest, so instances are never shared, and its URL always points to
 * the family upgrade endpoint.
 */
private object DefaultRequestSupplier : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiUrls.serverUrl(ApiUrls.familyUpgrade)
        return request
    }
}

/**
 * Keeps only the payload and drops the rest of the response; the return type is nullable, so
 * callers must handle null.
 */
private object ResponseExtractor : Function<ApiResponse<ResultModel>, ResultModel?> {
    override fun apply(mapper: ApiResponse<ResultModel>): ResultModel? {
        val result = mapper.data
        return result
    }
}
