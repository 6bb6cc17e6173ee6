package com.gj.basemodule.listener;

/** A page inside a tab or pager, told when it is shown, hidden or asked to load. */
public interface PageCallback {
    void onPageShown();

    void requestLoad();

    void onPageHidden();
}
