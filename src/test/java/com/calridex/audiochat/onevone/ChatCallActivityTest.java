/*
 * Robolectric tests that drive the one-to-one call screen through whole calls against a stub
 * server, playing the peer's side by posting to the server's call endpoints. Each test opens a
 * call either with calling(), which starts an outgoing call, or with ringing(), which has the peer
 * request a call and returns a screen already showing IncomingFragment. The tests then wait for
 * the screen to swap fragments, finish, toast or produce the call record read by record(), and
 * they read the shared ChatCallManger singleton for the call id and the busy, calling and floating
 * flags. Every test ends each call it opens before returning.
 */
package com.calridex.audiochat.onevone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.CallUpActivity;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.fragment.CallUpFragment;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.fragment.IncomingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallIncomingFragment118;
import com.calridex.audiochat.onevone.fragment.VideoCallOutgoingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.calridex.audiochat.onevone.service.CallService;
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.websocket.service.GPushManager;
import com.gj.rong.ChatTestSupport;
import com.lormedex.calridex.reward.CallStateEvent;
import com.lormedex.calridex.reward.OpenCallActivityEvent;
import com.tencent.imsdk.v2.V2TIMManager;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.calridex.audiochat.onevone.event.CallDestroyedEvent;
import com.zenlemex.chatapp.AppTestSupport;
import com.zenlemex.chatapp.repository.VerifyCodeService;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.server.Calls;
import tv.zenlemex.core.message.MessageManager;

@RunWith(RobolectricTestRunner.class)
public class ChatCallActivityTest extends CallTest {

    /** The peer calls me; the app shows the ringing screen as a call push does (callType 3). */
    private ActivityController<ChatCallActivity> ringing(CallPeer peer, boolean video) throws Exception {
        // The peer's request picks the call type from the flag, "0" for video and "1" for voice,
        // and the stub's reply carries the new call's logId under data.logId.
        int logId = peer.post("/mf/call/requestCall", "uid", me.id, "type", video ? "0" : "1")
                .getAsJsonObject("data").get("logId").getAsInt();
        // The logId goes into the manager before the screen starts, so getCallId() already names
        // this call when later steps read it back.
        ChatCallManger.getInstance().setCallId(logId);
        // callType 3 is the push-started ringing case; the trailing 30L is the price that the
        // incoming voice test later expects in tvCallTips as call_price with 30.
        ChatCallActivity.startVideoCall(app, peer.id, 3, video, 0, 0, 0, 30L);
        ActivityController<ChatCallActivity> screen = startedCallScreen();
        // Returning only once IncomingFragment is shown lets callers click accept or hang up
        // straight away.
        waitShown(screen.get(), IncomingFragment.class);
        return screen;
    }

    private ActivityController<ChatCallActivity> calling(CallPeer peer, boolean video) {
        // callType 2 opens the screen as the caller; unlike ringing() no call id is set here, so
        // tests that hang up early first wait for getCallId() to match the server's logId.
        ChatCallActivity.startVideoCall(app, peer.id, 2, video, 0, 0, 0);
        ActivityController<ChatCallActivity> screen = startedCallScreen();
        call(me.id, peer.id);
        return screen;
    }

