package com.gj.rong.gift

import com.gj.rong.R
import com.gj.rong.room.message.RoomCustomExtra
import io.reactivex.functions.Function
import tv.zenlemex.core.util.CoreUtils

/**
 * Converts a RoomCustomExtra into GiftPlayData for RxJava map calls. It chooses the effect,
 * replaces null strings with empty ones, and fills in a default receiver name.
 */
object GiftInfoMapper : Function<RoomCustomExtra, GiftPlayData> {
    override fun apply(it: RoomCustomExtra): GiftPlayData {
        return it.giftInfo.run {
            // androidEffect is used when it is non-empty; otherwise androidVapEffect is used, or
            // "" when that is null.
            GiftPlayData(
                giftNum,
                if (!androidEffect.isNullOrEmpty()) androidEffect else (it.giftInfo.androidVapEffect
                    ?: ""),
                comboNum,
                giftId,
                giftName ?: "",
                giftPrice,
                giftImgPreview ?: "",
                it.user.uid,
                it.user.nickname ?: "",
                it.user.headPic ?: "",
                if (it.toUser == null) {
                    // With no toUser, the name is the localized default and the uid below becomes
                    // "".
                    CoreUtils.getString(R.string.gift_default_receiver)
                } else {
                    it.toUser?.nickname ?: ""
                },
                it.toUser?.uid ?: "",
                it.giftInfo.showType,
                System.currentTimeMillis() + 1 + it.giftInfo.index
            )

        }
    }

}
