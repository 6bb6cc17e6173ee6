package com.zenlemex.chatapp

/** The view ids under the names the screens give them. */
object ViewIds {
    object Id {
        @JvmField val backButton = R.id.backButton
        @JvmField val confirmButton = R.id.confirmButton
        @JvmField val tabLayoutFilter = R.id.tabLayoutFilter
        @JvmField val viewPager = R.id.viewPager
        @JvmField val recyclerView = R.id.recyclerView
        @JvmField val refreshLayout = R.id.refreshLayout
        @JvmField val rlEmptyContainer = R.id.rlEmptyContainer
        @JvmField val ivBack = R.id.ivBack
        @JvmField val tvContribute = R.id.tvContribute
        @JvmField val tvName = R.id.tvName
        @JvmField val tvContent = R.id.tvContent
        @JvmField val tvReward = R.id.tvReward
        @JvmField val videoView = R.id.videoView
        @JvmField val ivStatePause = R.id.ivStatePause
        @JvmField val loadingView = R.id.loadingView
    }
}
