/*
 * Hosts RechargeFragment in the content area and gives each attached instance a new presenter.
 */
package com.lormedex.calridex.recharge

import androidx.fragment.app.Fragment
import com.gj.basemodule.base.BaseMFragmentActivity

/** The native recharge page: RechargeFragment, which gets its presenter as it is attached. */
class RechargeActivity : BaseMFragmentActivity() {

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is RechargeFragment) {
            // The presenter's init calls the fragment's setPresenter, so constructing it does the
            // wiring.
            RechargeContract.RechargePresenter(fragment)
        }
    }

    override fun initWidgets() {
        // A recreated activity already has the restored fragment, so a fragment is added only
        // once.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, RechargeFragment.newInstance()).commit()
        }
    }
}
