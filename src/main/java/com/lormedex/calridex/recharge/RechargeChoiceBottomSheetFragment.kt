/*
 * Offers the two payment channels as a list dialog at the bottom of the screen; a pick posts
 * PayChosen with the channel code on the default EventBus.
 */
package com.lormedex.calridex.recharge

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lormedex.calridex.R
import org.greenrobot.eventbus.EventBus

/** The sheet at the bottom where the user picks how to pay for the chosen option. */
class RechargeChoiceBottomSheetFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Kept in step with the labels below: which 0 gives wxpay, which 1 gives alipay.
        val channels = arrayOf("wxpay", "alipay")
        val dialog = AlertDialog.Builder(requireContext())
            .setItems(arrayOf(getString(R.string.pay_wechat), getString(R.string.pay_alipay))) { _, which ->
                EventBus.getDefault().post(RechargeContract.PayChosen(channels[which]))
            }
            .create()
        dialog.window?.setGravity(Gravity.BOTTOM)
        return dialog
    }
}
