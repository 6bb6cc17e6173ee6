/*
 * Binds a mutable property reference to one VerticalLoopView's block callback, so get reads it and
 * set casts the value to a (View, Any?) function before storing it.
 */
package com.gj.rong.widget

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class BlockPropertyRef2(view: VerticalLoopView) : MutablePropertyReference0Impl(
    view,
    VerticalLoopView::class.java,
    "block",
    "getBlock()Lkotlin/jvm/functions/Function2;",
    0
) {
    override fun get(): Any? {
        return (receiver as VerticalLoopView).block
    }

    override fun set(value: Any?) {
        (receiver as VerticalLoopView).block = value as (View, Any?) -> Unit
    }
}
