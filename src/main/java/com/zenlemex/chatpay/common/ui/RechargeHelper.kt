package com.zenlemex.chatpay.common.ui

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.gj.basemodule.ui.dialog.CommonDialog
import com.jakewharton.rxrelay2.PublishRelay
import com.lormedex.calridex.recharge.RechargeActivity
import io.reactivex.Observable

/** The ways into recharging, and the user's coin balance each time the app learns it anew. */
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

    companion object {
        private val balance = PublishRelay.create<String>()

        @JvmStatic
        fun observeBalance(): Observable<String> = balance

        @JvmStatic
        fun postBalance(coins: String) = balance.accept(coins)
    }
}
