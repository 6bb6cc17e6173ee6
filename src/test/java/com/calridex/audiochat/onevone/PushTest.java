/*
 * Robolectric tests for how the app handles a server push: deliver() broadcasts the push as JSON
 * to the app's own package, and tapLatestNotification() follows the newest notification's tap.
 * With an activity in front, a call push opens the incoming call screen at once. With none in
 * front, it posts a notification whose tap goes through TempActivity and then the welcome screen
 * before the call screen appears. Each test sets BaseApp.frontActivityCount to 0 first so
 * foreground state from other tests does not leak in.
 */
package com.calridex.audiochat.onevone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.activity.TempActivity;
import com.calridex.audiochat.onevone.fragment.IncomingFragment;
import com.gj.basemodule.BaseApp;
import com.google.gson.Gson;
import com.zenlemex.chatapp.AppTestSupport;
import com.zenlemex.chatapp.activity.ChatWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends CallTest {

    /** The push service hands the server's push to the app. */
    private void deliver(Map<String, Object> push) {
        // setPackage keeps the broadcast to this app's receivers; draining the main looper lets
        // the receiver run before deliver() returns.
        app.sendBroadcast(new Intent("com.lormedex.calridex.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", new Gson().toJson(push)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification tapLatestNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The newest notification is the last in the shadow's list, at size minus 1.
        Notification notification = shadowOf(manager).getAllNotifications().get(shadowOf(manager).size() - 1);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TempActivity.class.getName(), tap.getComponent().getClassName());
        // The trampoline finishes in onCreate, so it never comes to the front.
        Robolectric.buildActivity(TempActivity.class, tap).create();
        shadowOf(Looper.getMainLooper()).idle();
        return notification;
    }

    @Test
    public void callPushInTheForegroundOpensTheIncomingScreen() throws Exception {
        CallPeer caller = peer();
        // A fee of 20 for me is expected on the incoming screen as call_price with 20.
        server.calls.fees.put(me.id, 20L);
        caller.post("/mf/call/requestCall", "uid", me.id, "type", "1");
        BaseApp.frontActivityCount = 0;
        // Setting up a plain activity brings the app to the front, so the push should open the
        // call screen rather than post a notification.
        Robolectric.buildActivity(Activity.class).setup();
        deliver(server.calls.lastPush(me.id));
        AppTestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        ChatCallActivity screen = startedCallScreen().get();
        waitShown(screen, IncomingFragment.class);
        assertEquals(app.getString(R.string.call_price, 20), text(screen, R.id.tvCallTips));
    }

    @Test
    public void callPushInTheBackgroundIsANotificationThatOpensTheCall() throws Exception {
        CallPeer caller = peer();
        caller.post("/mf/call/requestCall", "uid", me.id, "type", "0");
        BaseApp.frontActivityCount = 0;
        deliver(server.calls.lastPush(me.id));
        Notification notification = tapLatestNotification();
        // Call notifications use the gj_call channel; the tap leads first to ChatWelcomeActivity,
        // and after 100 ms of main-looper time the call screen starts.
        assertEquals("gj_call", notification.getChannelId());
        assertEquals(ChatWelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        AppTestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        waitShown(startedCallScreen().get(), IncomingFragment.class);
    }

    @Test
    public void otherPushShowsTheNameAndOpensTheAppFromTheBackground() {
        Map<String, Object> push = new HashMap<>();
        push.put("type", "welcome");
        push.put("nickname", "Anna");
        push.put("title", "News");
        // The content holds the nickname, a full-width colon and the message; the notification is
        // expected to show the nickname as its title and only the text after the colon.
        push.put("content", "Anna：hello");
        BaseApp.frontActivityCount = 0;
        deliver(push);
        Notification notification = tapLatestNotification();
        assertEquals("Anna", shadowOf(notification).getContentTitle());
        assertEquals("hello", shadowOf(notification).getContentText());
        assertEquals(ChatWelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
