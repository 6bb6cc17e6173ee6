package com.zenlemex.chatapp.friends;

import static com.zenlemex.chatapp.AppTestSupport.server;
import static com.zenlemex.chatapp.AppTestSupport.signedIn;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.activity.ExtrasActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tv.zenlemex.core.util.CoreUtils;
import tv.zenlemex.core.util.KvStore;

import java.time.LocalDate;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.ApiServer;

/** The home screen, users of the server stand-in and taps. */
public final class FriendsTestSupport {
    private static final AtomicInteger ids = new AtomicInteger(700000);

    private FriendsTestSupport() {
    }

    /** A user of the server stand-in of that age (0: no birthday). */
    public static ApiServer.User user(String nickname, int sex, int age) {
        ApiServer.User user = new ApiServer.User();
        user.id = String.valueOf(ids.incrementAndGet());
        user.nickname = nickname;
        user.sex = sex;
        user.birthday = age == 0 ? "" : LocalDate.now().minusYears(age).minusDays(1).toString();
        server().users.put(user.id, user);
        return user;
    }

    public static String newMobile() {
        return "139" + String.format("%08d", ids.incrementAndGet());
    }

    /**
     * Signs a new user (with an avatar) in; the match guide is marked seen, so only what a test asks
     * pops up on the home screen.
     */
    public static ApiServer.User signedInWithAvatar() {
        signedIn(newMobile());
        ApiServer.User me = server().users.get(UserInfoConfig.getInstance().id);
        me.headPic = "http://127.0.0.1/me.png";
        KvStore.INSTANCE.put("match_guide_shown_" + me.id, true);
        return me;
    }

    /** Opens the home screen for the session, as the app's start does; the caller destroys it. */
    public static ActivityController<ChatMainActivity> homeScreen(Intent intent) {
        ActivityController<ChatMainActivity> home = Robolectric.buildActivity(ChatMainActivity.class, intent).setup();
        idle(Duration.ZERO);
        return home;
    }

    /** Shows a page that no screen of the app holds on a screen of the app's base. */
    public static <T extends Fragment> T show(T fragment) {
        ExtrasActivity host = Robolectric.buildActivity(ExtrasActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(Duration.ZERO);
        return fragment;
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * A tap well after the last one: quick repeats are dropped on purpose, and the last tap's time is
     * static while each test's clock starts anew.
     */
    public static void tap(View view) {
        CoreUtils.isFastClick();
        CoreUtils.isFrequent();
        idle(Duration.ofMillis(1500));
        view.performClick();
        idle(Duration.ZERO);
    }
}
