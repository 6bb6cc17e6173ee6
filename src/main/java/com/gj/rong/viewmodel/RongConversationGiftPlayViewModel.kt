/*
 * Turns three kinds of gift source (a stored GiftRecord, a GiftInfo paired with its sender, and an
 * IM message whose body holds a gift) into GiftPlayData, and hands the result to listeners through
 * a relay. Missing fields become 0 or an empty string, and the target fields are always left
 * empty. Callers build the data with one of the from methods and then pass it to sendGiftPlayData,
 * which forwards it to whoever subscribes to onSendGift.
 */
package com.gj.rong.viewmodel

import androidx.lifecycle.ViewModel
import com.gj.basemodule.db.model.GiftRecord
import com.gj.rong.conversations.ConversationConverter
import com.gj.rong.gift.GiftPlayData
import com.gj.rong.message.CustomerMessage
import com.gj.rong.model.GiftInfo
import com.gj.rong.model.MsgUserInfo
import com.jakewharton.rxrelay2.PublishRelay
import com.tencent.imsdk.v2.V2TIMMessage
import io.reactivex.Observable

class RongConversationGiftPlayViewModel : ViewModel() {
    /**
     * A PublishRelay never completes or errors and delivers only to subscribers present at the
     * time of accept, so data sent before anyone subscribes is dropped.
     */
    private val _onSendGift = PublishRelay.create<GiftPlayData>()
    /**
     * Exposed as a plain Observable so code outside can listen but cannot push values.
     */
    val onSendGift: Observable<GiftPlayData> = _onSendGift

    fun fromGiftRecord(gift: GiftRecord): GiftPlayData {
        return GiftPlayData(
            group_count = gift.num?.toInt() ?: 0,
            effect = gift.effect ?: "",
            combo_num = gift.comboNum?.toInt() ?: 0,
            gift_id = gift.giftId?.toInt() ?: 0,
            gift_name = gift.giftName ?: "",
            gift_price = gift.price?.toDouble()?.toInt() ?: 0,
            gift_url = gift.giftUrl ?: "",
            send_id = gift.sendId ?: "",
            send_name = gift.sendName ?: "",
            send_avatar = gift.sendAvatar ?: "",
            target_id = "",
            target_name = "",
            showType = gift.showType,
        )
    }

    /**
     * Unlike fromGiftRecord, num, giftId and price are read without null fallbacks here, and the
     * picture comes from imgPreview.
     */
    fun fromGiftInfo(gift: GiftInfo, user: MsgUserInfo): GiftPlayData {
        return GiftPlayData(
            group_count = gift.num.toInt(),
            // Falls back to the VAP effect when no Android effect is set
            effect = if ((gift.androidEffect ?: "").isEmpty()) gift.androidVapEffect ?: "" else gift.androidEffect,
            combo_num = gift.comboNum?.toInt() ?: 0,
            gift_id = gift.giftId.toInt(),
            gift_name = gift.giftName ?: "",
            gift_price = gift.price.toDouble().toInt(),
            gift_url = gift.imgPreview ?: "",
            send_id = user.userId ?: "",
            send_name = user.name ?: "",
            send_avatar = user.icon ?: "",
            target_id = "",
            target_name = "",
            showType = gift.showType,
        )
    }

    /** The gift of a gift message, from the sender its body names; null for any other message. */
    fun fromGiftMessage(message: V2TIMMessage): GiftPlayData? {
        // Returns null when the message content is not a CustomerMessage or carries no extra.
        val extra = (ConversationConverter.toMessageContent(message) as? CustomerMessage)?.extra ?: return null
        // If msgInfo is absent the sender fields stay null and fromGiftInfo turns them into empty
        // strings.
        val sender = MsgUserInfo().apply { userId = extra.msgInfo?.uid; name = extra.msgInfo?.nickname; icon = extra.msgInfo?.headPic }
        return extra.gift?.let { fromGiftInfo(it, sender) }
    }

    /**
     * Builds one entry of a multi-effect gift that plays subEffect instead of the gift's own
     * effect.
     */
    fun fromGiftInfoWithEffect(
        gift: GiftInfo,
        user: MsgUserInfo,
        subEffect: String,
        index: Int
    ): GiftPlayData {
        // The sequence id is the current time plus 1 plus index, so entries built in one pass at
        // time T with index 0, 1 and 2 get T+1, T+2 and T+3.
        return GiftPlayData(
            group_count = gift.num.toInt(),
            effect = subEffect,
            combo_num = gift.comboNum?.toInt() ?: 0,
            gift_id = gift.giftId.toInt(),
            gift_name = gift.giftName ?: "",
            gift_price = gift.price.toDouble().toInt(),
            gift_url = gift.imgPreview ?: "",
            send_id = user.userId ?: "",
            send_name = user.name ?: "",
            send_avatar = user.icon ?: "",
            target_id = "",
            target_name = "",
            showType = gift.showType,
            giftEffectSequenceId = System.currentTimeMillis() + 1 + index.toLong(),
        )
    }

    /**
     * Emits on the relay immediately, and the value is lost if no one is subscribed.
     */
    fun sendGiftPlayData(giftPlayData: GiftPlayData) {
        _onSendGift.accept(giftPlayData)
    }
}
