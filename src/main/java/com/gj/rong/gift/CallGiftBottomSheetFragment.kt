/*
 * Shows the gift panel for a one-on-one call and turns the results of sending gifts into dialogs.
 * newInstance stores the recipient uid in the arguments. initData reads that uid, gets an
 * activity-scoped CallGiftPanelViewModel, asks it to load the gift list, and observes its LiveData
 * fields. Each observed field maps to one UI reaction. Sending a gift goes through the
 * GiftActionListener to viewModel.sendGift. The panel's open and closed state is reported to the
 * single OpenStateListener set with setListener.
 */
package com.gj.rong.gift

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import common.res.base.R
import cn.lormedex.calridex.ui.dialog.DialogUtils
import com.lormedex.calridex.live.model.LiveGift
import com.lormedex.calridex.live.model.LiveRoomGifts
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.listener.BottomSheetControl
import com.gj.basemodule.listener.OpenStateListener
import com.gj.rong.viewmodel.CallGiftPanelViewModel
import com.gj.rong.viewmodel.CallGiftPanelViewModelFactory
import kotlin.jvm.JvmStatic

class CallGiftBottomSheetFragment : GiftBottomSheetFragment(), BottomSheetControl {
    private lateinit var viewModel: CallGiftPanelViewModel

    private var listener: OpenStateListener? = null

    companion object {
        private const val EXTRA_UID = "extra_uid"

        @JvmStatic
        fun newInstance(toUid: String?): CallGiftBottomSheetFragment {
            val fragment = CallGiftBottomSheetFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_UID, toUid)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun showError() {
        DialogUtils.showTipDialog(hostActivity, getString(R.string.avatar_audit_tip))
    }

    private fun showDialog() {
        DialogUtils.showBalanceNotEnoughDialog(hostActivity)
    }

    private fun showToast(msg: String?) {
        // Null and empty messages are dropped here, so the !! on the next line cannot throw.
        if (TextUtils.isEmpty(msg)) return
        DialogUtils.showTipDialog(hostActivity, msg!!)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // Each emission of the call's giftPanelOpen reloads the balance, whatever byte value it
        // carries.
        val dataModel = ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java)
        dataModel.giftPanelOpen.observe(this, object : Observer<Byte> {
            override fun onChanged(it: Byte?) {
                viewModel.loadBalance()
            }
        })

        // A missing argument becomes an empty uid rather than null, because the factory takes a
        // non-null String.
        val toUid: String = arguments?.getString(EXTRA_UID) ?: ""
        // The view model is scoped to the activity. If a CallGiftPanelViewModel already exists in
        // that activity's store, ViewModelProvider returns it and neither this factory nor this
        // toUid is used.
        viewModel = ViewModelProvider(requireActivity(), CallGiftPanelViewModelFactory(toUid))
                .get(CallGiftPanelViewModel::class.java)

        viewModel.loadGiftList()

        viewModel.giftList.observe(this, object : Observer<LiveRoomGifts> {
            override fun onChanged(it: LiveRoomGifts?) {
                // A null gift list is passed on to setGifts unchanged; refreshGifts then runs
                // after it in every case.
                setGifts(it)
                refreshGifts()
            }

        })

        viewModel.balance.observe(this, object : Observer<String> {
            override fun onChanged(message: String?) {
                // The balance text is shown through the inherited showMessage.
                showMessage(message)
            }
        })

        // Only the emission matters, not its value: too few coins, the recharge prompt.
        viewModel.needRecharge.observe(this, object : Observer<Byte> {
            override fun onChanged(it: Byte?) {
                showDialog()
            }
        })

        viewModel.noAvatar.observe(this, object : Observer<String> {
            override fun onChanged(message: String?) {
                showToast(message)
            }
        })

        viewModel.auditAvatar.observe(this, object : Observer<Byte> {
            override fun onChanged(it: Byte?) {
                showError()
            }
        })

        // The listener is told the panel is open.
        viewModel.auditVoiceOrRealPeople.observe(this, object : Observer<Byte> {
            override fun onChanged(it: Byte?) {
                listener?.onOpenChanged(true)
            }
        })

        viewModel.showRealPersonAuth.observe(this, object : Observer<String> {
            override fun onChanged(it: String?) {
               // Check mode picks its own certify dialog; every other case shows the normal
               // certify dialog.
               if (AppConfig.getInstance().isCheckMode()) {
                   DialogUtils.showCheckModeCertifyDialog(hostActivity)
               } else {
                   DialogUtils.showCertifyDialog(hostActivity)
               }
            }
        })

        setGiftSentListener(object : GiftActionListener {
            override fun onGiftSent(gift: LiveGift?, count: String?) {
                // A gift is sent only when both the gift and the count are present; otherwise the
                // tap does nothing.
                if (null != gift && null != count) {
                    viewModel.sendGift(gift, count)
                }
            }

            override fun onCancel() {

            }

            // Closing the panel reports false to the listener, matching the true sent on
            // auditVoiceOrRealPeople.
            override fun onPanelClosed() {
                listener?.onOpenChanged(false)
            }
        })
    }

    override fun setListener(listener: OpenStateListener) {
        // Only one listener is kept, and each call replaces the previous one.
        this.listener = listener
    }

    override fun isOpen(): Boolean {
        return isPanelShowing()
    }

    override fun open() {
        super.open()
        // onSheetOpened runs only after the base class has opened the sheet.
        onSheetOpened()
    }
}
