/*
 * Runs one repeating RxJava timer on the shared instance that posts MainRefreshEvent on the main
 * thread every five minutes. The first post comes five minutes after start.
 */
package chat.home.base.manager

import chat.home.base.event.MainRefreshEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/** The home screen's periodic task: every few minutes it asks the home screen to refresh (MainRefreshEvent). */
class HomeTaskManager private constructor() {
    private var task: Disposable? = null

    @Synchronized
    fun start() {
        // A second start while the timer is running does nothing. Together with @Synchronized,
        // this keeps it to one timer.
        if (task?.isDisposed == false) return
        task = Observable.interval(PERIOD_MINUTES, PERIOD_MINUTES, TimeUnit.MINUTES)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { EventBus.getDefault().post(MainRefreshEvent()) }
    }

    companion object {
        private const val PERIOD_MINUTES = 5L
        private val instance = HomeTaskManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
