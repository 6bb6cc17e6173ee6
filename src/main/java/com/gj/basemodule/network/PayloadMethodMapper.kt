/*
 * Sends a built ApiRequest through the shared service and yields the response as an observable
 * String for payload requests; unlike the item and list mappers it has no type parameters.
 */
package com.gj.basemodule.network

import lib.network.core.api.ApiServiceHolder
import lib.network.core.api.request.ApiRequest
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class PayloadMethodMapper(private val method: RequestMethod) : Function<ApiRequest, ObservableSource<out String>> {
    override fun apply(t: ApiRequest): ObservableSource<out String> = when (method) {
        // Only POST is matched; every other RequestMethod value falls through to get.
        RequestMethod.POST -> ApiServiceHolder.getService().post(t)
        else -> ApiServiceHolder.getService().get(t)
    }
}