    @Test
    public void outgoingVideoCallIsAnsweredTalkedAndHungUp() throws Exception {
        // The base info file of the server's config, as the home screen keeps it: the waiting tips.
        MFConfig config = await(LoginRepository.getInstance().getConfig());
        // Downloads the config's base-info file to a temp path so the outgoing screen has waiting
        // tips to show; it is cleared again once the call is answered.
        config.localBaseInfoFile = await(VerifyCodeService.getInstance().downloadFile(config.baseInfo, File.createTempFile("base", ".json").getPath()));
        // A non-empty acceptTips is expected to replace the waiting tip once the call is answered;
        // it is reset to empty after that check.
        server.calls.acceptTips = "Calls are kept private";
        CallPeer peer = peer();
        ChatCallActivity screen = calling(peer, true).get();
        // Starting an outgoing call is expected to post OpenCallActivityEvent as the first
        // recorded event.
        assertTrue(events.get(0) instanceof OpenCallActivityEvent);
        waitShown(screen, VideoCallOutgoingFragment.class);
        // The expected name is "user" followed by the peer's id.
        AppTestSupport.waitUntil(() -> text(screen, R.id.tvCallName).equals("user" + peer.id));
        // The outgoing tip is one of the server's video tips, so the test checks membership rather
        // than an exact string.
        AppTestSupport.waitUntil(() -> server.home.videoTips.contains(text(screen, R.id.tvCallTips)));
        Calls.Record record = call(me.id, peer.id);

        // The peer answers with the record's logId, which should switch the screen from the
        // outgoing to the running video fragment.
        peer.post("/mf/call/acceptCall", "logId", String.valueOf(record.logId));
        waitShown(screen, VideoCallRunningFragment.class);
        assertEquals("Calls are kept private", text(screen, R.id.tvCallTips));
        // Shared stub and config state is reset by hand so later tests see no accept tip and no
        // base-info file.
        server.calls.acceptTips = "";
        config.localBaseInfoFile = null;
        assertTrue(ChatCallManger.getInstance().isBusy());
        // The peer's signal list shows what the app sent it; after answering, acceptCall should
        // arrive.
        AppTestSupport.waitUntil(() -> peer.signals.contains("acceptCall"));

        click(screen, R.id.btnCallHangUp);
        AppTestSupport.waitUntil(screen::isFinishing);
        // My hang-up moves the server record to "ended" and the peer receives onHangUpCall.
        assertEquals("ended", record.state);
        AppTestSupport.waitUntil(() -> peer.signals.contains("onHangUpCall"));
        CallStateEvent line = record();
        assertEquals(me.id, line.getFromUid());
        assertTrue(line.getConnected());
        assertFalse(ChatCallManger.getInstance().isCalling());
    }

    @Test
    public void incomingVoiceCallShowsPeerAndPriceAndIsAccepted() throws Exception {
        CallPeer peer = peer();
        // vdReward is true on the stub only while the config is fetched, then switched back so
        // other tests see it false.
        server.home.vdReward = true;
        await(LoginRepository.getInstance().getConfig());
        server.home.vdReward = false;
        ChatCallActivity screen = ringing(peer, false).get();
        AppTestSupport.waitUntil(() -> text(screen, R.id.tvCallName).equals("user" + peer.id));
        // The price comes from the 30 passed by ringing(), formatted through call_price.
        assertEquals(app.getString(R.string.call_price, 30), text(screen, R.id.tvCallTips));

        click(screen, R.id.btnCallAccept);
        waitShown(screen, CallingFragment.class);
        // A voice call is expected to run in CallingFragment, never in the video running fragment.
        assertFalse(shown(screen) instanceof VideoCallRunningFragment);
        assertEquals("running", call(peer.id, me.id).state);
        AppTestSupport.waitUntil(() -> peer.signals.contains("onAcceptCall"));
        // During the call the fetched vdReward value is expected in vdRewardShadow while vdReward
        // itself reads false.
        assertFalse(MFConfig.getInstance().vdReward);
        assertTrue(MFConfig.getInstance().vdRewardShadow);
        // The peer's hang-up alone must close my screen.
        peer.post("/mf/call/hangUp", "logId", String.valueOf(call(peer.id, me.id).logId));
        AppTestSupport.waitUntil(screen::isFinishing);
    }

