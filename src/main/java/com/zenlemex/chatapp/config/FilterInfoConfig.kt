package com.zenlemex.chatapp.config

/** The filter of the make-friends list, kept for the process. Ages 18 to 80 are the untouched range. */
class FilterInfoConfig {
    var minAge = 18
    var maxAge = 80
    var filterFlag = 0
    var maleFilterEnabled = false
    var femaleFilterEnabled = false

    fun hasFilter() = minAge != 18 || maxAge != 80 || filterFlag != 0 || maleFilterEnabled || femaleFilterEnabled

    fun reset() {
        minAge = 18
        maxAge = 80
        filterFlag = 0
        maleFilterEnabled = false
        femaleFilterEnabled = false
    }

    companion object {
        private val makeFriends = FilterInfoConfig()

        @JvmStatic
        fun getMakeFriendsInstance() = makeFriends
    }
}
