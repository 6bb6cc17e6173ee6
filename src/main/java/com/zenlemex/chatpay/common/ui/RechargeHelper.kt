package com.zenlemex.chatpay.common.ui

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.gj.basemodule.ui.dialog.CommonDialog
import com.xianglianchat.videoyy.R
import com.lormedex.calridex.recharge.RechargeActivity

/** The ways into recharging. */
class RechargeHelper {

    /** Opens the native recharge page. */
    fun goRecharge(activity: Activity) {
        activity.startActivity(Intent(activity, RechargeActivity::class.java))
    }

    /** The server's recharge offer (its picture img), with the way to recharge. */
    fun showRechargeTip(activity: Activity, img: String) {
        val picture = ImageView(activity)
        Glide.with(activity).load(img).into(picture)
        CommonDialog.Builder(activity).setContentView(picture).setCancelable(true).build().apply {
            picture.setOnClickListener {
                dismiss()
                goRecharge(activity)
            }
        }.show()
    }
}