    @Test
    public void refusalsEndTheCallWithARecordAndToastUnlessTimedOut() throws Exception {
        CallPeer callee = peer();
        ChatCallActivity outgoing = calling(callee, false).get();
        // A refusal with extra "timeout" is the unanswered-ring case: no toast is expected and the
        // record text is U0.
        callee.post("/mf/call/refuseCall", "logId", String.valueOf(call(me.id, callee.id).logId), "extra", "timeout");
        AppTestSupport.waitUntil(outgoing::isFinishing);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(app.getString(R.string.U0), record().getText());

        // Clears events before the second call so its assertions look only at that call's events.
        events.clear();
        CallPeer caller = peer();
        ChatCallActivity incoming = ringing(caller, false).get();
        // Hanging up while ringing refuses the incoming call: the server record becomes "refused",
        // a d1 toast shows, the record text is V0 and the caller gets onRefuseCall.
        click(incoming, R.id.btnCallHangUp);
        AppTestSupport.waitUntil(incoming::isFinishing);
        assertEquals("refused", call(caller.id, me.id).state);
        assertEquals(app.getString(R.string.d1), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.V0), record().getText());
        AppTestSupport.waitUntil(() -> caller.signals.contains("onRefuseCall"));
    }

    /** The text of the last line of the chat with the user. */
    private static String lastChatLine(String uid) {
        // Opens the chat with the user and takes its message list; rows are read through the
        // adapter, not from positions on screen.
        androidx.recyclerview.widget.RecyclerView list = ChatTestSupport.openChat(uid).findViewById(chat.rong.base.R.id.chat_list);
        // The chat fills asynchronously, so this waits for at least one row before reading the
        // last one at itemCount minus 1.
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return ((TextView) ChatTestSupport.row(list, list.getAdapter().getItemCount() - 1).itemView
                .findViewById(chat.rong.base.R.id.chat_left_tv)).getText().toString();
    }

    @Test
    public void refusedAndTalkedCallsLeaveTheirRecordInTheChatWithThePeer() throws Exception {
        // The home screen is set up so the app logs in to the messaging service; the test waits
        // for that login to match me.id before placing calls.
        ActivityController<ChatMainActivity> home = Robolectric.buildActivity(ChatMainActivity.class).setup();
        try {
            AppTestSupport.waitUntil(() -> me.id.equals(V2TIMManager.getInstance().getLoginUser()));
            CallPeer callee = peer();
            ActivityController<ChatCallActivity> outgoing = calling(callee, false);
            callee.post("/mf/call/refuseCall", "logId", String.valueOf(call(me.id, callee.id).logId), "extra", "timeout");
            AppTestSupport.waitUntil(outgoing.get()::isFinishing);
            // The finished call screen is taken through the rest of its lifecycle before the chat
            // is opened.
            outgoing.pause().stop().destroy();
            // The timed-out refusal leaves the same U0 text in the chat with the callee as in the
            // call record.
            assertEquals(app.getString(R.string.U0), lastChatLine(callee.id));

            events.clear();
            CallPeer caller = peer();
            ChatCallActivity incoming = ringing(caller, true).get();
            click(incoming, R.id.btnCallAccept);
            waitShown(incoming, VideoCallRunningFragment.class);
            caller.post("/mf/call/hangUp", "logId", String.valueOf(call(caller.id, me.id).logId));
            // After the caller hangs up, the test waits for the record, then expects it to be
            // connected and its text to be the last line in the chat with the caller.
            AppTestSupport.waitUntil(() -> record() != null);
            assertTrue(record().getConnected());
            assertEquals(record().getText(), lastChatLine(caller.id));
        } finally {
            // Tears down the home screen and the chat screens even on failure, so later tests
            // start with no screens open.
            home.pause().stop().destroy();
            ChatTestSupport.leaveScreens();
        }
    }

    @Test
    public void cancelBeforeAnswerEndsBothSides() throws Exception {
        CallPeer callee = peer();
        ChatCallActivity outgoing = calling(callee, false).get();
        waitShown(outgoing, CallUpFragment.class);
        // The hang-up below must act on this call, so the test waits until the manager's id
        // matches the server's logId.
        AppTestSupport.waitUntil(() -> ChatCallManger.getInstance().getCallId() == call(me.id, callee.id).logId);
        click(outgoing, R.id.btnCallHangUp);
        AppTestSupport.waitUntil(outgoing::isFinishing);
        // Cancelling before an answer marks the server record "cancelled", shows the J0 toast,
        // tags the record CANCEL_CALL_OR_ON_CANCEL_CALL and sends cancelCall to the callee.
        assertEquals("cancelled", call(me.id, callee.id).state);
        assertEquals(app.getString(R.string.J0), ShadowToast.getTextOfLatestToast());
        assertEquals("CANCEL_CALL_OR_ON_CANCEL_CALL", record().getTag());
        AppTestSupport.waitUntil(() -> callee.signals.contains("cancelCall"));

        // The server's config asks for the newer incoming video call screen.
        server.home.newCallStyle = true;
        // Syncs the config from the network and waits for newCallStyle to reach AppConfig before
        // resetting the stub's flag.
        ChatAppConfigDataHelper.getInstance().startSyncDataFromNetwork(null, null);
        AppTestSupport.waitUntil(() -> AppConfig.getInstance().newCallStyle);
        server.home.newCallStyle = false;
        CallPeer caller = peer();
        ActivityController<ChatCallActivity> incoming = ringing(caller, true);
        // With newCallStyle on, an incoming video call is expected to show
        // VideoCallIncomingFragment118.
        assertTrue(shown(incoming.get()) instanceof VideoCallIncomingFragment118);
        // The local flag is reset right after the check so later tests get the default incoming
        // screen.
        AppConfig.getInstance().newCallStyle = false;
        // The caller's cancel closes my ringing screen; once it is destroyed, the last event is
        // CallDestroyedEvent and the manager no longer reports a call.
        caller.post("/mf/call/cancelCall", "logId", String.valueOf(call(caller.id, me.id).logId));
        AppTestSupport.waitUntil(incoming.get()::isFinishing);
        incoming.pause().stop().destroy();
        assertTrue(events.get(events.size() - 1) instanceof CallDestroyedEvent);
        assertFalse(ChatCallManger.getInstance().isCalling());
    }

    @Test
    public void callResumeWithoutDataLeavesTheRingingScreen() throws Exception {
        CallPeer callee = peer();
        ChatCallActivity screen = calling(callee, false).get();
        waitShown(screen, CallUpFragment.class);
        // Posts an onCallResume socket message with errno 0 and no call data; draining the main
        // looper lets it be handled before the check.
        MessageManager.getInstance().post("{\"method\":\"onCallResume\",\"errno\":\"0\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without data, the resume must not move the outgoing screen off CallUpFragment.
        assertTrue(shown(screen) instanceof CallUpFragment);
        AppTestSupport.waitUntil(() -> ChatCallManger.getInstance().getCallId() == call(me.id, callee.id).logId);
        click(screen, R.id.btnCallHangUp);
        AppTestSupport.waitUntil(screen::isFinishing);
    }

    @Test
    public void runningCallResumesAfterTheSocketDropsAndTheScreenIsRecreated() throws Exception {
        CallPeer caller = peer();
        ActivityController<ChatCallActivity> screen = ringing(caller, true);
        click(screen.get(), R.id.btnCallAccept);
        waitShown(screen.get(), VideoCallRunningFragment.class);
        // The call id is kept to check that the same call survives the reconnect.
        int room = ChatCallManger.getInstance().getCallId();

        // Clears the push manager's calling flag before dropping the socket, then recreates the
        // screen as after a configuration change.
        GPushManager.build().setCalling(false);
        GPushManager.build().disconnect();
        screen.recreate();
        // Once the socket reconnects, the recreated screen is expected back on the running
        // fragment with the same call id and still busy.
        AppTestSupport.waitUntil(() -> GPushManager.build().isConnected());
        waitShown(screen.get(), VideoCallRunningFragment.class);
        assertEquals(room, ChatCallManger.getInstance().getCallId());
        assertTrue(ChatCallManger.getInstance().isBusy());
        caller.post("/mf/call/hangUp", "logId", String.valueOf(room));
        AppTestSupport.waitUntil(screen.get()::isFinishing);
    }

    @Test
    public void minimisedCallAsksForOverlayThenFloatsAndComesBack() throws Exception {
        CallPeer caller = peer();
        ChatCallActivity screen = ringing(caller, true).get();
        click(screen, R.id.btnCallAccept);
        waitShown(screen, VideoCallRunningFragment.class);

        // With overlay permission denied, the back key is consumed and a dialog appears; clicking
        // its m1 view should open the system overlay settings.
        ShadowSettings.setCanDrawOverlays(false);
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.m1).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        // With permission granted, the minimise button finishes the screen, marks the call
        // floating and starts a service, whose intent is used here to build CallService.
        ShadowSettings.setCanDrawOverlays(true);
        click(screen, R.id.btnCallSmall);
        assertTrue(screen.isFinishing());
        assertTrue(ChatCallManger.getInstance().isFloating());
        Intent start = shadowOf(app).getNextStartedService();
        CallService service = Robolectric.buildService(CallService.class, start).create().startCommand(0, 1).get();
        // Looks through the views the service added to the window manager for the text view
        // showing call_floating and clicks it.
        for (android.view.View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(app.getString(R.string.call_floating))) {
                view.performClick();
            }
        }
        // The click is expected to start CallUpActivity, which in turn starts a new call screen
        // that resumes the running call, no longer floating and still busy.
        Intent callUp = shadowOf(app).getNextStartedActivity();
        assertEquals(CallUpActivity.class.getName(), callUp.getComponent().getClassName());
        Robolectric.buildActivity(CallUpActivity.class, callUp).setup();

        ChatCallActivity back = startedCallScreen().get();
        waitShown(back, VideoCallRunningFragment.class);
        assertFalse(ChatCallManger.getInstance().isFloating());
        assertTrue(ChatCallManger.getInstance().isBusy());
        caller.post("/mf/call/hangUp", "logId", String.valueOf(ChatCallManger.getInstance().getCallId()));
        AppTestSupport.waitUntil(back::isFinishing);
    }

    @Test
    public void headsetTakesTheSoundAndVolumeKeysSetTheRingingVideoCall() throws Exception {
        ChatCallActivity screen = calling(peer(), true).get();
        waitShown(screen, VideoCallOutgoingFragment.class);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A headset plug broadcast with state 1 turns the speaker off and state 0 turns it back
        // on; each broadcast needs the main looper drained before the check.
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(audio.isSpeakerphoneOn());
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(audio.isSpeakerphoneOn());

        // Volume down is consumed, sets isVoiceUp to false and lowers the voice-call stream by
        // one, floored at zero: 5 becomes 4, and 0 stays 0.
        int volume = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(new ViewModelProvider(screen).get(VideoCallViewModel.class).isVoiceUp().getValue());
        assertEquals(Math.max(volume - 1, 0), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        click(screen, R.id.btnCallHangUp);
        AppTestSupport.waitUntil(screen::isFinishing);
    }

    @Test
    public void activityResultsReachEveryFragment() throws Exception {
        CallPeer peer = peer();
        ChatCallActivity screen = calling(peer, false).get();
        ResultSpy spy = new ResultSpy();
        // The spy fragment is added with no view, only to receive results.
        screen.getSupportFragmentManager().beginTransaction().add(spy, "spy").commitNow();
        screen.startActivityForResult(new Intent("pick"), 7);
        // The activity is expected to pass its result to every fragment, so the spy sees request
        // code 7 even though the activity itself made the request.
        shadowOf(screen).receiveResult(new Intent("pick"), 0, null);
        assertEquals(7, spy.requestCode);
        int logId = call(me.id, peer.id).logId;
        // Waits for the call id before hanging up, as calling() sets none.
        AppTestSupport.waitUntil(() -> ChatCallManger.getInstance().getCallId() == logId);
        click(screen, R.id.btnCallHangUp);
        AppTestSupport.waitUntil(screen::isFinishing);
    }

    /**
     * Records the request code of the last result it receives; it stays 0 until one arrives.
     */
    public static class ResultSpy extends Fragment {
        int requestCode;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
        }
    }
}
