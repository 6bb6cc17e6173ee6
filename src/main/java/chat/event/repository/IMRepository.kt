package chat.event.repository

import com.gj.basemodule.db.model.IntimacyEntity
import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import com.gj.rong.model.SendGiftResult
import com.lormedex.calridex.live.model.LiveRoomGifts
import io.reactivex.Observable
import lib.network.core.api.request.ApiRequest

/**
 * The server calls of one-to-one chats: the gift list, sending a gift, and the intimacy with users.
 */
class IMRepository private constructor() : NetworkRequester() {

    private class SendGiftRequest(
        @JvmField val toUid: String, @JvmField val giftId: String?, @JvmField val pkgItemsetId: String?,
        @JvmField val num: String
    ) : ApiRequest()

    private class UidsRequest(@JvmField val uids: String) : ApiRequest()

    fun getGifts(): Observable<LiveRoomGifts> =
        requestItem(ApiUrls.businessGiftList, RequestMethod.POST, LiveRoomGifts::class.java) {
            ApiRequest().apply { url = ApiUrls.serverUrl(ApiUrls.businessGiftList) }
        }

    /** Gives num of the gift to toUid; pkgItemsetId names a gift of the backpack. */
    fun sendGift(toUid: String, giftId: String?, pkgItemsetId: String?, num: String): Observable<SendGiftResult> =
        requestItem(ApiUrls.businessSendGift, RequestMethod.POST, SendGiftResult::class.java) {
            SendGiftRequest(toUid, giftId, pkgItemsetId, num).apply { url = ApiUrls.serverUrl(ApiUrls.businessSendGift) }
        }

    /** The intimacy with each user of uids (see convert). */
    fun getIntimacy(uids: String): Observable<List<IntimacyEntity>> =
        requestList(ApiUrls.messageGetIntimacy, RequestMethod.POST, IntimacyEntity::class.java) {
            UidsRequest(uids).apply { url = ApiUrls.serverUrl(ApiUrls.messageGetIntimacy) }
        }

    companion object {
        private val instance = IMRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
