/*
 * Adapts a Kotlin one-argument function so that calling it scrolls the captured view to the given
 * index, returning null.
 */
package com.gj.rong.fragment;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ViewIndexCallback implements Function1 {
    public final View view;
    public ViewIndexCallback(View view) {
        this.view = view;
    }

    @Override
    public final Object invoke(Object index) {
        RongConversationFragment.scrollTo(view, (Integer)index);
        return null;
    }
}
