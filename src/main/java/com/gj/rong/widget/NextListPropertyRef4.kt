/*
 * Binds a mutable property reference to one VerticalLoopView's getNextList callback, so get reads
 * it and set casts the value to a no-argument function before storing it.
 */
package com.gj.rong.widget

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class NextListPropertyRef4(view: VerticalLoopView) : MutablePropertyReference0Impl(
    view,
    VerticalLoopView::class.java,
    "getNextList",
    "getGetNextList()Lkotlin/jvm/functions/Function0;",
    0
) {
    override fun get(): Any? {
        return (receiver as VerticalLoopView).getNextList
    }

    override fun set(value: Any?) {
        (receiver as VerticalLoopView).getNextList = value as () -> Unit
    }
}
