package com.zenlemex.chatapp.activity

import android.os.Bundle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.fragments.FamilySquareListFragment

/** The family square: the families' rank list. */
class FamilySquareActivity : BaseMFragmentActivity() {
    override fun getLayoutRes() = R.layout.activity_family_square

    override fun initData(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.flFamilySquare, FamilySquareListFragment()).commit()
        }
    }
}
