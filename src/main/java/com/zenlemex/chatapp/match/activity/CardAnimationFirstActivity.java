package com.zenlemex.chatapp.match.activity;

import android.app.Activity;
import android.content.Intent;

import com.gj.basemodule.common.OnSerialDialogDismissEvent;
import com.zenlemex.chatapp.activity.ExtrasActivity;

import org.greenrobot.eventbus.EventBus;

/** The match guide, one of the home screen's popups: its closing lets the popup queue go on. */
public class CardAnimationFirstActivity extends ExtrasActivity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CardAnimationFirstActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        }
    }
}
