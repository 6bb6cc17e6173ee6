package com.zenlemex.chatapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserSettings;
import com.zenlemex.login.http.LoginRepository;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stub.server.ApiServer;

/**
 * Starts the server stand-in once for the test JVM, at the app's server setting (app.server.url,
 * set by pom.xml).
 */
public final class AppTestSupport {
    private static ApiServer server;

    private AppTestSupport() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer(java.net.URI.create(System.getProperty("app.server.url")).getPort()).start();
                System.setProperty("app.socket.url", server.calls.socket.url());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Signs the process out, as a fresh install is. */
    public static void signedOut() {
        UserSettings.getInstance().setLogged(false);
        UserInfoConfig.save(new UserInfoConfig());
    }

    /** Signs in at the server stand-in as the user of this phone (a new user the first time). */
    public static void signedIn(String mobile) {
        LoginRepository.getInstance().sendLoginSms(mobile).subscribe();
        waitUntil(() -> server().lastSmsCode(mobile) != null);
        UserInfoConfig[] user = new UserInfoConfig[1];
        LoginRepository.getInstance().smsLogin(mobile, server().lastSmsCode(mobile)).subscribe(each -> user[0] = each);
        waitUntil(() -> user[0] != null);
        UserInfoConfig.save(user[0]);
        UserSettings.getInstance().setLogged(true);
    }

    /** The server stand-in's next answer at path is an error, the later ones its own; the answer says whether it came. */
    public static BooleanSupplier failNext(String path) {
        ApiServer.Endpoint own = server().endpoint(path);
        server().on(path, call -> {
            server().on(path, own);
            throw new ApiServer.ApiError(500, "server busy");
        });
        return () -> server().endpoint(path) == own;
    }

    /** Lets real time pass while the main looper runs. */
    public static void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
