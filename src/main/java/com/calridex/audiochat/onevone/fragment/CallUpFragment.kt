/*
 * Shows an outgoing call and starts it on the server. The first creation sends the call request
 * and keeps the returned log id in ChatCallManger, where the cancel button and the small window's
 * tap read it. The voice and video variants differ only in the call type they request and, for
 * video, in handling the volume keys.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.api.CallRepository
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.models.OVOCallRequestResult
import com.calridex.audiochat.onevone.models.Person
import com.gj.basemodule.rx.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The outgoing voice call: asks the server to call the peer and waits for the answer (the accept,
 * refuse and cancel signals are handled by ChatCallActivity); the button cancels the call.
 */
open class CallUpFragment : CallScreenFragment() {

    override fun initViews() {
        super.initViews()
        // The state line is the fixed waiting string with the view model's latest wait tip
        // appended to it.
        viewModel.waitTips.observe(viewLifecycleOwner) { text(R.id.tvCallState, getString(R.string.call_waiting) + it) }
        viewModel.currentWaitTips.observe(viewLifecycleOwner) { text(R.id.tvCallTips, it) }
        button(R.id.btnCallHangUp) { send(CallRepository.getInstance().cancelCall(ChatCallManger.getInstance().callId)) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A fragment restored from saved state skips this, so a recreated screen does not ask the
        // server for a second call.
        if (savedInstanceState != null) return
        ChatCallManger.getInstance().setCalling(true)
        // The second argument is the call type, 0 for video and 1 for voice.
        // CallUpFragment.newInstance puts no rtcType argument, so rtcType reads as 0 there.
        CallRepository.getInstance().requestCall(uid, if (isVideo) 0 else 1, rtcType)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<OVOCallRequestResult>() {
                override fun onNext(t: OVOCallRequestResult) {
                    // Cancel and the small window both read this id back from ChatCallManger.
                    ChatCallManger.getInstance().callId = t.logId
                }

                override fun onError(e: Throwable) {
                    // After the base observer's own error handling, a failed request closes the
                    // whole call screen.
                    super.onError(e)
                    mActivity.finish()
                }
            })
    }

    fun setPerson(person: Person) {
        showName(person.nickname)
    }

    companion object {
        @JvmStatic
        fun newInstance(uid: String) = CallUpFragment().apply { arguments = Bundle().apply { putString(KEY_UID, uid) } }
    }
}

/** The outgoing video call; the volume keys set the call's volume. */
class VideoCallOutgoingFragment : CallUpFragment() {
    override val isVideo = true

    override fun initViews() {
        super.initViews()
        watchVolumeKeys()
    }

    companion object {
        @JvmStatic
        fun newInstance(uid: String, rtcType: Int) =
            VideoCallOutgoingFragment().apply { arguments = Bundle().apply { putString(KEY_UID, uid); putInt(KEY_RTC_MODE, rtcType) } }
    }
}
