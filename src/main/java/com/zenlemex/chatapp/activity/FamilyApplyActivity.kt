/*
 * Hosts one FamilyApplyFragment in the flContainer frame and forwards the toolbar's confirm tap to
 * that fragment's confirm(). initWidgets must run first so that the fragment reference exists.
 * Leaving by the back button or system back always finishes with RESULT_OK.
 */
package com.zenlemex.chatapp.activity

import android.os.Bundle
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.calridex.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.fragments.FamilyApplyFragment
import tv.zenlemex.core.util.CoreUtils

@Route(path = "/chat/FamilyApplyActivity")
class FamilyApplyActivity : BaseMFragmentActivity() {

    /**
     * Stays null until initWidgets has run, and the confirm handler's safe call does nothing while
     * it is null.
     */
    private var fragment: FamilyApplyFragment? = null

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }

        val confirmView: RelativeLayout = findViewById<RelativeLayout>(R.id.confirmButton)
        confirmView.setOnClickListener {
            // Taps that isCoreUtils.isFastClick reports as too quick are dropped, so a double tap
            // cannot send confirm twice.
            if (CoreUtils.isFastClick()) return@setOnClickListener
            fragment?.confirm()
        }
    }

    override fun onBackPressed() {
        // The result is RESULT_OK even when confirm was never pressed, so a caller cannot use it
        // to tell whether anything was applied.
        setResult(RESULT_OK)
        finish()
    }

    override fun initWidgets() {
        // After the activity is recreated, the manager may already hold the fragment, and reusing
        // it avoids adding a second copy over the first.
        fragment = supportFragmentManager.findFragmentById(R.id.flContainer) as? FamilyApplyFragment
        if (fragment == null) {
            fragment = FamilyApplyFragment.newInstance()
            FragmentUtils.addFragment(supportFragmentManager, fragment!!, R.id.flContainer)
        }
    }

    override fun getLayoutRes(): Int = com.xianglianchat.videoyy.R.layout.activity_family_apply
}
