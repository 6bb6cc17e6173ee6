/*
 * Hosts a ConversationListFragment in the layout's container and offers a static start helper that
 * launches this screen from any Context.
 */
package com.gj.rong.conversations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.gj.rong.chat.R

class TestConversationListActivity : BaseMFragmentActivity() {


    override fun getLayoutId(): Int = R.layout.activity_test_conversation_list

    override fun initData(savedInstanceState: Bundle?) = Unit

    override fun initFragment() {
        val fragmentManager: FragmentManager = supportFragmentManager
        // Reuses a fragment already in the container and adds one only when none is found, so a
        // fragment the manager restores on recreation is not stacked with a duplicate.
        var fragment =
            fragmentManager.findFragmentById(R.id.conversation_list_container) as? ConversationListFragment
        if (fragment == null) {
            fragment = ConversationListFragment()
            FragmentUtils.addFragment(fragmentManager, fragment, R.id.conversation_list_container)
        }
    }

    override fun initListener() = Unit

    companion object Launcher {
        /**
         * Lets Java callers write TestConversationListActivity.start(context) without going
         * through the Launcher companion.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TestConversationListActivity::class.java))
        }
    }
}
