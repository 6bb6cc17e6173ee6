package com.zenlemex.chatapp

/** The view ids under the names the screens give them. */
object ViewIds {
    object Id {
        @JvmField val backButton = R.id.backButton
        @JvmField val confirmButton = R.id.confirmButton
        @JvmField val tabLayoutFilter = R.id.tabLayoutFilter
        @JvmField val viewPager = R.id.viewPager
    }
}
