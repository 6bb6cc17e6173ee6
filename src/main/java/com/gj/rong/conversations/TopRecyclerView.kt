/*
 * Extends RecyclerView so that taps on the area reported by a TopItemDecoration's topRect reach
 * that decoration's dispatchClick. addItemDecoration remembers the last TopItemDecoration added,
 * and both touch methods handle touches themselves only when that decoration has a non-null
 * clickListener. onInterceptTouchEvent claims an ACTION_DOWN that lands strictly inside the rect,
 * so that gesture goes to onTouchEvent. onTouchEvent times the press and calls dispatchClick when
 * the finger lifts inside the area within 200 ms.
 */
package com.gj.rong.conversations

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import lib.android.base.log.Logger

class TopRecyclerView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context,attrs) {
    private val tag: String = "TopRecyclerView"

    /**
     * Last TopItemDecoration passed to addItemDecoration; while it is null, touches are left to
     * RecyclerView.
     */
    var decor: TopItemDecoration? = null
    /**
     * Press start in ms, reset to 0 on each ACTION_DOWN outside the area; with 0 the lift time
     * equals the current clock and is never under 200.
     */
    private var downTime: Long = 0

    // Inside the top bounds, or above the top when bottom lies above top
    private fun isTouchInDecor(event: MotionEvent, decor: TopItemDecoration): Boolean {
        return event.y > decor.topRect().top && event.y < decor.topRect().bottom ||
                decor.topRect().bottom < decor.topRect().top && event.y < decor.topRect().top
    }


    override fun addItemDecoration(decor: ItemDecoration) {
        if (decor is TopItemDecoration) {
            this.decor = decor
        }
        super.addItemDecoration(decor)
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        Logger.log(tag, "onInterceptTouchEvent")
        decor?.run {
            Logger.log(tag, "onInterceptTouchEvent==null"+" top = "+topRect().top+" bottom= "+topRect().bottom+" ")
            if (decor!!.clickListener() == null) {
                return super.onInterceptTouchEvent(e)
            }

            when (e?.action) {
                MotionEvent.ACTION_DOWN -> {
                    Logger.log(tag, "onInterceptTouchEvent  按压 y" + e!!.y+" ")
                    if (e.y > topRect().top && e.y < topRect().bottom) {
                        return true
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(e)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        Logger.log(tag, "onTouchEvent")
        decor?.run {
            Logger.log(tag, "onClickListener==null"+" top = "+topRect().top+" bottom= "+topRect().bottom+" ")
            if (decor!!.clickListener() == null) {
                return super.onTouchEvent(e)
            }
            when (e?.action) {
                MotionEvent.ACTION_DOWN -> {
                    Logger.log(tag, "onClickListener  按压 y" + e!!.y+" ")
                    downTime = 0L
                    if (isTouchInDecor(e, this)) {
                        downTime = System.currentTimeMillis()
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // Example: a down at 1000 ms and an up at 1150 ms give 150, under 200, so a
                    // lift inside the area counts as a click; an up at 1250 ms does not.
                    val liftTime: Long = (System.currentTimeMillis() - downTime)
                    Logger.log(tag, "onClickListener  抬起时间 "+liftTime+"  y" + e!!.y+" ")
                    val isClick: Boolean = liftTime < 200 && isTouchInDecor(e, this)
                    if (isClick) {
                        dispatchClick()
                        return true
                    }
                }
            }

        }

        return super.onTouchEvent(e)
    }

}
