/*
 * Shows an age-range picker in a bottom dialog for the make-friends filter. The picker starts from
 * the stored filter's range and writes each change only to local fields, so cancelling leaves the
 * stored filter as it was. Confirming copies the range into the filter object, posts
 * FilterChangedEvent and closes the dialog.
 */
package com.zenlemex.chatapp.fragments

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.gj.basemodule.ui.dialog.AbstractDialog
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.config.FilterInfoConfig
import com.zenlemex.chatapp.holder.FilterChangedEvent
import com.zenlemex.chatapp.view.AgeRangeView
import org.greenrobot.eventbus.EventBus

/**
 * The make-friends filter sheet: the age range of the list. Confirming keeps it in
 * FilterInfoConfig and posts FilterChangedEvent. Screen type 1 is a half-screen sheet.
 */
class MakeFriendsFilterWrapperFragment(private val screenType: Int = 0) : AbstractDialog() {
    /**
     * The shared make-friends filter; minAge and maxAge are working copies taken when the dialog
     * object is created.
     */
    private val filter = FilterInfoConfig.getMakeFriendsInstance()
    private var minAge = filter.minAge
    private var maxAge = filter.maxAge

    override fun getLayoutId() = R.layout.dialog_one_key_find_bottom_filter

    override fun getGravity() = Gravity.BOTTOM

    override fun getWindowWidth() = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Screen type 1 takes half the display height, for example 1200 of 2400 pixels; any other type
     * fills the screen.
     */
    override fun getWindowHeight() =
        if (screenType == 1) resources.displayMetrics.heightPixels / 2 else ViewGroup.LayoutParams.MATCH_PARENT

    override fun initViews() {
        val ages = AgeRangeView(requireContext())
        ages.setAgeRange(minAge, maxAge)
        ages.setResultCallback { min, max ->
            minAge = min
            maxAge = max
        }
        requireView().findViewById<FrameLayout>(R.id.container_fl).addView(ages)
        requireView().findViewById<View>(R.id.left_btn).setOnClickListener { dismiss() }
        requireView().findViewById<View>(R.id.right_btn).setOnClickListener {
            // The filter is written only here, so only confirming changes what listeners read
            // after the event.
            filter.minAge = minAge
            filter.maxAge = maxAge
            EventBus.getDefault().post(FilterChangedEvent())
            dismiss()
        }
    }
}
