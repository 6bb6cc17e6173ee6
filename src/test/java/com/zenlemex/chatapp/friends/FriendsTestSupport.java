package com.zenlemex.chatapp.friends;

import static com.zenlemex.chatapp.AppTestSupport.server;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.gj.basemodule.base.BaseMFragmentActivity;

import org.robolectric.Robolectric;

import tv.zenlemex.core.util.CoreUtils;

import java.time.LocalDate;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.ApiServer;

/** The friends tests' host screen, users of the server stand-in and taps. */
public final class FriendsTestSupport {
    /** Stands for the main screen: a screen of the app's base that holds the page under test. */
    public static class Host extends BaseMFragmentActivity {
    }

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

    public static <T extends Fragment> T show(T fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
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
