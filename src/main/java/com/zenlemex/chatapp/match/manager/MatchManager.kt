/*
 * Shows the match guide at most once per signed-in user. A KvStore flag keyed by the user's id
 * blocks it. Otherwise the server is asked, and when it allows matching the flag is set and
 * ShowMatchGuideDialogEvent is posted.
 */
package com.zenlemex.chatapp.match.manager

import android.app.Activity
import com.gj.basemodule.common.ShowMatchGuideDialogEvent
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.SimpleObserver
import com.zenlemex.chatapp.repository.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.KvStore

/** Video-date matching: once the server says the user can match, the match guide shows (once per user). */
class MatchManager private constructor() {

    fun checkMatch(activity: Activity) {
        // For a user with id 42 the key is match_guide_shown_42, so each account on the device
        // keeps its own flag.
        val key = "match_guide_shown_" + UserInfoConfig.getInstance().id
        if (KvStore.getBoolean(key, false)) return
        UserRepository.getInstance().checkVideoMatch()
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.canMatch && !KvStore.getBoolean(key, false) }
            .doOnNext {
                // The flag is checked again after the reply because two checks can be in flight.
                // Filter and this step run together on the main thread for each reply, so the
                // event is posted only once.
                KvStore.put(key, true)
                EventBus.getDefault().post(ShowMatchGuideDialogEvent())
            }
            .subscribe(SimpleObserver())
    }

    companion object {
        private val instance = MatchManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
