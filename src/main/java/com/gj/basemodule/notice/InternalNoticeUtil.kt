package com.gj.basemodule.notice

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.gj.basemodule.BaseApp
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * The in-app notice banner. post() hands a notice to the front activity when one is resumed and
 * listens for notices (the activity decides whether to show it); otherwise the notice waits in
 * pendingNotices until an activity resumes. One banner shows at a time, on top of the activity's
 * content frame; it closes after SHOW_MILLIS or when tapped, and a tap posts NoticeChatEvent.
 */
class InternalNoticeUtil {
    companion object {
        private const val SHOW_MILLIS = 3000L
        val pendingNotices: MutableList<NoticeMessage> = ArrayList()
        private var banner: WeakReference<View>? = null

        @JvmStatic
        fun post(message: NoticeMessage) {
            val activity = BaseApp.getCurrentActivity()?.get()
            if (activity is NoticeListener && activity is LifecycleOwner && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                activity.onNotice(message)
            } else {
                pendingNotices.add(message)
            }
        }

        @JvmStatic
        fun dismiss() {
            val view = banner?.get() ?: return
            (view.parent as? ViewGroup)?.removeView(view)
            banner = null
        }
    }

    class InternalNoticeProxy(private val activity: FragmentActivity) {
        private var fullScreen = false

        fun showNotice(message: NoticeMessage) {
            dismiss()
            val view = TextView(activity)
            view.text = message.title + "\n" + message.content
            view.setTextColor(Color.WHITE)
            view.setBackgroundColor(Color.parseColor("#E6333333"))
            view.setPadding(32, 24, 32, 24)
            view.setOnClickListener {
                dismiss()
                EventBus.getDefault().post(NoticeChatEvent(message.userId))
            }
            activity.findViewById<ViewGroup>(android.R.id.content)!!
                .addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
            banner = WeakReference(view)
            applyInset(view)
            view.postDelayed({ if (banner?.get() === view) dismiss() }, SHOW_MILLIS)
        }

        /** Shows the newest of the notices that waited; the older ones are dropped. */
        fun showPending() {
            val newest = pendingNotices.lastOrNull() ?: return
            pendingNotices.clear()
            showNotice(newest)
        }

        /** A full-screen page reaches under the status bar, so the banner moves below it. */
        fun onFullScreenChanged(isFullScreen: Boolean) {
            fullScreen = isFullScreen
            banner?.get()?.let { applyInset(it) }
        }

        private fun applyInset(view: View) {
            val res = activity.resources
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                if (fullScreen && id != 0) res.getDimensionPixelSize(id) else 0
            view.requestLayout()
        }
    }
}
