package com.gj.rong.fragment;

import kotlin.jvm.functions.Function0;

public final class ConversationFragmentCallback implements Function0 {
    public final RongConversationFragment fragment;
    public ConversationFragmentCallback(RongConversationFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * Forwards each invocation to the fragment's onScrolledToTop; the result is always null.
     */
    @Override public final Object invoke() {
        this.fragment.onScrolledToTop();
        return null;
    }
}
