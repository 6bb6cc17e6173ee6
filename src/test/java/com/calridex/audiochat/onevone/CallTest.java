/*
 * Base for call tests. Each test gets a fresh phone number, signs in through LoginRepository with
 * the server's last SMS code, saves the user, and waits until the server sees it online on the
 * socket before registering with EventBus. Call state, open-call and destroyed events are
 * collected in events. Helpers reach the fragment shown in the call screen, await server answers
 * and look up call records on the server.
 */
package com.calridex.audiochat.onevone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.event.CallDestroyedEvent;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserSettings;
import com.gj.basemodule.websocket.service.GPushManager;
import com.lormedex.calridex.reward.CallStateEvent;
import com.lormedex.calridex.reward.OpenCallActivityEvent;
import com.zenlemex.chatapp.AppTestSupport;
import com.zenlemex.login.http.LoginRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import io.reactivex.Observable;

import stub.server.ApiServer;
import stub.server.Calls;

/** Base of the call tests: a signed-in app user with its websocket up, and the events the call posts. */
public abstract class CallTest {
    /**
     * Filled by the three subscribers in posting order; record() returns the first CallStateEvent
     * in it.
     */
    protected final List<Object> events = new ArrayList<>();
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ApiServer server;
    protected UserInfoConfig me;

    @Subscribe
    public void onEvent(CallStateEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(OpenCallActivityEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(CallDestroyedEvent event) {
        events.add(event);
    }

    @Before
    public void signIn() {
        server = AppTestSupport.server();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        String phone = newPhone();
        await(LoginRepository.getInstance().sendLoginSms(phone));
        me = await(LoginRepository.getInstance().smsLogin(phone, server.lastSmsCode(phone)));
        UserInfoConfig.save(me);
        UserSettings.getInstance().setLogged(true);
        // The push manager is set to not calling and disconnected before onAppFront, and the wait
        // below holds until the server reports the user online.
        GPushManager.build().setCalling(false);
        GPushManager.build().disconnect();
        ChatCallManger.getInstance().onAppFront();
        AppTestSupport.waitUntil(() -> server.calls.socket.isOnline(me.id));
        // Registered last, so events posted during sign-in are not collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        // The call screens that a test leaves open, and their ringing call, outlive the test otherwise.
        BaseApp.getActivityStack().clear();
        ChatCallManger.getInstance().setCalling(false);
        ChatCallManger.getInstance().setFloating(false);
    }

    /** The answer of a server call (it arrives on the main looper). */
    @SuppressWarnings("unchecked")
    protected static <T> T await(Observable<T> call) {
        // A one-slot array lets the lambda store the value; only a non-null value ends the wait,
        // so a call that emits nothing leaves answer[0] null and the wait unfinished.
        Object[] answer = new Object[1];
        call.subscribe(value -> answer[0] = value);
        AppTestSupport.waitUntil(() -> answer[0] != null);
        return (T) answer[0];
    }

    protected static String newPhone() {
        // A 139 prefix and 8 zero-padded random digits, e.g. 42 gives 13900000042, so tests
        // usually sign in as distinct users.
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    protected CallPeer peer() throws Exception {
        return new CallPeer(newPhone());
    }

    /** The call screen that the app started last. */
    protected ActivityController<ChatCallActivity> startedCallScreen() {
        // Takes the next started activity Robolectric recorded, checks that it is the call screen,
        // and runs it through setup's lifecycle steps.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatCallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChatCallActivity.class, intent).setup();
    }

    protected static Fragment shown(ChatCallActivity screen) {
        // The fragment in the screen's e3 container; null until one is added.
        return screen.getSupportFragmentManager().findFragmentById(com.calridex.audiochat.R.id.e3);
    }

    protected static void waitShown(ChatCallActivity screen, Class<?> fragment) {
        // Waits for both the fragment's class and its view, since click and text read through
        // requireView.
        AppTestSupport.waitUntil(() -> fragment.isInstance(shown(screen)) && shown(screen).getView() != null);
    }

    protected static void click(ChatCallActivity screen, int id) {
        shown(screen).requireView().findViewById(id).performClick();
    }

    protected static String text(ChatCallActivity screen, int id) {
        return ((TextView) shown(screen).requireView().findViewById(id)).getText().toString();
    }

    /** The call between the two users, once the server has it. */
    protected Calls.Record call(String from, String to) {
        // Polls until a record from and to these ids appears, then returns the first such record.
        AppTestSupport.waitUntil(() -> find(from, to) != null);
        return find(from, to);
    }

    private Calls.Record find(String from, String to) {
        for (Calls.Record record : server.calls.records.values()) {
            if (record.from.equals(from) && record.to.equals(to)) {
                return record;
            }
        }
        return null;
    }

    protected CallStateEvent record() {
        for (Object event : events) {
            if (event instanceof CallStateEvent) {
                return (CallStateEvent) event;
            }
        }
        return null;
    }
}
