/*
 * Runs two server calls for the top of the friends tab and exposes their results as LiveData.
 * openOrCloseAutoPickup switches auto-greeting, saves the new flag in UserInfoConfig and then
 * publishes it. checkCouldBeStartVideo routes the video-match check into canMatch or disMatch by
 * its canMatch flag. Both calls share one CompositeDisposable that is disposed when the model is
 * cleared, and a failure only shows the server's message.
 */
package com.zenlemex.chatapp.friends.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.repository.UserRepository
import io.reactivex.disposables.CompositeDisposable
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.CoreUtils

/** The top of the friends tab: the auto-pickup switch and the check before a video date. */
class HomeTopViewModel : ViewModel() {
    /**
     * Each check result goes to exactly one of these two, so observers of each can act without
     * testing canMatch.
     */
    val canMatch = MutableLiveData<VideoMatchCheck>()
    val disMatch = MutableLiveData<VideoMatchCheck>()
    private val autoGreetOpened = MutableLiveData<Boolean>()
    private val calls = CompositeDisposable()

    fun isAutoGreetOpened(): LiveData<Boolean> = autoGreetOpened

    /** The user's autoGreet becomes 1 (on) or 0 (off) once the server has it. */
    fun openOrCloseAutoPickup(open: Boolean) {
        calls.add(UserRepository.getInstance().switchAutoGreet(open).subscribe({
            // Saved before autoGreetOpened changes, so observers read a config that already holds
            // the new value.
            UserInfoConfig.getInstance().autoGreet = if (open) 1 else 0
            UserInfoConfig.save(UserInfoConfig.getInstance())
            autoGreetOpened.value = open
        }, { e -> (e as? ApiException ?: e.cause as? ApiException)?.let { CoreUtils.showToast(it.message) } }))
    }

    fun checkCouldBeStartVideo() {
        calls.add(UserRepository.getInstance().checkVideoMatch().subscribe({
            (if (it.canMatch) canMatch else disMatch).value = it
        }, { e -> (e as? ApiException ?: e.cause as? ApiException)?.let { CoreUtils.showToast(it.message) } }))
    }

    /**
     * Stops any call still running; a result arriving afterwards sets no LiveData.
     */
    override fun onCleared() = calls.dispose()
}
