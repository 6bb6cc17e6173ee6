package com.gj.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The "login_status_change_action" broadcast: hands its login_status_type (1 signed in, else signed out) on. */
public class LoginStatusChangeReceiver extends BroadcastReceiver {

    public interface OnStatusChangeListener {
        void onStatusChanged(int type);
    }

    private OnStatusChangeListener listener;

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onStatusChanged(intent.getIntExtra("login_status_type", 0));
        }
    }
}
