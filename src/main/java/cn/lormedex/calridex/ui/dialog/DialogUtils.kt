package cn.lormedex.calridex.ui.dialog

import android.app.Activity
import android.content.Context
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.rong.R
import com.zenlemex.chatpay.common.ui.RechargeHelper

/** The app's prompts about the user's account. */
object DialogUtils {

    @JvmStatic
    fun showTipDialog(context: Context?, msg: String) {
        context ?: return
        CommonDialog.Builder(context).setMessage(msg).setStyle(CommonDialog.STYLE_POSITIVE).build().show()
    }

    @JvmStatic
    fun showBalanceNotEnoughDialog(context: Context?) {
        val activity = context as? Activity ?: return
        CommonDialog.Builder(activity).setMessage(R.string.gift_recharge_tip).setPositiveText(R.string.gift_recharge)
            .setPositiveListener { RechargeHelper().goRecharge(activity) }.build().show()
    }

    @JvmStatic
    fun showCertifyDialog(activity: Activity) = showTipDialog(activity, activity.getString(R.string.gift_real_person_tip))

    /** The store-review build asks only for the profile. */
    @JvmStatic
    fun showCheckModeCertifyDialog(activity: Activity) = showTipDialog(activity, activity.getString(R.string.gift_check_mode_tip))
}
