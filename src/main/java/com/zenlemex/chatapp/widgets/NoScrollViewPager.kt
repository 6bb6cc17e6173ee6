/*
 * Stops touch paging by turning off both touch hooks while touchScroll is false.
 */
package com.zenlemex.chatapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose swiping can be turned off. */
class NoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var touchScroll = true

    fun setEnableTouchScroll(enable: Boolean) {
        touchScroll = enable
    }

    /**
     * Because && short-circuits, with scrolling off the pager neither intercepts its children's
     * touches nor handles its own.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) = touchScroll && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent) = touchScroll && super.onTouchEvent(ev)
}
