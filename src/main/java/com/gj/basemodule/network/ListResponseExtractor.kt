/*
 * Pulls the data list out of a ListResponse as an untyped List, so one object serves every element
 * type.
 */
package com.gj.basemodule.network

import lib.network.core.api.response.ListResponse
import io.reactivex.functions.Function

internal object ListResponseExtractor : Function<ListResponse<*>, List<*>> {
    override fun apply(t: ListResponse<*>): List<*> = t.data
}
