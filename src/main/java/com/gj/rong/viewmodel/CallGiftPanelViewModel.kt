/*
 * Backs the gift panel shown during a call with the peer toUid: it loads the gift list, keeps the
 * coin balance current and sends gifts. A send goes from sendGift to requestSendGift and then to
 * IMRepository. On success, handleGiftSent updates the balance, builds a custom gift message,
 * stores it locally in the IM conversation and then posts events. Failure codes are each routed to
 * their own LiveData so the UI can react. The subscriptions made in init, loadGiftList and
 * loadBalance are collected in one CompositeDisposable, which is released in onCleared.
 */
package com.gj.rong.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.orhanobut.logger.Logger
import chat.event.model.NewMessageEvent
import chat.event.model.SendGiftEvent
import chat.event.repository.IMRepository
import com.lormedex.calridex.live.model.LiveGift
import com.lormedex.calridex.live.model.LiveRoomGifts
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.SimpleObserver
import com.gj.basemodule.rx.BaseObserver
import com.gj.rong.conversations.provider.UserInfoProvider
import com.gj.rong.message.CustomerMessage
import com.gj.rong.model.GiftInfo
import com.gj.rong.model.GiftMsgInfo
import com.gj.rong.model.SendGiftResult
import com.zenlemex.chatpay.common.pay.PayRepository
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import lib.android.base.log.Logger as LogHelper
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import tv.zenlemex.core.network.exception.ApiException

/**
 * Description: 通话页礼物viewModel
 */
class CallGiftPanelViewModel(private val toUid: String) : ViewModel() {

    /**
     * Collects the subscriptions from init, loadGiftList and loadBalance so that onCleared can
     * cancel them together.
     */
    private val disposable = CompositeDisposable()

    private val mutableGiftList = MutableLiveData<LiveRoomGifts>()
    val giftList: LiveData<LiveRoomGifts>
        get() = mutableGiftList

    /**
     * Three paths write the balance: the RechargeHelper stream, loadBalance and a successful send.
     * The most recent write wins.
     */
    private val mutableBalance = MutableLiveData<String>()
    val balance: LiveData<String>
        get() = mutableBalance

    /**
     * Used only as a signal: the sole value ever posted is 0, so observers react to the emission
     * rather than to its content.
     */
    private val mutableNeedRecharge = MutableLiveData<Byte>()
    val needRecharge: LiveData<Byte>
        get() = mutableNeedRecharge

    /**
     * Carries the server error message, or an empty string when the message is null.
     */
    private val mutableNoAvatar = MutableLiveData<String>()
    val noAvatar: LiveData<String>
        get() = mutableNoAvatar

    /**
     * Signal-only like needRecharge: it is only ever set to 0.
     */
    private val mutableAuditAvatar = MutableLiveData<Byte>()
    val auditAvatar: LiveData<Byte>
        get() = mutableAuditAvatar

    private val mutableShowRealPersonAuth = MutableLiveData<String>()
    val showRealPersonAuth: LiveData<String>
        get() = mutableShowRealPersonAuth

    /**
     * Signal-only: it is only ever set to 0.
     */
    private val mutableAuditVoiceOrRealPeople = MutableLiveData<Byte>()
    val auditVoiceOrRealPeople: LiveData<Byte>
        get() = mutableAuditVoiceOrRealPeople

    private val userInfoProvider = UserInfoProvider()

    init {
        Logger.t(TAG).d("正在和 $toUid 通话中.....")
        // Follows the balance stream for the ViewModel's whole lifetime and converts each emitted
        // value with toString().
        RechargeHelper.observeBalance().doOnSubscribe {
            disposable.add(it)
        }.doOnNext {
            mutableBalance.value = it.toString()
        }.subscribe(SimpleObserver())

    }

