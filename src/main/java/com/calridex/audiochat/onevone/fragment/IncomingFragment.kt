package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.api.CallRepository
import com.calridex.audiochat.onevone.common.ChatCallManger

/**
 * The ringing voice call (ChatCallManger.callId): the peer, the price per minute, accept and
 * decline. The outcome comes back as the acceptCall / refuseCall signals.
 */
open class IncomingFragment : CallScreenFragment() {

    override fun initViews() {
        super.initViews()
        val price = requireArguments().getLong(KEY_PRICE)
        text(R.id.tvCallState, getString(R.string.call_incoming))
        text(R.id.tvCallTips, if (price > 0) getString(R.string.call_price, price) else null)
        ChatCallManger.getInstance().setCalling(true)
        button(R.id.btnCallAccept) { send(CallRepository.getInstance().acceptCall(ChatCallManger.getInstance().callId)) }
        button(R.id.btnCallHangUp) { send(CallRepository.getInstance().refuseCall(ChatCallManger.getInstance().callId)) }
    }

    fun setUserInfo(nickname: String?, headPic: String?) {
        showName(nickname)
    }

    companion object {
        @JvmStatic
        fun newInstance(uid: String, price: Long) = IncomingFragment().apply { arguments = Bundle().apply { putString(KEY_UID, uid); putLong(KEY_PRICE, price) } }
    }
}

/** The ringing video call. */
open class VideoCallIncomingFragment : IncomingFragment() {
    override val isVideo = true

    companion object {
        @JvmStatic
        fun newInstance(uid: String, price: Long) =
            VideoCallIncomingFragment().apply { arguments = Bundle().apply { putString(KEY_UID, uid); putLong(KEY_PRICE, price) } }
    }
}

/** The ringing video call in the newer style (AppConfig.newCallStyle); the volume keys set the call's volume. */
class VideoCallIncomingFragment118 : VideoCallIncomingFragment() {

    override fun initViews() {
        super.initViews()
        watchVolumeKeys()
    }

    companion object {
        @JvmStatic
        fun newInstance(uid: String, price: Long) =
            VideoCallIncomingFragment118().apply { arguments = Bundle().apply { putString(KEY_UID, uid); putLong(KEY_PRICE, price) } }
    }
}
