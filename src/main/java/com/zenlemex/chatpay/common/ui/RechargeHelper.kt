package com.zenlemex.chatpay.common.ui

import android.app.Activity
import android.content.Intent
import com.lormedex.calridex.recharge.RechargeActivity

/** The ways into recharging. */
class RechargeHelper {

    /** Opens the native recharge page. */
    fun goRecharge(activity: Activity) {
        activity.startActivity(Intent(activity, RechargeActivity::class.java))
    }
}
