/*
 * Shows a one-line summary of a FilterInfoConfig next to a reset button: the age range, plus the
 * filter title when the sex flag for the current page tab is on. setPageTab has to be called
 * before setFilterInfo, because the tab is read only while the text is built. Reset clears the
 * shared make-friends filter and then calls the listener.
 */
package com.zenlemex.chatapp.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.config.FilterInfoConfig

/**
 * The active make-friends filter over the list, with a reset. The page tab (1 for male users, 0
 * for female ones) picks which sex flag of the filter counts.
 */
class TopFilterConditionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val tvCondition = TextView(context)
    private var pageTab = 0
    private var resetListener: (() -> Unit)? = null

    init {
        // Zero width with weight 1 lets the text take all the room beside the reset button.
        addView(tvCondition, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(context).apply {
            id = R.id.tvFilterReset
            setText(R.string.friend_filter_reset)
            setOnClickListener {
                FilterInfoConfig.getMakeFriendsInstance().reset()
                resetListener?.invoke()
            }
        })
    }

    fun setPageTab(tab: Int) {
        pageTab = tab
    }

    fun setResetListener(listener: () -> Unit) {
        resetListener = listener
    }

    fun setFilterInfo(info: FilterInfoConfig) {
        // Any tab other than 1 reads the female flag, so tabs 0 and 2 behave the same.
        val sexFlag = if (pageTab == 1) info.maleFilterEnabled else info.femaleFilterEnabled
        tvCondition.text = context.getString(R.string.friend_filter_age_range, info.minAge, info.maxAge) +
            if (sexFlag) " · " + context.getString(R.string.friend_filter_title) else ""
    }
}
