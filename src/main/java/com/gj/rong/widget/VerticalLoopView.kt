package com.gj.rong.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import android.widget.ViewFlipper

/**
 * Shows items one at a time, each sliding up in place of the last, every INTERVAL ms, round and
 * round: block binds an item to the (text) view that shows it. When the last item has shown, it asks
 * getNextList for more (which may hand a new list to setItems).
 */
class VerticalLoopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {
    lateinit var block: (View, Any?) -> Unit
    lateinit var getNextList: () -> Unit
    private var items: List<Any?> = emptyList()
    private var index = 0
    private val tick = Runnable {
        val shown = items
        if (index == items.size - 1) getNextList()
        if (shown === items) show((index + 1) % items.size)
    }

    init {
        repeat(2) { addView(TextView(context)) }
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
    }

    /** The items to show, from the first; an empty list stops the loop. */
    fun setItems(list: List<Any?>) {
        removeCallbacks(tick)
        items = list
        if (list.isNotEmpty()) show(0)
    }

    private fun show(i: Int) {
        index = i
        block(getChildAt((displayedChild + 1) % childCount), items[i])
        showNext()
        postDelayed(tick, INTERVAL)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    private fun slide(fromY: Float, toY: Float) = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
    ).apply { duration = 300 }

    companion object {
        const val INTERVAL = 3000L
    }
}
