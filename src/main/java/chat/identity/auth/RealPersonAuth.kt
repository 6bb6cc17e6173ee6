package chat.identity.auth

import com.gj.basemodule.BaseApp
import com.zenlemex.chatapp.mine.edituser.ui.RealVerifyActivity

/** Real-person verification, started over the current screen. */
class RealPersonAuth {
    fun start() = RealVerifyActivity.start(BaseApp.getCurrentActivity()?.get())

    companion object {
        @JvmField val instance = RealPersonAuth()
    }
}
