/*
 * Opens the voice-card recording screen, and start passes the caller's from value on as the from
 * extra.
 */
package com.zenlemex.chatapp.record;

import android.content.Context;
import android.content.Intent;

import com.zenlemex.chatapp.activity.ExtrasActivity;

/** Recording the user's voice card. */
public class RecordVoiceActivity extends ExtrasActivity {
    public static void start(Context context, int from) {
        context.startActivity(new Intent(context, RecordVoiceActivity.class).putExtra("from", from));
    }
}
