package com.lormedex.calridex.reward;

import android.app.Activity;

/** Posted on EventBus by BaseMFragmentActivity when it resumes. */
public class ActivityResumeEvent {
    public final Activity activity;

    public ActivityResumeEvent(Activity activity) {
        this.activity = activity;
    }
}
