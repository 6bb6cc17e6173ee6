package com.zenlemex.chatapp.model

import java.io.Serializable

/** The user's base info: tags, each with its value. */
class BaseInfoModel {
    class BaseInfo(val name: String, val value: String?) : Serializable {
        override fun toString() = "$name=$value"
    }
}

object BaseInfoConvertor {
    /** The user's base info (tag to value) as a list, in tag order. */
    @JvmStatic
    fun merge(values: Map<String, String>?): ArrayList<BaseInfoModel.BaseInfo> =
        values.orEmpty().toSortedMap().mapTo(ArrayList()) { BaseInfoModel.BaseInfo(it.key, it.value) }
}
