/*
 * Checks three parts of the call flow outside a full call: the waiting text of VideoCallViewModel
 * under a controlled clock, the incoming-call notification and its tap path, and the call-in page
 * with its accept button. Each test starts from CallTest's signed-in user. The scheduler hooks and
 * the base-info file set here are reset after every test, so later tests see the normal schedulers
 * and base info.
 */
package com.calridex.audiochat.onevone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.activity.OVORoomCallInActivity;
import com.calridex.audiochat.onevone.activity.TempActivity;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.event.OnAcceptCallEvent;
import com.calridex.audiochat.onevone.helper.CallNotificationHelper;
import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel;
import com.lormedex.calridex.mode.PushMessage;
import com.zenlemex.chatapp.AppTestSupport;
import com.zenlemex.login.model.MFConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class CallPartsTest extends CallTest {

    @After
    public void resetSchedulers() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
        RxJavaPlugins.setIoSchedulerHandler(null);
        MFConfig.getInstance().localBaseInfoFile = null;
    }

    /**
     * Moves the test clock forward, then runs the main looper's pending work, so values the timers
     * post to the main thread are visible before the asserts.
     */
    private static void tick(TestScheduler time, int seconds) {
        time.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void waitingDotsStopWithoutTipsAndTipsShowEverySixSecondsUntilNoneAreLeft() throws Exception {
        TestScheduler time = new TestScheduler();
        // Timers on the computation scheduler advance only through tick, and io work runs at once
        // on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // With no tips file, the dots read "." at 2 seconds and still read "." at 4 seconds.
        VideoCallViewModel plain = new VideoCallViewModel(app);
        tick(time, 2);
        assertEquals(".", plain.getWaitTips().getValue());
        tick(time, 2);
        assertEquals(".", plain.getWaitTips().getValue());

        // A base-info file with one video tip: the tip is current at 2 seconds, the dots read ".."
        // at 3, and after 9 seconds they are back to ".".
        File info = File.createTempFile("base", ".json");
        Files.writeString(info.toPath(), "{\"videoTips\":[\"Say hello\"]}");
        MFConfig.getInstance().localBaseInfoFile = info;
        VideoCallViewModel tipped = new VideoCallViewModel(app);
        tick(time, 2);
        assertEquals("Say hello", tipped.getCurrentWaitTips().getValue());
        tick(time, 1);
        assertEquals("..", tipped.getWaitTips().getValue());
        tick(time, 5);
        tick(time, 1);
        assertEquals(".", tipped.getWaitTips().getValue());
    }

    @Test
    public void callNotificationGoesOnItsOwnChannelAndOpensThePushOnTap() {
        PushMessage message = new PushMessage();
        message.logId = 5;
        Intent push = new Intent().putExtra("extra_push_message", message);
        // The push intent carries logId 5, which must come through the notification, the tap and
        // the relay unchanged.
        CallNotificationHelper.showCallNotification(app, push, "Anna", "video call");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("gj_call"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("gj_call", notification.getChannelId());
        assertEquals("Anna", shadowOf(notification).getContentTitle());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TempActivity.class.getName(), tap.getComponent().getClassName());

        // Starting TempActivity with the tap intent sends one broadcast to the push click receiver
        // carrying the same message.
        Robolectric.buildActivity(TempActivity.class, tap).setup();
        Intent relayed = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.lormedex.calridex.receiver.PushNotificationClickReceiver", relayed.getComponent().getClassName());
        assertEquals(5, relayed.<PushMessage>getParcelableExtra("extra_push_message").logId);
    }

    @Test
    public void callInPageShowsTheCallerAndOpensTheIncomingCall() throws Exception {
        CallPeer caller = peer();
        // A call from the peer with id 42 and fee 50: the tips line uses the call_price text with
        // 50, and the caller's name, loaded later, reads "user" followed by the peer id.
        OVORequestCallModel call = new OVORequestCallModel();
        call.lastCallId = 42;
        call.lastFromUid = Integer.parseInt(caller.id);
        call.fee = 50;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OVORoomCallInActivity.start(host, call);
        OVORoomCallInActivity page = Robolectric.buildActivity(OVORoomCallInActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.call_price, 50), ((TextView) page.findViewById(R.id.tvCallTips)).getText().toString());
        AppTestSupport.waitUntil(() -> ((TextView) page.findViewById(R.id.tvCallName)).getText().toString().equals("user" + caller.id));

        // Accepting starts the call screen with type 3 and stores call id 42 in the manager; the
        // page finishes when OnAcceptCallEvent is posted.
        page.findViewById(R.id.btnCallAccept).performClick();
        Intent incoming = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatCallActivity.class.getName(), incoming.getComponent().getClassName());
        assertEquals(3, incoming.getIntExtra("EXTRA_TYPE", 0));
        assertEquals(42, ChatCallManger.getInstance().getCallId());
        EventBus.getDefault().post(new OnAcceptCallEvent());
        assertTrue(page.isFinishing());
    }
}
