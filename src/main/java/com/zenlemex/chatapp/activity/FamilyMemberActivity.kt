/*
 * Shows one family's member list in a FamilyMemberListFragment. start saves the family id and
 * member type in companion fields that initFragment reads when it builds the fragment, so start
 * must run first.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import com.lormedex.calridex.R
import com.lormedex.calridex.base.BaseFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.fragments.FamilyMemberListFragment
import tv.zenlemex.core.util.CoreUtils

class FamilyMemberActivity : BaseFragmentActivity() {

    private var memberListFragment: FamilyMemberListFragment? = null

    companion object {
        /**
         * Held statically, not in the Intent; reading it before start has set it, for example
         * after the process is recreated, throws UninitializedPropertyAccessException.
         */
        private lateinit var familyId: String
        private lateinit var memberType: String
        /**
         * 家族成员页面入口
         */
        @JvmStatic
        fun start(context: Activity, fid: String, type: String = "") {
            // A rapid repeat tap returns here, leaving the fields unchanged and launching no
            // activity.
            if (CoreUtils.isFastClick()) return
            familyId = fid
            memberType = type
            context.startActivity(Intent(context, FamilyMemberActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return com.xianglianchat.videoyy.R.layout.activity_family_member
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
    }

    override fun initFragment() {
        // Reusing a fragment already in the container avoids adding a second copy when the
        // activity is recreated.
        memberListFragment = supportFragmentManager.findFragmentById(R.id.flContainer) as? FamilyMemberListFragment
        if (memberListFragment == null) {
            memberListFragment = FamilyMemberListFragment.newInstance(familyId, memberType)
            FragmentUtils.addFragment(supportFragmentManager, memberListFragment!!, R.id.flContainer)
        }
    }

    override fun initListeners() {
        findViewById<RelativeLayout>(com.zenlemex.chatapp.R.id.nm).setOnClickListener {
            finish()
        }
    }

}
