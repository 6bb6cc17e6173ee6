package com.zenlemex.chatapp.friends.fragments

import com.gj.basemodule.base.BaseKotlinFragment

/** The top area of the home tab (vHomeTop), told when the tab is selected. */
abstract class HomeTopFragment : BaseKotlinFragment() {
    open fun onTabSelect() = onTabShown()
}
