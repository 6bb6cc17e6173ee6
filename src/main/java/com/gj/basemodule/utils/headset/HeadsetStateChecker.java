package com.gj.basemodule.utils.headset;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Watches the wired headset (and, with the Bluetooth permission, the Bluetooth headset) during a
 * call: the call's audio goes to the headset while one is connected, else to the loudspeaker.
 */
public class HeadsetStateChecker extends BroadcastReceiver {
    private final boolean bluetoothGranted;

    public HeadsetStateChecker(boolean bluetoothGranted) {
        this.bluetoothGranted = bluetoothGranted;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        if (bluetoothGranted) {
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        }
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())
                ? intent.getIntExtra("state", 0) == 1
                : intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0) == BluetoothProfile.STATE_CONNECTED;
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(!connected);
    }
}
