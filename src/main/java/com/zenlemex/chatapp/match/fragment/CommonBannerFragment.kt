/*
 * Shows any object as the plain text of a bare dialog. newInstance stores data's toString in the
 * arguments, so the text survives recreation. Null data gives a null string, which the TextView
 * shows as empty.
 */
package com.zenlemex.chatapp.match.fragment

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/** A banner shown as a popup: the banner's data as text. */
class CommonBannerFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = Dialog(requireContext()).apply {
        setContentView(TextView(context).apply { text = requireArguments().getString(ARG_DATA) })
    }

    companion object {
        private const val ARG_DATA = "data"

        @JvmStatic
        fun newInstance(data: Any?) = CommonBannerFragment().apply {
            arguments = Bundle().apply { putString(ARG_DATA, data?.toString()) }
        }
    }
}
