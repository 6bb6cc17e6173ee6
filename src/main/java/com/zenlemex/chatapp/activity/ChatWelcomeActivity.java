package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.prefs.UserSettings;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.xianglianchat.videoyy.R;
import com.zenlemex.login.LoginHelper;

/**
 * The launch page: until the privacy terms are agreed it asks for them (refusing closes the app);
 * then with a stored session it opens the home screen, else the login screen.
 */
public class ChatWelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserSettings.getInstance().isShowPrivateDialog) {
            new CommonDialog.Builder(this).setTitle(R.string.privacy_title).setMessage(R.string.privacy_message)
                    .setPositiveText(R.string.privacy_agree).setNegativeText(getString(R.string.privacy_refuse))
                    .setPositiveListener(v -> {
                        UserSettings.getInstance().setShowPrivateDialog(false);
                        start();
                    })
                    .setNegativeListener(v -> finish())
                    .setCancelable(false).build().show();
        } else {
            start();
        }
    }

    private void start() {
        if (UserSettings.getInstance().logged) {
            ARouter.getInstance().build("/chat/ChatMainActivity").navigation(this);
        } else {
            LoginHelper.startLogin(this, false);
        }
        finish();
    }
}
