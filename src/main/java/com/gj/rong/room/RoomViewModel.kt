package com.gj.rong.room

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.rong.conversations.ConversationConverter
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.rongTim.RongIMClient
import com.gj.rong.room.message.RoomCustomExtra
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.RoomNotifyExtra
import com.gj.rong.room.message.RoomNotifyMessage
import com.gj.rong.room.model.RoomMember
import com.gj.rong.room.model.SimpleRoomData
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import common.res.base.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import lib.android.base.log.Logger

/**
 * The chat room a screen shows: joins it (at the server, then its IM group), keeps its messages
 * (oldest first) and follows new ones, sends to it and leaves it. A visitor's entry is told to the
 * room by an entry notice.
 */
class RoomViewModel : ViewModel() {
    /** The leave-the-room confirmation, made on first use. */
    lateinit var dialog: CommonDialog
    lateinit var roomId: String
        private set
    val messages = ArrayList<Any>()
    /** The room once joined. */
    val room = MutableLiveData<SimpleRoomData>()
    /** Set on each change of messages (their count). */
    val changed = MutableLiveData<Int>()
    /** The members in the room, once asked for (null once taken). */
    val members = MutableLiveData<List<RoomMember>?>()
    val error = MutableLiveData<String>()
    private val giftMessages = PublishSubject.create<RoomCustomExtra>()
    private val disposables = CompositeDisposable()
    private val listener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            if (msg.groupID == roomId) {
                messages.add(msg)
                changed.value = messages.size
                onGift(msg)
            }
        }
    }

    /** The gifts that members (the user too) send in the room (for the gift animations). */
    fun getGiftMessageReceive(): Observable<RoomCustomExtra> = giftMessages

    private fun onGift(msg: V2TIMMessage) {
        (ConversationConverter.toMessageContent(msg) as? RoomCustomerMessage)
            ?.takeIf { it.isGiftMsg }?.let { giftMessages.onNext(it.extra) }
    }

    fun enter(roomId: String) {
        this.roomId = roomId
        disposables.add(RoomRepository.getInstance().join(roomId).subscribe({ data ->
            RoomMsgManager.getInstance().setRoomData(data)
            V2TIMManager.getInstance().joinGroup(roomId, "", callback { joined(data) })
        }, { error.value = it.message }))
    }

    private fun joined(data: SimpleRoomData) {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener)
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(roomId, PAGE, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(page: List<V2TIMMessage>) {
                messages.addAll(0, page.reversed())
                changed.value = messages.size
            }

            override fun onError(code: Int, desc: String) {
                error.value = desc
            }
        })
        room.value = data
        if (!UserInfoConfig.getInstance().isFid(roomId)) {
            val notice = RoomNotifyMessage()
            notice.extra = RoomNotifyExtra()
            notice.extra.uid = UserInfoConfig.getInstance().id
            notice.extra.nickname = UserInfoConfig.getInstance().nickname
            notice.extra.messageType = VISITOR_ENTERED
            notice.content = ""
            send(notice)
        }
    }

    fun loadMembers() {
        disposables.add(RoomRepository.getInstance().members(roomId).subscribe({ members.value = it }, { error.value = it.message }))
    }

    /** A text; each jump is the user that the i-th "<at>...</at>" of content names. */
    fun sendText(content: String, jumps: List<MessageJumpInfo>) {
        val message = RoomCustomerAtMessage.obtain(content, false, roomId, RoomMsgManager.getInstance().getRoomData())
        if (jumps.isNotEmpty()) message.extra.msgInfo.jumps = jumps
        send(message)
    }

    fun send(content: MessageContent) = send(ConversationConverter.toTimMessage(content))

    /** Sends (or sends again) a message to the room; it shows at once, its row follows its status. */
    fun send(message: V2TIMMessage) {
        if (!messages.contains(message)) messages.add(message)
        changed.value = messages.size
        RongIMClient.sendGroupMessage(roomId, message, object : V2TIMSendCallback<V2TIMMessage> {
            override fun onSuccess(t: V2TIMMessage) {
                changed.value = messages.size
                onGift(t)
            }

            override fun onError(code: Int, desc: String) {
                changed.value = messages.size
                error.value = desc
            }

            override fun onProgress(progress: Int) = Unit
        })
    }

    /** Leaves the room at the server and its IM group; then the room's screen closes (ExitRoomEvent). */
    fun quit() {
        disposables.add(RoomRepository.getInstance().quit(roomId).subscribe({
            V2TIMManager.getInstance().quitGroup(roomId, callback {})
            RoomMsgManager.getInstance().exitRoom(roomId)
            RoomMsgManager.getInstance().clearRoomData()
        }, { error.value = it.message }))
    }

    /** Asks whether to leave the room; yes leaves it. The dialog is made anew for a new screen (e.g. after a rotation). */
    fun confirmQuit(activity: Activity) {
        if (!::dialog.isInitialized || dialog.ownerActivity !== activity) {
            dialog = CommonDialog.Builder(activity).setMessage(R.string.room_quit_confirm)
                .setPositiveListener { quit() }.build()
        }
        dialog.show()
    }

    override fun onCleared() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener)
        disposables.clear()
    }

    private fun callback(onSuccess: () -> Unit) = object : V2TIMCallback {
        override fun onSuccess() = onSuccess()

        override fun onError(code: Int, desc: String) {
            Logger.error("RoomViewModel", "IM group $roomId: $code $desc", false)
            error.value = desc
        }
    }

    companion object {
        private const val PAGE = 50
        /** RoomNotifyExtra.messageType of a visitor's entry. */
        const val VISITOR_ENTERED = 7
    }
}
