/*
 * Relays each received broadcast to one callback that its owner sets, without reading the intent.
 */
package com.lormedex.calridex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The "action_user_offline" broadcast (the account signed in elsewhere): calls the callback. */
public class UserOffLineReceiver extends BroadcastReceiver {

    public interface ReceiverCallback {
        void onUserOffline();
    }

    /**
     * Only one is held: setCallback replaces it, and while it is null broadcasts are ignored.
     */
    private ReceiverCallback callback;

    public void setCallback(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onUserOffline();
        }
    }
}
