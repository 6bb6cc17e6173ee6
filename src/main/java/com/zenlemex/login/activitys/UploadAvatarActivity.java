package com.zenlemex.login.activitys;

import android.app.Activity;
import android.content.Intent;

import com.zenlemex.chatapp.activity.ExtrasActivity;

/** Asks a user without an avatar to upload one. */
public class UploadAvatarActivity extends ExtrasActivity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UploadAvatarActivity.class));
    }
}
