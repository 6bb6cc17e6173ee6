/*
 * Connects the friends tab's view to greeting answers. On creation it registers with the view and
 * subscribes to the RxGreet stream, keeping only answers whose hash matches the host activity's
 * hashCode; the subscription ends at the lifecycle owner's ON_DESTROY. A success goes to
 * onPickupResult and, when task ids are present, to showReward; a failure goes to onRequestError.
 */
package com.zenlemex.chatapp.friends

import androidx.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.chat.RxGreet
import tv.zenlemex.core.network.exception.ApiException

/**
 * The friends tab's presenter: the answers to the greetings sent from its screen go to the view, a
 * completed task's reward too.
 */
class FriendsPresenterImpl(private val view: FriendsContract.FriendsView) : FriendsContract.FriendsPresenter {

    init {
        view.setPresenter(this)
        // Matches the hash that FriendInternalFragment passes to GreetManager.sendGreet, so
        // greetings sent from other activities are skipped.
        val hash = view.getHostActivity().hashCode()
        RxGreet.getInstance().getOnGreetMessageObservable()
            .filter { it.hash == hash }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
            .subscribe { model ->
                val result = model.result
                if (result != null) {
                    view.onPickupResult(result.ids, result.message, result.totalCoin)
                    // The reward shows only for a non-null, non-empty taskIds string.
                    result.taskIds?.takeIf { it.isNotEmpty() }?.let { view.showReward(it) }
                } else {
                    // The ApiException may be the error itself or its cause. With neither, code is
                    // -1 and the message falls back to the raw error's own; for example, an
                    // IOException gives code -1 with its message.
                    val error = model.error as? ApiException ?: model.error?.cause as? ApiException
                    view.onRequestError(error?.code ?: -1, error?.message ?: model.error?.message)
                }
            }
    }
}
