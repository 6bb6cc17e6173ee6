package com.gj.rong;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserSettings;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.RongIMClient;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.zenlemex.chatapp.AppTestSupport;
import com.zenlemex.login.http.LoginRepository;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import chat.home.im.ImLoginHelper;
import stub.server.ApiServer;

/** Two users of the server stand-in chatting through the IM stand-in. */
public final class ChatTestSupport {
    private static long nextMobile = 13900000000L + (System.nanoTime() % 1000000) * 100;

    private ChatTestSupport() {
    }

    /** Signs a new user in through the login API (the session the app's calls use) and into the IM. */
    public static UserInfoConfig signInNewUser() {
        ApiServer server = AppTestSupport.server();
        String mobile = String.valueOf(nextMobile++);
        List<Object> done = new ArrayList<>();
        LoginRepository.getInstance().sendLoginSms(mobile).subscribe(done::add, done::add);
        AppTestSupport.waitUntil(() -> !done.isEmpty());
        LoginRepository.getInstance().smsLogin(mobile, server.lastSmsCode(mobile)).subscribe(done::add, done::add);
        AppTestSupport.waitUntil(() -> done.size() == 2);
        UserInfoConfig me = (UserInfoConfig) done.get(1);
        UserInfoConfig.save(me);
        UserSettings.getInstance().setLogged(true);
        ImLoginHelper.login(null);
        return me;
    }

    /** Another user of the server. */
    public static ApiServer.User newPeer(String nickname) {
        ApiServer.User peer = new ApiServer.User();
        peer.id = "p" + System.nanoTime();
        peer.nickname = nickname;
        AppTestSupport.server().users.put(peer.id, peer);
        return peer;
    }

    /** The peer sends content to the signed-in user, who gets it at once. */
    public static void fromPeer(ApiServer.User peer, MessageContent content) {
        String me = UserInfoConfig.getInstance().id;
        V2TIMManager.getInstance().login(peer.id, "", NONE);
        RongIMClient.sendMessage(me, content, SENT);
        V2TIMManager.getInstance().login(me, "", NONE);
    }

    /** The chat with the user, as its start method opens it. */
    public static RongConversationActivity openChat(String userId) {
        RongConversationActivity.start(RuntimeEnvironment.getApplication(), userId, "", "", false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(RongConversationActivity.class, intent).setup().get();
    }

    /** Takes the screens a test opened off the app's activity stack (a static of the test JVM). */
    public static void leaveScreens() {
        for (android.app.Activity screen : new ArrayList<>(com.gj.basemodule.BaseApp.getActivityStack())) {
            com.gj.basemodule.BaseApp.removeActivity(screen);
        }
    }

    /** The row at position, laid out. */
    @SuppressWarnings("unchecked")
    public static <T extends RecyclerView.ViewHolder> T row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) list.findViewHolderForAdapterPosition(position);
    }

    /** A send that must succeed. */
    public static final V2TIMSendCallback<V2TIMMessage> SENT = new V2TIMSendCallback<V2TIMMessage>() {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess(V2TIMMessage message) {
        }

        @Override
        public void onError(int code, String desc) {
            throw new AssertionError(desc);
        }
    };

    public static final V2TIMCallback NONE = new V2TIMCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String desc) {
            throw new AssertionError(desc);
        }
    };
}
