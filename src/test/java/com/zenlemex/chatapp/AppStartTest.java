/*
 * Robolectric tests of the launcher flow and the login screen against the stub ApiServer. setUp
 * signs out and sets the privacy dialog flag before every test, so each test starts like a fresh
 * install. The main test refuses consent, then agrees, logs in with the server's SMS code, checks
 * that a second start goes straight to ChatMainActivity, and reads the analytics and push log
 * lines. The second test checks that an empty phone or an empty code is refused with a toast.
 */
package com.zenlemex.chatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;


import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserSettings;
import com.xianglianchat.videoyy.R;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.activity.ChatWelcomeActivity;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.signedOut();
        // A fresh install has not agreed to the privacy terms.
        UserSettings.getInstance().setShowPrivateDialog(true);
    }

    /** Starts the launcher; agrees to the privacy terms when asked (asked tells whether it must be). */
    private Intent launch(boolean asked) {
        ChatWelcomeActivity welcome = Robolectric.buildActivity(ChatWelcomeActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Fails unless the consent dialog is showing exactly when the caller expects it.
        assertEquals(asked, consent != null && consent.isShowing());
        if (asked) {
            consent.findViewById(R.id.btnDialogPositive).performClick();
        }
        // The welcome screen finishes both after agreement and when no consent is needed. The next
        // started intent shows where it went.
        assertTrue(welcome.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksConsentAndLogsInThroughTheLoginScreenAndTheNextStartSkipsBoth() {
        ChatWelcomeActivity refused = Robolectric.buildActivity(ChatWelcomeActivity.class).setup().get();
        // Refusing consent finishes the welcome screen without starting any activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogNegative).performClick();
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Intent login = launch(true);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000001");
        screen.findViewById(R.id.btn_send_code).performClick();
        // The stub server records the code it sends, and the test waits for it before typing it
        // in.
        AppTestSupport.waitUntil(() -> server.lastSmsCode("13800000001") != null);
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.lastSmsCode("13800000001"));
        screen.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitUntil(screen::isFinishing);

        assertTrue(UserSettings.getInstance().logged);
        assertFalse(UserInfoConfig.getInstance().id.isEmpty());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), home.getComponent().getClassName());

        // The second start asks for no consent and goes straight to ChatMainActivity because the
        // user is now logged in.
        home = launch(false);
        assertEquals(ChatMainActivity.class.getName(), home.getComponent().getClassName());
        // With the terms agreed, the screens make the analytics and push calls.
        Robolectric.buildActivity(ChatMainActivity.class, home).setup().pause().stop().destroy();
        // Running the main screen through its lifecycle makes the resume calls that write the
        // MobclickAgent and JPushInterface log lines checked here.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.equals("session resume ChatMainActivity")));
        assertTrue(ShadowLog.getLogsForTag("JPushInterface").stream().anyMatch(log -> log.msg.equals("resume ChatMainActivity")));
    }

    @Test
    public void emptyPhoneOrCodeIsRefused() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no phone typed, login shows the empty phone toast. With a phone but no code, it
        // shows the empty code toast. Either way the screen stays open and the user stays logged
        // out.
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.login_phone_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000002");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.login_code_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(UserSettings.getInstance().logged);
    }
}
