package com.gj.basemodule.listener;

/** A home screen tab's fragment, told when its tab is left, shown or tapped again. */
public interface TabFragmentListener {
    void onTabLeave();

    void onTabReselect();

    void onTabShow();
}
