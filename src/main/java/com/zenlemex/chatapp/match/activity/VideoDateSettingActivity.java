/*
 * Opens the video-date settings screen from any Context, and start passes nothing to the screen on
 * its Intent.
 */
package com.zenlemex.chatapp.match.activity;

import android.content.Context;
import android.content.Intent;

import com.zenlemex.chatapp.activity.ExtrasActivity;

/** The video-date settings. */
public class VideoDateSettingActivity extends ExtrasActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, VideoDateSettingActivity.class));
    }
}
