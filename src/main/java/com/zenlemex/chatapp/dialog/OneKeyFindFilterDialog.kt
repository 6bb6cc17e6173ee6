/*
 * Shows an AlertDialog with a confirm button and a later button, and the host sets its callbacks
 * before showing it. Confirm runs onConfirm, and every dismissal runs onClose.
 */
package com.zenlemex.chatapp.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.xianglianchat.videoyy.R

/**
 * The one-key-find popup: confirm starts finding people with the friends filter; the close
 * listener hears whenever the popup closes (after a confirm too).
 */
class OneKeyFindFilterDialog : DialogFragment() {
    /**
     * Both listeners are held only in memory, so a recreated instance starts with them null and
     * the ?.invoke calls then do nothing.
     */
    private var onConfirm: (() -> Unit)? = null
    private var onClose: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    fun showDialog(activity: FragmentActivity, tag: String) = show(activity.supportFragmentManager, tag)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage(R.string.one_key_find_hint)
        .setPositiveButton(R.string.one_key_find_confirm) { _, _ -> onConfirm?.invoke() }
        .setNegativeButton(R.string.later, null)
        .create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super. The later button has no listener of its own, so this is the only call
        // it triggers.
        onClose?.invoke()
    }
}
