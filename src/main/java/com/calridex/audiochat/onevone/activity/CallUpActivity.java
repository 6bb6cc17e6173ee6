/*
 * Relays a call-up request from an Intent onto the EventBus and then closes at once. The activity
 * has no widgets or listeners of its own; it only turns a LOG_ID extra into a CallUpEvent.
 */
package com.calridex.audiochat.onevone.activity;

import android.os.Bundle;

import com.calridex.audiochat.R;

import com.lormedex.calridex.reward.CallUpEvent;
import com.gj.basemodule.base.BaseMFragmentActivity;

import org.greenrobot.eventbus.EventBus;

public class CallUpActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_call_up;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing LOG_ID yields 0, so subscribers get a CallUpEvent with id 0 rather than no
        // event.
        int logId = getIntent().getIntExtra(CallIntentKeys.LOG_ID, 0);
        EventBus.getDefault().post(new CallUpEvent(logId));
        // Finishes in the same initData pass, so the layout is shown for at most a moment.
        finish();
    }

    @Override
    public void setEventsListeners() {

    }

    @Override
    protected void initWidgets() {

    }

}
