package com.gj.rong.room

import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.ErrorObserver
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import com.gj.rong.model.ChatSquareModel
import com.gj.rong.model.ResultModel
import com.gj.rong.room.message.RoomGiftInfo
import com.gj.rong.room.model.RoomJoinRequest
import com.gj.rong.room.model.RoomMember
import com.gj.rong.room.model.SimpleRoomData
import com.google.gson.annotations.SerializedName
import io.reactivex.Observable
import lib.network.core.api.ApiServiceHolder
import lib.network.core.api.request.ApiRequest
import lib.network.core.api.response.ItemResponseTransformer
import lib.network.core.api.response.PayloadResponse
import lib.network.core.transformer.ResultTransformer

/**
 * The chat rooms' calls to the server: the chat square's rooms, join (with the room's info) and quit,
 * the room's members, and moving the user's family chat onto the IM.
 */
class RoomRepository private constructor() : NetworkRequester() {

    /** Joins the room; the answer is the room as this user sees it (role, family decor...). */
    fun join(roomId: String): Observable<SimpleRoomData> =
        requestItem(ApiUrls.chatRoomJoinOrQuit, RequestMethod.POST, SimpleRoomData::class.java) { request(roomId, JOIN) }

    fun quit(roomId: String): Observable<PayloadResponse> =
        requestPayload(ApiUrls.chatRoomJoinOrQuit, RequestMethod.POST) { request(roomId, QUIT) }

    /** The chat square: the rooms one can enter. */
    fun list(): Observable<List<ChatSquareModel>> =
        requestList(ApiUrls.chatRoomList, RequestMethod.GET, ChatSquareModel::class.java) {
            ApiRequest().apply { url = ApiUrls.serverUrl(ApiUrls.chatRoomList) }
        }

    /** The members in the room. */
    fun members(roomId: String): Observable<List<RoomMember>> =
        requestList(ApiUrls.chatRoomMembers, RequestMethod.POST, RoomMember::class.java) {
            RoomJoinRequest().apply { url = ApiUrls.serverUrl(ApiUrls.chatRoomMembers); this.roomId = roomId }
        }

    /** The answer to a gift given in a room: the user's balance after it, and the gift. */
    class GiftResult {
        @SerializedName("balance")
        var balance: String? = null
        @SerializedName("gift")
        var gift: RoomGiftInfo? = null
    }

    private class GiftRequest(@JvmField val roomId: String, @JvmField val giftId: String?, @JvmField val num: String) : ApiRequest()

    /** Gives num of the gift in the room (its message goes to the room after). */
    fun sendGift(roomId: String, giftId: String?, num: String): Observable<GiftResult> =
        requestItem(ApiUrls.chatRoomSendGift, RequestMethod.POST, GiftResult::class.java) {
            GiftRequest(roomId, giftId, num).apply { url = ApiUrls.serverUrl(ApiUrls.chatRoomSendGift) }
        }

    /** Moves the user's family chat onto the IM (asked once per user). */
    fun requestFamilyToTim(): Observable<ResultModel?> =
        Observable.fromCallable(DefaultRequestSupplier)
            .flatMap(PostRequestFunction(ApiServiceHolder.getService()))
            .compose(ItemResponseTransformer<ResultModel>(ResultModel::class.java))
            .map(ResponseExtractor)
            .compose(ResultTransformer())
            .doOnEach(ErrorObserver(ApiUrls.familyUpgrade))

    private fun request(roomId: String, type: Int) = RoomJoinRequest().apply {
        url = ApiUrls.serverUrl(ApiUrls.chatRoomJoinOrQuit)
        this.roomId = roomId
        this.type = type
        needExtraInfo = if (type == JOIN) 1 else 0
    }

    companion object {
        const val JOIN = 1
        const val QUIT = 2
        private val instance = RoomRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
