package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.prefs.UserSettings;
import com.zenlemex.login.LoginHelper;

/**
 * The launch page: with a stored session it opens the home screen, else the login screen.
 */
public class ChatWelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserSettings.getInstance().logged) {
            ARouter.getInstance().build("/chat/ChatMainActivity").navigation(this);
        } else {
            LoginHelper.startLogin(this, false);
        }
        finish();
    }
}
