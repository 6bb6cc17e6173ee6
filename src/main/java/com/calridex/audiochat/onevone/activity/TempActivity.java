/*
 * Passes a tapped push notification on to the app's notification click receiver and then closes
 * itself. The PushMessage parcelable is copied from this Intent into a new broadcast addressed by
 * explicit component name.
 */
package com.calridex.audiochat.onevone.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.calridex.audiochat.R;

import com.lormedex.calridex.mode.PushMessage;
import com.gj.basemodule.base.BaseMFragmentActivity;

public class TempActivity extends BaseMFragmentActivity {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_temp;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 将推送消息转发给通知点击广播接收器后关闭
        try {
            Intent realIntent = new Intent();
            realIntent.putExtra(
                    "extra_push_message",
                    getIntent().<PushMessage>getParcelableExtra("extra_push_message"));
            // The receiver is named by class name within this app's package, so the broadcast goes
            // only to that receiver.
            realIntent.setComponent(new ComponentName(
                    getPackageName(), "com.lormedex.calridex.receiver.PushNotificationClickReceiver"));
            sendBroadcast(realIntent);
        } finally {
            // Done in finally so the activity closes even if reading the extra or sending the
            // broadcast throws.
            finish();
        }
    }

    @Override
    public void setEventsListeners() {

    }

    @Override
    protected void initWidgets() {

    }
}
