package com.lormedex.calridex.reward

/** The friends tab was hidden or shown again (its videos pause and resume). */
class HiddenChangedEvent(private val hidden: Boolean) {
    fun isHidden() = hidden
}

/** A tip was closed: the tips banner picks the tip to show again. */
class RefreshTipsEvent

/** The user's rewards changed. */
class RewardUpdateEvent
