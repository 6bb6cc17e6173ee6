package com.gj.rong.conversations

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Pins a header view over the top of a TopRecyclerView; a tap on it calls clickListener (if any).
 */
class TopItemDecoration(private val header: View, private val clickListener: (() -> Unit)? = null) : RecyclerView.ItemDecoration() {
    private val rect = Rect()

    /** Where the header is drawn, in the list's coordinates. */
    fun topRect(): Rect = rect

    fun clickListener(): Any? = clickListener

    fun dispatchClick() {
        clickListener?.invoke()
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (header.visibility != View.VISIBLE) {
            rect.setEmpty()
            return
        }
        if (header.layoutParams == null) {
            header.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        header.measure(View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.AT_MOST))
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        rect.set(0, 0, header.measuredWidth, header.measuredHeight)
        header.draw(c)
    }
}
