package com.zenlemex.chatapp.friends.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A user row of the friends lists; status 0 is offline, video the url of the user's video, if any. */
class FriendsUserBean {
    var uid: String = ""
    var nickname: String? = null
    var remark: String? = null
    var age: Int = 0
    var status: Int = 0
    var headPic: String? = null
    var signature: String? = null
    var baseInfoLabel: String? = null
    var sex: Int = 0
    var height: Int = 0
    var video: String? = null
}

/** A user the friends tab recommends. */
class RecommendUserBean

/**
 * The server's answer to a greeting: the users greeted, the message that goes to each, the coins it
 * cost, and the ids of the tasks it completed (a reward to show), if any.
 */
class PickupResult {
    var ids: Array<String> = emptyArray()
    var message: MutableList<MessageBean> = ArrayList()
    var totalCoin: Long = 0
    var taskIds: String? = null

    class MessageBean {
        var uid: String = ""
        var content: String = ""
    }
}

/** The pictures of the users waiting for a video date, and whether the user's next one is free. */
class VideoSpeedList(val picList: List<String>, val status: Boolean)

/** The server's video-date check: whether the user can start one, else why not. */
class VideoMatchCheck {
    var canMatch = false
    var free = false
    var msg: String? = null
    var picList: List<String> = emptyList()
}

/** A female user's statistics: two value cards and two tabs of items. */
class Statistics(var pos1: Pos1? = null, var pos2: Pos2? = null, var pos3: PosTab? = null, var pos4: PosTab? = null) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Statistics> {
            override fun createFromParcel(source: Parcel): Statistics = Gson().fromJson(source.readString(), Statistics::class.java)

            override fun newArray(size: Int) = arrayOfNulls<Statistics>(size)
        }
    }
}

class Pos1(var name: String? = null, var value: String? = null, var tips: String? = null)

class Pos2(var name: String? = null, var value: String? = null, var tips: String? = null)

class PosTab(var title: String? = null, var list: List<StatisticsItem>? = null)

/** One item of a statistics tab; level 1 to 3 colours its value. */
class StatisticsItem(var value: String? = null, var name: String? = null, var tips: String? = null, var level: Int = 0)

/** Another user's profile (PickupViewContract.onUserInfoLoaded); none is loaded yet. */
class OtherUserBean
