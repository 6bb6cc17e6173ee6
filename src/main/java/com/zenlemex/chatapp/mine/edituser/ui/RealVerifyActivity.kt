/*
 * Starts the verification screen with the page's full address as the url extra, and a null
 * activity starts nothing.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import android.app.Activity
import android.content.Intent
import com.gj.basemodule.common.WebConstants
import com.zenlemex.chatapp.activity.UrlActivity

/** Real-person verification: the server's verification page. */
class RealVerifyActivity : UrlActivity() {
    companion object {
        @JvmStatic
        fun start(activity: Activity?) {
            activity?.startActivity(Intent(activity, RealVerifyActivity::class.java)
                .putExtra("url", WebConstants.getFullWebMDomain(WebConstants.REAL_VERIFY)))
        }
    }
}
