package com.calridex.audiochat.onevone.fragment

import android.content.Context
import android.media.AudioManager
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.rx.BaseObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The common part of the call screens that ChatCallActivity shows: the peer's name, a state line,
 * a tips line and the buttons each screen turns on, over the screen's shared VideoCallViewModel.
 */
abstract class CallScreenFragment : BaseKotlinFragment() {
    protected lateinit var viewModel: VideoCallViewModel
    protected val uid: String get() = requireArguments().getString(KEY_UID)!!
    protected val rtcType: Int get() = requireArguments().getInt(KEY_RTC_MODE)
    protected open val isVideo = false
    private var name: String? = null

    override fun getLayoutRes() = R.layout.fragment_call

    override fun initMembers() {
        viewModel = ViewModelProvider(mActivity, ViewModelProvider.AndroidViewModelFactory(mActivity.application))
            .get(VideoCallViewModel::class.java)
    }

    override fun initViews() {
        showName(name ?: requireArguments().getString(KEY_USER_NAME))
    }

    protected fun showName(nickname: String?) {
        name = nickname
        view?.findViewById<TextView>(R.id.tvCallName)?.text = nickname
    }

    protected fun text(id: Int, text: CharSequence?) {
        mRootView.findViewById<TextView>(id).text = text
    }

    protected fun button(id: Int, action: () -> Unit) {
        mRootView.findViewById<View>(id).apply {
            visibility = View.VISIBLE
            setOnClickListener { action() }
        }
    }

    /** Sends a call action; its outcome comes back as a websocket signal, a refusal as a toast. */
    protected fun send(action: Observable<*>) {
        action.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>() {
                override fun onNext(t: Any) {}
            })
    }

    /** The volume keys (VideoCallViewModel.voiceUp) turn the call's volume up or down. */
    protected fun watchVolumeKeys() {
        viewModel.isVoiceUp.observe(viewLifecycleOwner) { up ->
            (mActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager).adjustStreamVolume(
                AudioManager.STREAM_VOICE_CALL, if (up) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER, 0)
        }
    }
}
