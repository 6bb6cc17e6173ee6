/*
 * Runs phone-and-code login. sendCode asks LoginRepository to send an SMS, login exchanges the
 * phone and code for a UserInfoConfig, and onLoggedIn stores it and closes the screen. Both
 * requests go into one CompositeDisposable that onDestroy disposes. getCallingActivity decides the
 * exit: a caller that started this screen for a result gets RESULT_OK, and otherwise the main chat
 * screen opens.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserSettings;
import com.xianglianchat.videoyy.R;
import com.zenlemex.login.http.LoginRepository;

import io.reactivex.disposables.CompositeDisposable;
import lib.android.base.log.Logger;

/**
 * The login screen: phone number and SMS code. Started for a result (LoginHelper.needLogin) it
 * answers RESULT_OK once signed in; otherwise it opens the home screen.
 */
@Route(path = "/login/LoginActivity")
public class LoginActivity extends Activity {
    /**
     * Holds every pending request, so onDestroy can cancel them all together.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    private EditText phoneEdit;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        // When the intent carries a blocked uid, a notice shows the blocked name and uid; without
        // one, the notice keeps its layout visibility.
        String blockedUid = getIntent().getStringExtra("user_block_uid_key");
        if (!TextUtils.isEmpty(blockedUid)) {
            TextView notice = findViewById(R.id.tv_block_notice);
            notice.setText(getString(R.string.login_user_blocked, getIntent().getStringExtra("user_block_name_key"), blockedUid));
            notice.setVisibility(TextView.VISIBLE);
        }
        findViewById(R.id.btn_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void sendCode() {
        String phone = phoneEdit.getText().toString().trim();
        // A blank number, after trimming, is refused here and no SMS is requested.
        if (phone.isEmpty()) {
            toast(getString(R.string.login_phone_empty));
            return;
        }
        requests.add(LoginRepository.getInstance().sendLoginSms(phone)
                .subscribe(response -> toast(getString(R.string.login_code_sent)), this::onFailed));
    }

    private void login() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // The phone is checked before the code, so only one toast shows at a time.
        if (phone.isEmpty()) {
            toast(getString(R.string.login_phone_empty));
            return;
        }
        if (code.isEmpty()) {
            toast(getString(R.string.login_code_empty));
            return;
        }
        requests.add(LoginRepository.getInstance().smsLogin(phone, code).subscribe(this::onLoggedIn, this::onFailed));
    }

    private void onLoggedIn(UserInfoConfig user) {
        // The user is saved, marked as logged in and given to the logger before the screen leaves.
        UserInfoConfig.save(user);
        UserSettings.getInstance().setLogged(true);
        Logger.setUserId(user.id);
        // getCallingActivity is non-null only when this screen was started with
        // startActivityForResult.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
        } else {
            ARouter.getInstance().build("/chat/ChatMainActivity").navigation(this);
        }
        finish();
    }

    private void onFailed(Throwable error) {
        // The error's message is placed inside the failure text.
        toast(getString(R.string.login_failed, error.getMessage()));
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Disposing drops any answers that are still pending, so their callbacks do not run on a
        // destroyed screen.
        requests.dispose();
        super.onDestroy();
    }
}
