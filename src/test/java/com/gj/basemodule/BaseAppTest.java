/*
 * Robolectric tests for BaseApp's process-wide state: the setup done at startup, the static
 * activity stack and its finish-by-class-name helpers, foreground counting with its EventBus
 * events, and the onCurrentActivityChanged hook a subclass can override. The activity stack is
 * static and shared across tests, so tearDown empties it after each one.
 */
package com.gj.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.login.activitys.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import tv.zenlemex.core.util.CoreUtils;
import tv.zenlemex.core.util.KvStore;

@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {

    /**
     * Collects front and background events in arrival order for the foreground test.
     */
    public static class Recorder {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onFront(OnAppFrontEventAtOnce event) {
            events.add(event);
        }

        @Subscribe
        public void onBackground(OnAppBackgroundEvent event) {
            events.add(event);
        }
    }

    /** An application that overrides the hook, as a subclass of BaseApp does. */
    public static class HookedApp extends ChatApp {
        /**
         * Keeps each activity the hook is given, in order; the weak reference is read at once.
         */
        final List<Activity> changes = new ArrayList<>();

        @Override
        public void onCurrentActivityChanged(WeakReference<Activity> currentActivity) {
            changes.add(currentActivity.get());
        }
    }

    @After
    public void tearDown() {
        BaseApp.getActivityStack().clear();
    }

    @Test
    public void processInitSetsUpStoreUtilitiesRouterAndRxHandler() {
        // Startup is expected to hand the application to both BaseApp and CoreUtils, make KvStore
        // usable, and install an RxJava error handler and the router.
        assertSame(RuntimeEnvironment.getApplication(), BaseApp.appContext);
        assertSame(RuntimeEnvironment.getApplication(), CoreUtils.getContext());
        KvStore.INSTANCE.put("k", 7);
        assertEquals(7, KvStore.INSTANCE.getInt("k", 0));
        assertNotNull(RxJavaPlugins.getErrorHandler());
        assertNotNull(ARouter.getInstance());
    }

    @Test
    public void activityStackFinishesByClassName() {
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity login = Robolectric.buildActivity(LoginActivity.class).get();
        Activity top = Robolectric.buildActivity(Activity.class).get();
        BaseApp.addActivity(first);
        BaseApp.addActivity(login);
        BaseApp.addActivity(top);

        // Only activities above LoginActivity in the stack finish; with the stack first, login,
        // top, just top does.
        BaseApp.finishActivitiesAbove(LoginActivity.class.getName());
        assertTrue(top.isFinishing());
        assertFalse(login.isFinishing());
        assertFalse(first.isFinishing());

        // Matching is by exact class name, so the plain first activity finishes while
        // LoginActivity does not.
        BaseApp.finishActivity(Activity.class.getName());
        assertTrue(first.isFinishing());
        BaseApp.removeActivity(top);
        assertEquals(2, BaseApp.getActivityStack().size());
    }

    @Test
    public void frontAndBackgroundAreTrackedAcrossActivities() {
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        try {
            // The counter is static, so it is zeroed before counting this test's activity.
            BaseApp.frontActivityCount = 0;
            ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
            assertSame(controller.get(), BaseApp.getCurrentActivity().get());
            assertEquals(1, BaseApp.frontActivityCount);
            assertTrue(recorder.events.get(0) instanceof OnAppFrontEventAtOnce);

            // Stopping the only started activity drops the count to 0 and posts the background
            // event.
            controller.pause().stop();
            assertEquals(0, BaseApp.frontActivityCount);
            assertTrue(recorder.events.get(1) instanceof OnAppBackgroundEvent);

            // Moving to another screen of the app is no return from the background.
            controller.restart().resume().pause();
            // Restarting posts a third event, a front one; the second screen then raises the count
            // to 2, and stopping the first leaves 1 with no further event, so three events in all.
            Robolectric.buildActivity(LoginActivity.class).setup();
            controller.stop();
            assertEquals(1, BaseApp.frontActivityCount);
            assertEquals(3, recorder.events.size());
        } finally {
            EventBus.getDefault().unregister(recorder);
        }
    }

    @Test
    @Config(application = HookedApp.class)
    public void subclassHookSeesEveryCurrentActivity() {
        // Setting up one activity is expected to call the hook three times, the last time with
        // this activity.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        HookedApp app = (HookedApp) RuntimeEnvironment.getApplication();
        assertEquals(3, app.changes.size());
        assertSame(activity, app.changes.get(2));
    }
}
