/*
 * Wraps a CommonDialog in a DialogFragment. Its positive button only posts a DeleteAccountEvent on
 * the default EventBus, so the deletion is done by whatever subscribes to that event.
 */
package com.zenlemex.chatapp.widgets

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.gj.basemodule.ui.dialog.CommonDialog
import com.xianglianchat.videoyy.R
import org.greenrobot.eventbus.EventBus

/** Asks once more before the account is deleted; confirming posts DeleteAccountEvent. */
class ConfirmDeleteAccountDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        CommonDialog.Builder(requireContext())
            .setTitle(R.string.delete_account)
            .setMessage(R.string.delete_account_confirm)
            .setPositiveListener { EventBus.getDefault().post(DeleteAccountEvent()) }
            .build()
}
