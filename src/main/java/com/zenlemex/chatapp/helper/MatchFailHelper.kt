package com.zenlemex.chatapp.helper

import android.app.Activity
import com.gj.basemodule.ui.dialog.CommonDialog
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.friends.model.VideoMatchCheck
import com.zenlemex.chatpay.common.ui.RechargeHelper

/** A video date cannot start: the server's reason, with the way to recharge. */
object MatchFailHelper {
    @JvmStatic
    fun handle(check: VideoMatchCheck, activity: Activity) {
        CommonDialog.Builder(activity).setMessage(check.msg ?: "").setPositiveText(R.string.go_recharge)
            .setPositiveListener { RechargeHelper().goRecharge(activity) }.build().show()
    }
}
