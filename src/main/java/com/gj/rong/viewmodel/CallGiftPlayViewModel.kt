package com.gj.rong.viewmodel

import androidx.lifecycle.ViewModel
import chat.event.model.SendGiftEvent
import com.gj.rong.gift.GiftPlayData
import com.jakewharton.rxrelay2.PublishRelay
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.LinkedBlockingQueue

/**
 * The gift effects of a call with toUid: the gifts the user gives toUid (SendGiftEvent) and those
 * toUid gives (gift messages through the IM). Gifts that come while no player listens wait in
 * pendingGifts until a player takes them.
 */
class CallGiftPlayViewModel(private val toUid: String) : ViewModel() {
    private val mapper = RongConversationGiftPlayViewModel()
    private val events = PublishRelay.create<GiftPlayData>()
    private val pending = LinkedBlockingQueue<GiftPlayData>()

    val giftEvents: Observable<GiftPlayData> = events

    val pendingGifts: Observable<LinkedBlockingQueue<GiftPlayData>> =
        Observable.fromCallable { LinkedBlockingQueue<GiftPlayData>().also { pending.drainTo(it) } }

    private val listener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            if (msg.userID == toUid) onGift(msg)
        }
    }

    init {
        EventBus.getDefault().register(this)
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener)
    }

    @Subscribe
    fun onGiftSent(event: SendGiftEvent) {
        if (event.message.userID == toUid) onGift(event.message)
    }

    private fun onGift(message: V2TIMMessage) {
        val gift = mapper.fromGiftMessage(message) ?: return
        if (events.hasObservers()) events.accept(gift) else pending.offer(gift)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener)
    }
}
