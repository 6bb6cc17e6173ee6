package com.lormedex.calridex.fragments

import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.gj.rong.chat.R
import com.gj.rong.conversations.ConversationListFragment

/**
 * The message tab of the main screen: the conversation list under a title (the default one when
 * title is null). The main screen hands it how to show a banner (position, fragment manager, banner
 * data); the list has none to show.
 */
class MessageFragment @JvmOverloads constructor(
    private val title: String? = null,
    @Suppress("UNUSED_PARAMETER") bannerListener: OnBannerListener? = null
) : ConversationListFragment() {

    fun interface OnBannerListener {
        fun showBanner(position: Int, fragmentManager: FragmentManager, data: Any?)
    }

    override fun initViews() {
        title?.let { mRootView.findViewById<TextView>(R.id.conversation_title)!!.text = it }
    }
}
