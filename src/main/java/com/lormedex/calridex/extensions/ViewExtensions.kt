/*
 * Converts numbers to pixels with AutoSizeUtils and detaches views from their parents.
 */
package com.lormedex.calridex.extensions

import android.view.View
import android.view.ViewGroup

import me.jessyan.autosize.utils.AutoSizeUtils
import tv.zenlemex.core.util.CoreUtils

val Number.dp: Int
    get() = AutoSizeUtils.dp2px(CoreUtils.getContext(), toFloat())

/**
 * Does nothing when the view has no parent or its parent is not a ViewGroup.
 */
fun View.removeSafety() {
    if (parent != null) {
        (parent as? ViewGroup)?.removeView(this)
    }
}
