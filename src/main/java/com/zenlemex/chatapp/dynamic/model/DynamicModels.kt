package com.zenlemex.chatapp.dynamic.model

import android.os.Parcel
import android.os.Parcelable

/** An image of a post: the full image and its thumbnail. */
abstract class BaseImageBean {
    abstract fun getImgUrl(): String?
    abstract fun getThumbUrl(): String?
}

/** The live show a post points at, if any. */
class DynamicLiveBean(var liveId: String? = null) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(liveId)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DynamicLiveBean> {
        override fun createFromParcel(source: Parcel) = DynamicLiveBean(source.readString())

        override fun newArray(size: Int) = arrayOfNulls<DynamicLiveBean>(size)
    }
}

/** The server's answer to a like: status 1 liked, 0 not; likeNum the post's likes now. */
class LikeResponse(var dynamicId: Long = 0, var status: Int = 0, var likeNum: Int = 0)
