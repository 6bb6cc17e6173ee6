package com.calridex.audiochat.onevone.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat

/**
 * Function      : 通知栏
 */
class CallNotificationHelper {

    /**
     * Low importance posts call notifications without sound.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildCallChannel() = NotificationChannel(
            "gj_call",
            "通话",
            NotificationManager.IMPORTANCE_LOW
    )

    fun createCallChannel(context: Context) {

        // Channels only exist from API 26 (O); below that, return without creating one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val compat = NotificationManagerCompat.from(context)
        compat.createNotificationChannel(buildCallChannel())
    }


}
