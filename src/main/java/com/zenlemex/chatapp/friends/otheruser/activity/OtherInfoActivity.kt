package com.zenlemex.chatapp.friends.otheruser.activity

import android.app.Activity
import android.content.Intent
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity

/** Another user's page ("USER_ID"; route /chat/OtherInfoActivity): the user's nickname and posts. */
class OtherInfoActivity : DynamicActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity, userId: String?) {
            activity.startActivity(Intent(activity, OtherInfoActivity::class.java).putExtra("USER_ID", userId))
        }
    }
}
