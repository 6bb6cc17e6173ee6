/*
 * Keeps a small tappable window over other apps for a call that is running. The window appears
 * when the service is started with the extra_show_floating flag or when a ShowFloatingCallEvent
 * arrives on the event bus, and at most one window exists at a time. Tapping it reopens
 * CallUpActivity for ChatCallManger's current call id.
 */
package com.calridex.audiochat.onevone.service

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.WindowManager
import android.widget.TextView
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.activity.CallIntentKeys
import com.calridex.audiochat.onevone.activity.CallUpActivity
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.event.ShowFloatingCallEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The running call's small window over other apps (needs the overlay permission). A tap brings the
 * call screen back (CallUpActivity with the call's log id); the window goes when the service stops.
 */
class CallService : Service() {
    private var window: TextView? = null

    override fun onCreate() {
        super.onCreate()
        // Registered here and unregistered in onDestroy, so events reach the service only while it
        // lives.
        EventBus.getDefault().register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.getBooleanExtra("extra_show_floating", false) == true) {
            showWindow()
        }
        // If the system kills the service it is not restarted, so the window does not come back on
        // its own.
        return START_NOT_STICKY
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowFloatingCall(event: ShowFloatingCallEvent) {
        showWindow()
    }

    private fun showWindow() {
        // A second show request while the window is up adds nothing.
        if (window != null) return
        val view = TextView(this)
        view.setText(R.string.call_floating)
        view.setBackgroundResource(R.drawable.bg_call_floating)
        view.setOnClickListener {
            // A service is not an activity, so starting an activity from it requires the new-task
            // flag.
            startActivity(Intent(this, CallUpActivity::class.java)
                .putExtra(CallIntentKeys.LOG_ID, ChatCallManger.getInstance().callId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        // Android 8 and later accept only TYPE_APPLICATION_OVERLAY for windows over other apps;
        // earlier versions use TYPE_PHONE.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        (getSystemService(WINDOW_SERVICE) as WindowManager).addView(view, WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT))
        window = view
    }

    override fun onDestroy() {
        window?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        window = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
