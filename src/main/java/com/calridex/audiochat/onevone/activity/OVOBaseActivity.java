package com.calridex.audiochat.onevone.activity;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * Base of the one-to-one call pages: members first, then the page binds its call, and releases it
 * when it is destroyed.
 */
public abstract class OVOBaseActivity extends BaseMFragmentActivity {

    protected void initMembers() {
    }

    protected abstract void bindCallInfo();

    protected abstract void releaseCall();

    @Override
    protected void readConfigFromIntent() {
        initMembers();
    }

    @Override
    protected void onDataReady() {
        bindCallInfo();
    }

    @Override
    protected void onDestroy() {
        releaseCall();
        super.onDestroy();
    }
}
