package com.zenlemex.chatapp.match.model

import android.app.Activity
import androidx.lifecycle.ViewModel
import chat.identity.auth.RealPersonAuth
import com.gj.basemodule.model.UserInfoConfig

/** The home screen's state kept over rotations. */
class ChatMainViewModel : ViewModel() {

    /** Opened to help the user verify (extra isAid): the real-person verification starts unless done. */
    fun checkAid(activity: Activity) {
        if (UserInfoConfig.getInstance().isTPAuth == 0 && !activity.isFinishing) {
            RealPersonAuth.instance.start()
        }
    }
}
