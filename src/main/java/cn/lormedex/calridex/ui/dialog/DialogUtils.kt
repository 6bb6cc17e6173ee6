/*
 * Shows the app's account prompts as CommonDialog instances: plain messages, a recharge prompt,
 * and a verification prompt whose button opens RealVerifyActivity. Only showMessageDialog keeps
 * its dialog in shown, so dismissDialog closes the latest of those and no other dialog. The banned
 * tip is a toast instead of a dialog.
 */
package cn.lormedex.calridex.ui.dialog

import android.app.Activity
import android.content.Context
import com.gj.basemodule.ui.dialog.CommonDialog
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.mine.edituser.ui.RealVerifyActivity
import com.zenlemex.chatpay.common.ui.RechargeHelper
import lib.android.base.log.Logger
import tv.zenlemex.core.util.CoreUtils

/** The app's prompts about the user's account. */
object DialogUtils {
    /**
     * Holds only the latest dialog from showMessageDialog. A second call replaces it without
     * dismissing the first.
     */
    private var shown: CommonDialog? = null

    /** A message with one button; dismissDialog closes it. */
    @JvmStatic
    fun showMessageDialog(activity: Activity, msg: String) {
        shown = CommonDialog.Builder(activity).setMessage(msg).setStyle(CommonDialog.STYLE_POSITIVE).build().also { it.show() }
    }

    @JvmStatic
    fun dismissDialog(activity: Activity) {
        shown?.dismiss()
        shown = null
    }

    @JvmStatic
    fun showAccountBannedTip(activity: Activity) = CoreUtils.showToast(R.string.account_banned)

    @JvmStatic
    fun showAccountBannedDialog(activity: Activity) = showMessageDialog(activity, activity.getString(R.string.account_banned))

    @JvmStatic
    fun showTipDialog(context: Context?, msg: String) {
        // With a null context nothing is shown.
        context ?: return
        CommonDialog.Builder(context).setMessage(msg).setStyle(CommonDialog.STYLE_POSITIVE).build().show()
    }

    /** The profile must be completed first; from names the page that asked. */
    @JvmStatic
    fun showEditInfoDialog(context: Context?, msg: String, from: String) {
        // from goes only to the log; the dialog shows msg alone.
        Logger.log("DialogUtils", "edit info asked by $from")
        showTipDialog(context, msg)
    }

    @JvmStatic
    fun showBalanceNotEnoughDialog(context: Context?) {
        // A context that is not an Activity, or null, shows nothing, since the recharge button
        // starts its flow from the activity.
        val activity = context as? Activity ?: return
        CommonDialog.Builder(activity).setMessage(R.string.balance_not_enough).setPositiveText(R.string.go_recharge)
            .setPositiveListener { RechargeHelper().goRecharge(activity) }.build().show()
    }

    @JvmStatic
    fun showCertifyDialog(activity: Activity) {
        CommonDialog.Builder(activity).setMessage(R.string.certify_tip).setPositiveText(R.string.go_certify)
            .setPositiveListener { RealVerifyActivity.start(activity) }.build().show()
    }

    /** The store-review build asks only for the profile. */
    @JvmStatic
    fun showCheckModeCertifyDialog(activity: Activity) = showTipDialog(activity, activity.getString(R.string.certify_tip_check_mode))
}
