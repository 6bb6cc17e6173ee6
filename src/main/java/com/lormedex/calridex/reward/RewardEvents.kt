package com.lormedex.calridex.reward

/** The friends tab was hidden or shown again (its videos pause and resume). */
class HiddenChangedEvent(private val hidden: Boolean) {
    fun isHidden() = hidden
}

/** A tip was closed: the tips banner picks the tip to show again. */
class RefreshTipsEvent

/** The user's rewards changed. */
class RewardUpdateEvent

/** A call was cancelled: its conversation opens with a cancel tip (callTime "yyyy-MM-dd HH:mm..."; callType 1 audio). */
class CallCancelEvent(val callTime: String?, val callType: Int, val userId: String?, val isShowTip: Boolean)

/** The base info JSON should be downloaded again. */
class GetBaseInfoEvent

/** Open a half-screen web page over the current screen. */
class LiveActivityEvent(val url: String?, val params: String?)

/** Ask for the one-key-find filter popup. */
class OneKeyFindEvent

/** Open the recharge page. */
class RechargeEvent

/** The rewards page to show (0 the first). */
class RewardPageEvent(val page: Int)

/** Show the last task reward again. */
class RewardRefreshEvent

/** The home screen's tab changed from oldTab to newTab. */
class TabChangedEvent(val oldTab: Int, val newTab: Int)
