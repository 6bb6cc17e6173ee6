/*
 * When the fragment loads its data, it fetches the gifts and the user's coins. When a gift is
 * sent, it calls the room gift API with the activity's room id. On success it shows the new
 * balance and posts a gift message, built from the sender's room identity, through the shared
 * RoomViewModel. The API code 50203 opens the balance dialog instead.
 */
package com.gj.rong.gift

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import chat.event.repository.IMRepository
import cn.lormedex.calridex.ui.dialog.DialogUtils
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.rx.BaseObserver
import com.gj.rong.room.RoomMsgManager
import com.gj.rong.room.RoomRepository
import com.gj.rong.room.RoomViewModel
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.lormedex.calridex.live.model.LiveGift
import com.lormedex.calridex.live.model.LiveRoomGifts
import com.zenlemex.chatpay.common.pay.PayRepository
import tv.zenlemex.core.network.exception.ApiException

/**
 * The gift panel of a chat room: a gift given goes to the room as a gift message (the members see it
 * play); the message line shows the balance; too few coins ask for a recharge.
 */
class RoomGiftBottomSheetFragment : GiftBottomSheetFragment() {

    override fun initData(savedInstanceState: Bundle?) {
        // Scoped to the activity, so the panel shares the RoomViewModel instance its host activity
        // holds; roomId is read when each gift is sent.
        val room = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
        IMRepository.getInstance().getGifts().subscribe(object : BaseObserver<LiveRoomGifts>() {
            override fun onNext(gifts: LiveRoomGifts) {
                // refreshGifts only touches the adapter, so the grid shows the gifts whenever they
                // arrive; setGifts alone would not redraw it.
                setGifts(gifts)
                refreshGifts()
            }
        })
        PayRepository.getInstance().getUserInfo(true, false).subscribe(object : BaseObserver<PayRepository.PayUserInfo>() {
            override fun onNext(info: PayRepository.PayUserInfo) = showMessage(info.coin)
        })
        setGiftSentListener(object : GiftActionListener {
            override fun onGiftSent(gift: LiveGift?, count: String?) {
                // Nothing is sent when no gift is picked; a null count falls back to "1".
                gift ?: return
                RoomRepository.getInstance().sendGift(room.roomId, gift.id, count ?: "1")
                    .subscribe(object : BaseObserver<RoomRepository.GiftResult>() {
                        override fun onNext(result: RoomRepository.GiftResult) {
                            showMessage(result.balance)
                            val manager = RoomMsgManager.getInstance()
                            val me = SimpleUserInfo.create(UserInfoConfig.getInstance(), manager.isRoomOwner(room.roomId),
                                manager.getIdentityLevel(), manager.getVipLevel(), manager.getMbId(), manager.getRoomData())
                            room.send(RoomCustomerMessage.obtainGiftMsg(room.roomId, result.gift, me, null))
                        }

                        override fun onApiFailed(e: ApiException): Boolean {
                            // Only API code 50203 opens the balance dialog and returns false;
                            // every other code returns true.
                            if (e.code != 50203) return true
                            DialogUtils.showBalanceNotEnoughDialog(activity)
                            return false
                        }
                    })
            }

            override fun onCancel() {}

            override fun onPanelClosed() {}
        })
    }
}
