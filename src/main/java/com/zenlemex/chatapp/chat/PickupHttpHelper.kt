/*
 * Fetches the user's own info from LoginRepository once a minute through one shared instance, for
 * as long as the given owner is not destroyed.
 */
package com.zenlemex.chatapp.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.gj.basemodule.network.SimpleObserver
import com.gj.basemodule.prefs.UserSettings
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.login.http.LoginRepository
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/** While the home screen lives, the user's profile (auto pickup state, likes) is fetched again every minute. */
class PickupHttpHelper private constructor() {

    fun startPolling(owner: LifecycleOwner) {
        // The first tick comes after one minute. Ticks while logged out are skipped, and a failed
        // request becomes an empty stream, so the interval keeps running until AutoDispose ends it
        // at ON_DESTROY.
        Observable.interval(1, 1, TimeUnit.MINUTES)
            .filter { UserSettings.getInstance().logged }
            .flatMap { LoginRepository.getInstance().getMyInfo().onErrorResumeNext(Observable.empty()) }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(SimpleObserver())
    }

    companion object {
        private val instance = PickupHttpHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
