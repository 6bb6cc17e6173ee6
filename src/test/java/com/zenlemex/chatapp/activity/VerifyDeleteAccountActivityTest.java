package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserSettings;
import com.zenlemex.chatapp.AppTestSupport;
import com.zenlemex.chatapp.R;
import com.zenlemex.chatapp.widgets.ConfirmDeleteAccountDialog;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VerifyDeleteAccountActivityTest {

    private static DialogFragment confirmDialog(VerifyDeleteAccountActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmDeleteAccountDialog) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void anEmptyOrShortPhoneIsRefusedAndTheClearIconFollowsTheField() {
        ActivityController<VerifyDeleteAccountActivity> controller = Robolectric.buildActivity(VerifyDeleteAccountActivity.class).setup();
        VerifyDeleteAccountActivity screen = controller.get();
        EditText phone = screen.findViewById(R.id.etPhone);
        screen.findViewById(R.id.tvSendCode).performClick();
        assertEquals(screen.getString(R.string.input_mobile_11), ShadowToast.getTextOfLatestToast());

        phone.setText("1380000");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivDeletePhone).getVisibility());
        screen.findViewById(R.id.tvSendCode).performClick();
        assertEquals(screen.getString(R.string.invalid_mobile), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.tvSendCode).isEnabled());
        assertNull(AppTestSupport.server().lastSmsCode("1380000"));

        screen.findViewById(R.id.btnConfirm).performClick();
        assertEquals(screen.getString(R.string.please_input_verify_code), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.ivDeletePhone).performClick();
        assertEquals("", phone.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ivDeletePhone).getVisibility());
        controller.destroy();
    }

    @Test
    public void deletingTheAccountLogsOutToTheLoginScreenAndTheAccountIsGone() {
        ApiServer server = AppTestSupport.server();
        String mobile = "13800001102";
        AppTestSupport.signedIn(mobile);
        String uid = UserInfoConfig.getInstance().id;
        ActivityController<VerifyDeleteAccountActivity> controller = Robolectric.buildActivity(VerifyDeleteAccountActivity.class).setup();
        VerifyDeleteAccountActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.etPhone)).setText(mobile);
        TextView sendCode = screen.findViewById(R.id.tvSendCode);
        sendCode.performClick();
        AppTestSupport.waitUntil(() -> !sendCode.isEnabled());
        assertEquals("60s", sendCode.getText().toString());

        ((EditText) screen.findViewById(R.id.etVerifyCode)).setText(server.lastSmsCode(mobile));
        screen.findViewById(R.id.btnConfirm).performClick();
        AppTestSupport.waitUntil(() -> confirmDialog(screen) != null);
        DialogFragment confirm = confirmDialog(screen);
        confirm.getDialog().findViewById(com.gj.basemodule.R.id.btnDialogPositive).performClick();
        AppTestSupport.waitUntil(screen::isFinishing);

        assertFalse(UserSettings.getInstance().logged);
        assertFalse(server.users.containsKey(uid));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        controller.destroy();
    }
}
