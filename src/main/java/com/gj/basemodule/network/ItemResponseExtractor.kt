/*
 * Pulls the data field out of an ItemResponse, typed as Any so one object serves every item type.
 */
package com.gj.basemodule.network

import lib.network.core.api.response.ItemResponse
import io.reactivex.functions.Function

internal object ItemResponseExtractor : Function< ItemResponse<*>,Any> {
    override fun apply(t:  ItemResponse<*>): Any = t.data
}
