package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.api.CallRepository
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.models.OnCallResumeResult
import tv.zenlemex.core.message.MessageHandler
import tv.zenlemex.core.message.MessageInfo
import tv.zenlemex.core.message.MessageManager

/**
 * The running voice call in room KEY_ROOM_ID: talks through ChatCallManger, shows the time talked,
 * hangs up, or goes to the small window. When either side hangs up the screen closes.
 */
open class CallingFragment : CallScreenFragment() {
    private val roomId get() = requireArguments().getInt(KEY_ROOM_ID)
    private val tick = object : Runnable {
        override fun run() {
            val seconds = ChatCallManger.getInstance().duration
            text(R.id.tvCallState, String.format("%02d:%02d", seconds / 60, seconds % 60))
            handler.postDelayed(this, 1000)
        }
    }

    override fun initViews() {
        super.initViews()
        val args = requireArguments()
        ChatCallManger.getInstance().startCall(roomId, uid, isVideo, args.getBoolean(KEY_IS_FROM), rtcType, args.getLong(KEY_START_TIME))
        text(R.id.tvCallTips, viewModel.tips)
        tick.run()
        button(R.id.btnCallHangUp) { send(CallRepository.getInstance().hangUp(roomId)) }
        button(R.id.btnCallSmall) { viewModel.showSmallCallView() }
        if (isVideo) {
            button(R.id.btnCallCamera) { viewModel.isFrontCamera = !viewModel.isFrontCamera }
        }
        val ended = object : MessageHandler<OnCallResumeResult>(OnCallResumeResult::class.java) {
            override fun onMessage(info: MessageInfo, result: OnCallResumeResult) {
                if (result.data?.logId == roomId) mActivity.finish()
            }
        }
        MessageManager.getInstance().addHandler(ended, "hangUpCall", this)
        MessageManager.getInstance().addHandler(ended, "onHangUpCall", this)
    }

    fun updateUserInfo(nickname: String?, headPic: String?) {
        showName(nickname)
    }

    override fun onDestroy() {
        handler.removeCallbacks(tick)
        MessageManager.getInstance().unregister(this)
        super.onDestroy()
    }

    companion object {
        fun arguments(uid: String, userName: String?, headPic: String?, roomId: Int?, duration: Long?, isFrom: Boolean?, rtcType: Int): Bundle =
            Bundle().apply {
                putString(KEY_UID, uid); putString(KEY_USER_NAME, userName); putString(KEY_HEAD_PIC, headPic)
                putInt(KEY_ROOM_ID, roomId ?: 0); putLong(KEY_START_TIME, duration ?: 0L)
                putBoolean(KEY_IS_FROM, isFrom ?: false); putInt(KEY_RTC_MODE, rtcType)
            }

        @JvmStatic
        fun newInstance(uid: String, userName: String?, headPic: String?, roomId: Int?, duration: Long?, isFrom: Boolean?, rtcType: Int) =
            CallingFragment().apply { arguments = arguments(uid, userName, headPic, roomId, duration, isFrom, rtcType) }
    }
}

/** The running video call: the camera button turns the camera around; Back goes to the small window. */
class VideoCallRunningFragment : CallingFragment() {
    override val isVideo = true

    fun onBackKeyPressed() {
        viewModel.showSmallCallView()
    }

    companion object {
        @JvmStatic
        fun newInstance(uid: String, userName: String?, headPic: String?, roomId: Int?, duration: Long?, isFrom: Boolean?, rtcType: Int) =
            VideoCallRunningFragment().apply { arguments = arguments(uid, userName, headPic, roomId, duration, isFrom, rtcType) }
    }
}
