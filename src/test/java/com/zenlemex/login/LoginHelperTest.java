/*
 * Robolectric tests of LoginHelper's login gate, each starting signed out with a bare Activity as
 * the caller. needLogin and judgeAutoLogin start LoginActivity for a result while signed out. A
 * full SMS-code login against the test ApiServer lets the gate pass afterwards. Each test reads
 * the started intents back from the shadow of the host or of the application to check request
 * codes, extras and task flags.
 */
package com.zenlemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.prefs.UserSettings;
import com.xianglianchat.videoyy.R;
import com.zenlemex.chatapp.AppTestSupport;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicInteger;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {
    /**
     * A plain Activity taken through its full lifecycle, used only as the caller whose started
     * intents the shadow records.
     */
    private Activity host;

    @Before
    public void setUp() {
        // The first assertions of the gate tests rely on starting signed out.
        AppTestSupport.signedOut();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void gateOpensLoginForResultAndTheLoginAnswersOk() {
        // Kept to read back the SMS code the server issued for the phone number.
        ApiServer server = AppTestSupport.server();
        assertTrue(LoginHelper.needLogin(host));
        // needLogin both answers true and starts the login screen, and the shadow hands back that
        // pending start.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_CODE_LOGIN, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("reportFlag", false));
        assertTrue(started.intent.getBooleanExtra("hideVisitor", false));

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        // Set by hand, because an activity built by Robolectric has no calling activity of its
        // own.
        shadowOf(screen).setCallingActivity(host.getComponentName());
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000003");
        screen.findViewById(R.id.btn_send_code).performClick();
        // Sending the code is asynchronous, so the test polls until the server holds a code for
        // that number before typing it in.
        AppTestSupport.waitUntil(() -> server.lastSmsCode("13800000003") != null);
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.lastSmsCode("13800000003"));
        screen.findViewById(R.id.btn_login).performClick();
        // Finishing is how the screen ends a successful login, and RESULT_OK shows it reported
        // success to its caller.
        AppTestSupport.waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        assertFalse(LoginHelper.needLogin(host));
        // After the login no second login screen is queued on the host.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void aRefusedLoginIsLogged() {
        AppTestSupport.server();
        // No code was requested for this number, so the typed code cannot match and the login is
        // refused.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000004");
        ((EditText) screen.findViewById(R.id.et_code)).setText("000000");
        screen.findViewById(R.id.btn_login).performClick();
        // The refusal is visible only as an ERROR-level log entry for /user/smsLogin, so the test
        // waits for that entry.
        AppTestSupport.waitUntil(() -> ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.contains("error -> url : /user/smsLogin : ") && log.type == android.util.Log.ERROR));
    }

    @Test
    public void autoLoginRunsTheBlockOnlyWhenLoggedIn() {
        AtomicInteger runs = new AtomicInteger();
        LoginHelper.judgeAutoLogin(host, () -> {
            runs.incrementAndGet();
            return null;
        });
        // While signed out the block does not run, and the login screen is started for a result
        // instead.
        assertEquals(0, runs.get());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());

        UserSettings.getInstance().setLogged(true);
        LoginHelper.judgeAutoLogin(host, () -> {
            runs.incrementAndGet();
            return null;
        });
        assertEquals(1, runs.get());
    }

    @Test
    public void startLoginClearsTheTask() {
        // Started from the application context rather than an activity, so the intent is read from
        // the application's shadow.
        LoginHelper.startLogin(RuntimeEnvironment.getApplication(), true, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Exact equality, so no flag other than NEW_TASK and CLEAR_TASK may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(intent.getBooleanExtra("reportFlag", false));
        assertTrue(intent.getBooleanExtra("preLogin", false));
    }

    @Test
    public void loginForResultStaysInTheCallersTask() {
        LoginHelper.startLoginForResult(host, true, 9);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);
        // NEW_TASK must be absent, because an activity started for a result in a new task does not
        // deliver its result back to host.
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
