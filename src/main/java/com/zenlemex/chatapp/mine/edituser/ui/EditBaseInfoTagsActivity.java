package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;

import com.zenlemex.chatapp.activity.ExtrasActivity;

import java.util.ArrayList;

/** Editing the user's base info tags (extra list: the tags with their values). */
public class EditBaseInfoTagsActivity extends ExtrasActivity {
    public static void start(Activity activity, int from, ArrayList<?> list) {
        activity.startActivity(new Intent(activity, EditBaseInfoTagsActivity.class).putExtra("from", from).putExtra("list", list));
    }
}
