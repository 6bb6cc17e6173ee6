package com.calridex.audiochat.onevone.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Brings the app's task to the front over what covers the closing call screen (a settings page
 * opened for a permission, another screen), then closes at once.
 */
class PermissionCleanerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, PermissionCleanerActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }
    }
}
