/*
 * Plays gift animations during a call: user clicks are blocked, and nothing plays automatically.
 * initViews reads the recipient uid and gets an activity-scoped CallGiftPlayViewModel. initData
 * then subscribes to two streams: each gift event is played, and each pending-gift queue is handed
 * to the base class. Because viewModel is lateinit, initViews must run before initData.
 */
package com.gj.rong.gift

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.rong.viewmodel.CallGiftPlayViewModel
import com.gj.rong.viewmodel.CallGiftPlayViewModelFactory
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Consumer
import java.util.concurrent.LinkedBlockingQueue
import kotlin.jvm.JvmStatic

class CallGiftPlayFragment : ChatGiftPlayFragment() {
    private lateinit var viewModel: CallGiftPlayViewModel

    private lateinit var toUid: String

    companion object {
        private const val EXTRA_UID = "extra_uid"

        @JvmStatic
        fun newInstance(toUid: String?): CallGiftPlayFragment {
            val fragment = CallGiftPlayFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_UID, toUid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun isUserClickBlocked(): Boolean {
        return true
    }

    override fun isAutoPlay(): Boolean {
        return false
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Both subscriptions are bound to ON_DESTROY through AutoDispose, so they end with the
        // fragment.
        viewModel.giftEvents.`as`(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Consumer<GiftPlayData> {
                    override fun accept(gift: GiftPlayData) {
                        playGift(gift)
                    }
                })

        viewModel.pendingGifts.`as`(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Consumer<LinkedBlockingQueue<GiftPlayData>> {
                    override fun accept(t: LinkedBlockingQueue<GiftPlayData>) {
                        // The queue object from the stream is passed as is.
                        setPendingGifts(t)
                    }
                })
    }

    override fun initViews() {
        super.initViews()
        // A missing argument becomes an empty uid.
        toUid = arguments?.getString(EXTRA_UID) ?: ""

        // ViewModelProvider returns an existing CallGiftPlayViewModel from the activity's store if
        // there is one, ignoring this factory and toUid.
        viewModel = ViewModelProvider(requireActivity(), CallGiftPlayViewModelFactory(toUid))
                .get(CallGiftPlayViewModel::class.java)
    }
}
