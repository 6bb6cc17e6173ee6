package com.zenlemex.chatapp;

import com.gj.basemodule.BaseApp;
import com.zenlemex.login.LoginHelper;

/**
 * The application: the base module's process setup, then the login module's.
 */
public class ChatApp extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        LoginHelper.init(this);
    }
}
