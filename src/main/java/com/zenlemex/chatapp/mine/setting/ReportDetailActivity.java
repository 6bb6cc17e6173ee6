package com.zenlemex.chatapp.mine.setting;

import com.zenlemex.chatapp.activity.ExtrasActivity;

/** A report about a user (extras report_id, user_id, user_nickname). */
public class ReportDetailActivity extends ExtrasActivity {
}
