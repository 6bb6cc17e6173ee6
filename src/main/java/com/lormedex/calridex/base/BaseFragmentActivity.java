package com.lormedex.calridex.base;

import android.os.Bundle;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * BaseMFragmentActivity with the data hooks under the names its subclasses use: after the layout,
 * fragments and listeners, onRestoreState (only when recreated), initViews(Bundle), bindListeners
 * and initData() run in that order.
 */
public abstract class BaseFragmentActivity extends BaseMFragmentActivity {

    protected void onRestoreState(Bundle savedInstanceState) {}
    protected void initViews(Bundle savedInstanceState) {}
    protected void bindListeners() {}
    protected void initData() {}

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        initViews(savedInstanceState);
        bindListeners();
        initData();
    }
}
