package com.zenlemex.chatapp.mine.setting;

import com.zenlemex.chatapp.activity.ExtrasActivity;

/** The message settings (offline reminders). */
public class MsgSettingsActivity extends ExtrasActivity {
}
