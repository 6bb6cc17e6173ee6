/*
 * Starts the avatar guide with the int "from" as an extra, which ExtrasActivity then lists under
 * the class name.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;

/** The guide to upload an avatar. */
public class ChatGuideUploadAvatarActivity extends ExtrasActivity {
    public static void start(Activity activity, int from) {
        activity.startActivity(new Intent(activity, ChatGuideUploadAvatarActivity.class).putExtra("from", from));
    }
}
