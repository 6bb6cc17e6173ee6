/*
 * Shows a toast when the device loses its connection. One receiver is held as a process-wide
 * instance and listens for connectivity broadcasts on the application context. The registered flag
 * keeps repeated register or unregister calls from acting twice.
 */
package com.gj.basemodule.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gj.basemodule.R;

import tv.zenlemex.core.util.CoreUtils;

/**
 * Watches the connection for the whole app (BaseMFragmentActivity registers it with the first
 * activity and removes it with the last) and tells the user when it is lost.
 */
public class NetWorkChangeManger extends BroadcastReceiver {
    private static NetWorkChangeManger instance;
    private final Context context;
    private boolean registered;

    private NetWorkChangeManger(Context context) {
        // Holds the application context rather than the caller's, so the shared instance does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized NetWorkChangeManger build(Context context) {
        // A new instance replaces the old one only when the application context differs.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NetWorkChangeManger(context);
        }
        return instance;
    }

    public void registerNetWorkChange() {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public void unRegisterNetWorkChange() {
        if (registered) {
            // The flag guards this because unregistering a receiver that is not registered throws.
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only the loss of a connection is reported; getting one back shows nothing.
        if (info == null || !info.isConnected()) {
            CoreUtils.showToast(R.string.network_unavailable);
        }
    }
}
