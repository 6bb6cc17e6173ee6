package com.gj.rong.gift

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.rong.viewmodel.RongConversationGiftPlayViewModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * Plays the gift effects of a one-to-one chat: those its screen hands to the activity's
 * RongConversationGiftPlayViewModel.
 */
class ConversationGiftPlayFragment : ChatGiftPlayFragment() {

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        ViewModelProvider(requireActivity()).get(RongConversationGiftPlayViewModel::class.java).onSendGift
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { playGift(it) }
    }
}
