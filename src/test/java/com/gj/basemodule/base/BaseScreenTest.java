/*
 * Robolectric tests for the activity bases the app's screens extend. BaseMFragmentActivity is
 * checked for hook order, joining and leaving the static activity stack, registering a network
 * receiver, delayed handler messages, a permission result toast, resume and pause events, and the
 * in-app notice banner it adds to the content view while resumed. BaseFragmentActivity is checked
 * only for its own hook order. tearDown resets the statics the tests touch: the event subscriber,
 * the activity stack, pending notices and the showMsgRemind flag.
 */
package com.gj.basemodule.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.R;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.notice.InternalNoticeUtil;
import com.gj.basemodule.notice.NoticeChatEvent;
import com.gj.basemodule.notice.NoticeMessage;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.reward.ActivityPauseEvent;
import com.lormedex.calridex.reward.ActivityResumeEvent;
import com.zenlemex.login.model.MFConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    /** A screen that gives its hooks under the subclasses' names, as the app's screens do. */
    public static class HookedScreen extends BaseMFragmentActivity {
        /**
         * Records each hook in order; initView also records whether the layout's text1 view
         * already exists, showing the layout is set before it runs.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViewModel() {
            calls.add("initViewModel");
        }

        @Override
        protected void initView() {
            calls.add("initView " + (findViewById(android.R.id.text1) != null));
        }

        @Override
        public void setEventsListeners() {
            calls.add("setEventsListeners");
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            calls.add("initData");
        }

        @Override
        protected void loadPersonInfo(Bundle savedInstanceState) {
            calls.add("loadPersonInfo");
        }

        @Override
        protected void onHandleMessage(android.os.Message msg) {
            calls.add("message " + msg.what);
        }
    }

    public static class ChildScreen extends BaseFragmentActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void initFragment() {
            calls.add("initFragment");
        }

        @Override
        protected void initViews(Bundle savedInstanceState) {
            calls.add("initViews");
        }

        @Override
        protected void bindListeners() {
            calls.add("bindListeners");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }
    }

    /**
     * Collects resume, pause and notice-click events in arrival order.
     */
    public static class Recorder {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(ActivityResumeEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(ActivityPauseEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(NoticeChatEvent event) {
            events.add(event);
        }
    }

    private final Recorder recorder = new Recorder();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        BaseApp.getActivityStack().clear();
        InternalNoticeUtil.Companion.getPendingNotices().clear();
        MFConfig.getInstance().showMsgRemind = true;
    }

    private boolean networkWatched() {
        // Looks for a NetWorkChangeManger among the application's registered receivers; true means
        // the screen is watching connectivity.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof NetWorkChangeManger) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void screenRunsItsSubclassHooksJoinsTheStackAndWatchesTheNetwork() {
        ActivityController<HookedScreen> controller = Robolectric.buildActivity(HookedScreen.class, new Intent()).setup();
        HookedScreen screen = controller.get();
        // Setup is expected to run the hooks in this order, with the layout set before initView.
        assertEquals(List.of("initViewModel", "initView true", "setEventsListeners", "initData", "loadPersonInfo"), screen.calls);
        // Both host fields point at the screen itself, and the status bar takes the bar_background
        // color.
        assertSame(screen, screen.hostActivity);
        assertSame(screen, screen.mActivity);
        assertEquals(screen.getColor(R.color.bar_background), screen.getStatusBarColor());
        assertTrue(BaseApp.getActivityStack().contains(screen));
        assertTrue(networkWatched());
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a connectivity broadcast should toast network_unavailable once
        // the main looper runs.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());

        // Message 7, posted with a 100 ms delay, reaches onHandleMessage once main-looper time
        // moves on by 100 ms.
        screen.postEmptyMessageDelayed(7, 100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("message 7", screen.calls.get(screen.calls.size() - 1));

        // Request code 4097 with camera denied is expected to toast camera_permission_denied.
        screen.onRequestPermissionsResult(4097, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.camera_permission_denied), ShadowToast.getTextOfLatestToast());

        // Destroying the screen removes it from the stack and unregisters its network receiver.
        controller.pause().stop().destroy();
        assertFalse(BaseApp.getActivityStack().contains(screen));
        assertFalse(networkWatched());
    }

    @Test
    public void fragmentActivityBaseRunsItsOwnHookNames() {
        ChildScreen screen = Robolectric.buildActivity(ChildScreen.class).setup().get();
        assertEquals(List.of("initFragment", "initViews", "bindListeners", "initData"), screen.calls);
    }

    @Test
    public void resumedScreenShowsNoticesAndTellsResumeAndPause() {
        EventBus.getDefault().register(recorder);
        ActivityController<HookedScreen> controller = Robolectric.buildActivity(HookedScreen.class).setup();
        HookedScreen screen = controller.get();
        assertTrue(recorder.events.get(0) instanceof ActivityResumeEvent);
        assertSame(screen, ((ActivityResumeEvent) recorder.events.get(0)).activity);
        // Content starts with one child, the screen's own layout; a banner is added as a second
        // child.
        ViewGroup content = screen.findViewById(android.R.id.content);

        controller.pause();
        assertTrue(recorder.events.get(1) instanceof ActivityPauseEvent);
        // A notice posted while paused shows no banner; the banner appears only after resume.
        InternalNoticeUtil.post(new NoticeMessage("10002", "Ann", "hello"));
        assertEquals(1, content.getChildCount());

        controller.resume();
        assertEquals(2, content.getChildCount());
        View banner = content.getChildAt(1);
        // In full screen the banner gets a top margin above zero.
        screen.setFullScreen(true);
        assertTrue(((ViewGroup.MarginLayoutParams) banner.getLayoutParams()).topMargin > 0);
        // Clicking the banner removes it and posts NoticeChatEvent with the notice's user id.
        banner.performClick();
        assertEquals(1, content.getChildCount());
        assertEquals("10002", ((NoticeChatEvent) recorder.events.get(recorder.events.size() - 1)).getUserId());

        // With showMsgRemind off, a posted notice shows no banner, yet onNotice called directly
        // still adds one, and setNoticeAllowed(false) removes it.
        MFConfig.getInstance().showMsgRemind = false;
        InternalNoticeUtil.post(new NoticeMessage("10003", "Bob", "hi"));
        assertEquals(1, content.getChildCount());
        MFConfig.getInstance().showMsgRemind = true;
        screen.onNotice(new NoticeMessage("10003", "Bob", "hi"));
        assertEquals(2, content.getChildCount());
        screen.setNoticeAllowed(false);
        assertEquals(1, content.getChildCount());
    }
}