    /**
     * 请求赠送礼物
     */
    private fun requestSendGift(gift: LiveGift, num: String) {
        IMRepository.getInstance().sendGift(toUid, gift.id, gift.pkgItemsetId, num).subscribe(object : BaseObserver<SendGiftResult>() {
            override fun onNext(response: SendGiftResult) {
                handleGiftSent(response, gift, num)
            }

            override fun onApiFailed(e: ApiException): Boolean {
                // Each listed code sets one LiveData and hands a boolean back to BaseObserver. For
                // example, 50202 posts its message to noAvatar and returns true, while 60003 posts
                // to showRealPersonAuth and returns false. Unlisted codes set nothing and return
                // true.
                return when (e.code) {
                    10013 -> {
                        mutableAuditAvatar.value = 0
                        return true
                    }
                    50202 -> {
                        mutableNoAvatar.value = e.message ?: ""
                        return true
                    }
                    60000 -> {
                        mutableAuditVoiceOrRealPeople.value = 0
                        return true
                    }
                    60003 -> {
                        mutableShowRealPersonAuth.value = e.message ?: ""
                        return false
                    }
                    50203 -> {
                        // needRecharge fires only when the error carries a JSONObject payload, but
                        // false is returned in either case.
                        if (e.data != null && e.data is JSONObject) {
                            mutableNeedRecharge.value = 0
                        }
                        return false
                    }
                    else -> {
                        return true
                    }
                }
            }
        })
    }

    /**
     * 处理礼物逻辑
     */
    private fun handleGiftSent(response: SendGiftResult, gift: LiveGift, num: String) {
        LogHelper.debug("mmmm", "送礼成功")
        // The balance from the server response replaces the current value before the local message
        // is written.
        mutableBalance.value = response.balance
        val extraInfo = response.giftInfo
        // Most fields come from the server's gift extras. Only the count num and showType come
        // from the chosen LiveGift, and null effect strings become "".
        val giftInfo = GiftInfo.create(
                extraInfo.giftId,
                num,
                extraInfo.imgPreview,
                extraInfo.giftName,
                extraInfo.price,
                extraInfo.androidEffect ?: "",
                extraInfo.androidVapEffect ?: "",
                extraInfo.androidEmperorEffect,
                gift.showType
        )

        // Sender metadata (vip level, mbId) is read from the current user's config.
        val giftMsgInfo = GiftMsgInfo.createGift().apply {
            this.toUid = this@CallGiftPanelViewModel.toUid
            this.vipLevel = UserInfoConfig.getInstance().vipLevel
            this.mbId = UserInfoConfig.getInstance().mbId

        }
        val customSend = CustomerMessage.obtainWithExtra(giftInfo, giftMsgInfo, null)
        // The custom message body is customSend as its codec writes it (CustomerMessage(byte[]) reads it).
        val message = V2TIMManager.getMessageManager().createCustomMessage(customSend.encode())
        // Inserts the gift message into local storage for the conversation with toUid, with the
        // current user's id as sender. Events are posted only if the insert succeeds with a
        // non-null message. On error only a log line is written, but the balance has already been
        // updated.
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, toUid, UserInfoConfig.getInstance().id, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(message: V2TIMMessage?) {
                LogHelper.record("mmmm", "tim 插入礼物消息成功", true)
                message?.let {
                    // Order is intimacy update, then NewMessageEvent, then SendGiftEvent.
                    handleIntimacyUpdate(it, response.intimacy)
                    EventBus.getDefault().post(NewMessageEvent(it))
                    EventBus.getDefault().post(SendGiftEvent(response, gift, num, it))
                }
            }

            override fun onError(code: Int, s: String) {
                LogHelper.record("mmmm", "tim 插入礼物消息失败code = $code  s = $s", true)
            }
        })
    }

    private fun handleIntimacyUpdate(message: V2TIMMessage, intimacy: Int) {
        // The message timestamp is in seconds and is scaled to milliseconds: 1,000 s becomes
        // 1,000,000 ms.
        userInfoProvider.updateIntimacy(message.userID, intimacy, message.timestamp * 1000L).subscribe(SimpleObserver())
    }


    /**
     * Each call requests the list again and replaces the previous value.
     */
    fun loadGiftList() {
        IMRepository.getInstance().getGifts().doOnSubscribe {
            disposable.add(it)
        }.subscribe(object : BaseObserver<LiveRoomGifts>() {
            override fun onNext(value: LiveRoomGifts) {
                mutableGiftList.value = value
            }
        })
    }

    fun sendGift(gift: LiveGift, num: String) {
        requestSendGift(gift, num)
    }

    fun loadBalance() {
        // Runs on the io scheduler and delivers on the main thread, so the balance is set from the
        // main thread, using the coin field.
        PayRepository.getInstance().getUserInfo(true, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable.add(it) }
            .doOnNext { mutableBalance.value = it.coin }
            .subscribe(SimpleObserver())
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the tracked subscriptions. Anything added to the disposed CompositeDisposable
        // afterwards is disposed at once.
        disposable.dispose()
    }

    companion object {
        /**
         * Tag used by the Logger call in init.
         */
        private const val TAG = "CallGiftViewModel"
    }
}
