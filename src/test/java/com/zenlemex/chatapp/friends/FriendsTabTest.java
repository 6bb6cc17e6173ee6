/*
 * Robolectric tests of the home screen's friends tab, driven through the test ApiServer. Each test
 * seeds users and server flags and signs a user in. Most tests then open ChatMainActivity through
 * friendsTab, which waits until the config has been reported and the pager holds three pages.
 * setUp registers the test instance on the default EventBus, so the three on handlers record
 * PickupFinishEvent, RewardItem and MessageWithContent posts into events, and the greeting test
 * asserts on that list. tearDown undoes what setUp and the tests changed.
 */
package com.zenlemex.chatapp.friends;

import static com.zenlemex.chatapp.AppTestSupport.server;
import static com.zenlemex.chatapp.AppTestSupport.signedIn;
import static com.zenlemex.chatapp.AppTestSupport.signedOut;
import static com.zenlemex.chatapp.AppTestSupport.waitUntil;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.homeScreen;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.idle;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.newMobile;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.show;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.signedInWithAvatar;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.tap;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.message.CustomerMessage;
import com.lormedex.calridex.reward.RewardItem;
import com.xianglianchat.videoyy.R;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.config.FilterInfoConfig;
import com.zenlemex.chatapp.friends.fragments.FriendInternalFragment;
import com.zenlemex.chatapp.friends.fragments.FriendRecommendFragment;
import com.zenlemex.chatapp.friends.fragments.MaleFriendsFragment;
import com.zenlemex.chatapp.friends.viewbinder.FriendNewAdapter;
import com.zenlemex.chatapp.friends.viewbinder.FriendsListBaseAdapter;
import com.zenlemex.chatapp.fragments.MakeFriendsFilterWrapperFragment;
import com.zenlemex.chatapp.match.activity.VideoSpeedDatingActivity;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.model.MFConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import chat.event.model.MessageWithContent;
import chat.event.model.PickupFinishEvent;
import chat.home.im.ImLoginHelper;
import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {
    /**
     * Events posted on the default EventBus while this instance is registered, kept in arrival
     * order; friendsTab clears it, so tests only see posts that follow their own actions.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Set only by friendsTab; stays null in tests that never open the home screen, which is why
     * tearDown checks it before destroying.
     */
    private ActivityController<ChatMainActivity> home;

    /**
     * All three handlers only record the event; registration in setUp makes EventBus call them,
     * and the assertions read the list afterwards.
     */
    @Subscribe
    public void on(PickupFinishEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(RewardItem event) {
        events.add(event);
    }

    @Subscribe
    public void on(MessageWithContent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // As a fresh install: no config from the server yet.
        MFConfig.save(new MFConfig());
        // AppConfig.getInstance() holds its state across tests in the same JVM, so the list-video
        // flag is cleared here before each test.
        AppConfig.getInstance().showVideoInList = false;
        // Clears the make-friends filter so an age filter applied in one test cannot narrow the
        // next test's lists.
        FilterInfoConfig.getMakeFriendsInstance().reset();
        // Registered before any screen opens, so events posted while the home screen starts are
        // recorded, and friendsTab then clears them.
        EventBus.getDefault().register(this);
        // Called only for its effect; the result is dropped, and tests reach the server again
        // through server() to read and change its data.
        server();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (home != null) {
            // Walks the resumed activity down through pause and stop before destroy, in the same
            // order Android uses.
            home.pause().stop().destroy();
        }
        // The tests reach the same server through server(), so flags a test turned on are switched
        // off here to keep them out of later tests.
        server().home.showTaskRedPacket = false;
        server().home.showVideoInList = false;
        // Set by the age and nearby test; cleared so later tests start without a device location.
        System.clearProperty("app.location");
    }

    /** The home screen's friends tab, once the server's config (its pages) and the app's config are in. */
    private MaleFriendsFragment friendsTab() {
        // Cleared first, so the wait below passes only once this home screen has reported the
        // config again.
        ChatAppConfigDataHelper.getInstance().setReportFlag(false);
        home = homeScreen(new Intent());
        // Takes the first MaleFriendsFragment among the activity's top-level fragments; get()
        // throws if the home screen holds none.
        MaleFriendsFragment tab = (MaleFriendsFragment) home.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MaleFriendsFragment).findFirst().get();
        ViewPager pager = tab.requireView().findViewById(R.id.vp);
        // Lets a second of posted main-looper work run before polling, so the requests made while
        // the screen was created can answer.
        idle(Duration.ofSeconds(1));
        // page() indexes into the pager adapter, so the tests need all three pages from the
        // server's config before they use it.
        waitUntil(() -> ChatAppConfigDataHelper.getInstance().getReportFlag() && pager.getAdapter().getCount() == 3);
        events.clear();
        return tab;
    }

    /**
     * The tests treat position 0 as the active list, 1 as the newest list and 2 as the nearby
     * list.
     */
    private static FriendInternalFragment page(MaleFriendsFragment tab, int position) {
        ViewPager pager = tab.requireView().findViewById(R.id.vp);
        return (FriendInternalFragment) ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    /**
     * Uids in adapter order; row() relies on that order to turn a uid into an adapter position.
     */
    private static List<String> uids(FriendInternalFragment page) {
        return page.getAdapter().getData().stream().map(bean -> bean.getUid()).collect(Collectors.toList());
    }

    private static View row(FriendInternalFragment page, String uid) {
        RecyclerView list = page.getRecyclerView();
        // Measures and lays out the list at 1080 by 1920 pixels so RecyclerView creates holders
        // for the visible rows; without this pass findViewHolderForAdapterPosition returns null.
        // The uid must be in the data and its row within that height, or the lookup fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(uids(page).indexOf(uid)).itemView;
    }

    @Test
    public void showsTheServersPagesAndUsersFiltersThemByAgeAndTheNearbyOnesAfterTheFix() {
        // Young is 25 and Old 40, so the minimum age of 30 set later drops Young and keeps Old;
        // NoBirthday gets age 0, which user() turns into an empty birthday.
        ApiServer.User young = user("Young", 2, 25);
        ApiServer.User old = user("Old", 2, 40);
        user("NoBirthday", 2, 0);
        // Young sits next to the device location set below and Old far from it, so the nearby page
        // is expected to list only Young.
        server().home.locations.put(young.id, new double[]{116.51, 39.91});
        server().home.locations.put(old.id, new double[]{121.47, 31.23});
        // Turned on so the red packet view is expected visible below.
        server().home.showTaskRedPacket = true;
        System.setProperty("app.location", "116.5,39.9");
        // Granted so the app can take the location fix that the nearby part waits for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        signedInWithAvatar();
        MaleFriendsFragment tab = friendsTab();
        // Expected text of the diamond balance view for a newly signed-in account.
        assertEquals("50钻石", ((TextView) tab.requireView().findViewById(R.id.tvDiamonds)).getText().toString());
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.rlRedPackage).getVisibility());
        // A user without a birthday is asked for it.
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.llAgeTips).getVisibility());
        // Before any filter is set, the active page lists both users.
        FriendInternalFragment active = page(tab, 0);
        waitUntil(() -> uids(active).contains(young.id));
        assertTrue(uids(active).contains(old.id));

        FriendInternalFragment newest = page(tab, 1);
        waitUntil(() -> uids(newest).contains(young.id));
        assertTrue(newest.getAdapter() instanceof FriendNewAdapter);
        // The holder is created and bound by hand, with no layout pass, to read the age text the
        // adapter writes for Young.
        FriendsListBaseAdapter.DataHolder holder = newest.getAdapter().onCreateViewHolder(newest.getRecyclerView(), 0);
        newest.getAdapter().onBindViewHolder(holder, uids(newest).indexOf(young.id));
        // user() sets the birthday age years and one more day back, so the age worked out today is
        // exactly 25.
        assertEquals("25 years", ((TextView) holder.itemView.findViewById(R.id.tvGender)).getText().toString());

        tap(tab.requireView().findViewById(R.id.ivFilterType));
        // The filter sheet is a child fragment tagged with its class's simple name.
        MakeFriendsFilterWrapperFragment sheet = (MakeFriendsFilterWrapperFragment) tab.getChildFragmentManager()
                .findFragmentByTag(MakeFriendsFilterWrapperFragment.class.getSimpleName());
        // The SeekBar is found by position, as the second child of the first child in
        // container_fl, so any change to that layout's order breaks these casts.
        android.widget.SeekBar minAge = (android.widget.SeekBar) ((android.view.ViewGroup) ((android.view.ViewGroup) sheet
                .requireView().findViewById(R.id.container_fl)).getChildAt(0)).getChildAt(1);
        // Progress counts from age 18, so 12 sets a minimum age of 30: Young (25) drops out and
        // Old (40) stays.
        minAge.setProgress(30 - 18);
        tap(sheet.requireView().findViewById(R.id.right_btn));
        // right_btn applies the filter, and the active list reloads without Young.
        waitUntil(() -> !uids(active).contains(young.id));
        assertTrue(uids(active).contains(old.id));
        // While a filter is active, the condition bar shows and the filter icon is selected.
        View condition = tab.requireView().findViewById(R.id.topFilterConditionView);
        assertEquals(View.VISIBLE, condition.getVisibility());
        assertTrue(tab.requireView().findViewById(R.id.ivFilterType).isSelected());

        // Reset brings Young back and hides the condition bar again.
        tap(condition.findViewById(R.id.tvFilterReset));
        waitUntil(() -> uids(active).contains(young.id));
        assertEquals(View.GONE, condition.getVisibility());

        // The nearby page, once the location fix has reached the server: the users near it.
        waitUntil(() -> server().home.locations.containsKey(UserInfoConfig.getInstance().id));
        ((ViewPager) tab.requireView().findViewById(R.id.vp)).setCurrentItem(2);
        // The pager moves to the nearby page only after the server holds the user's location, so
        // the nearby list is built around that fix.
        FriendInternalFragment nearby = page(tab, 2);
        waitUntil(() -> uids(nearby).contains(young.id));
        // Old's location is far from the fix, so Old stays off the nearby list.
        assertFalse(uids(nearby).contains(old.id));
    }

    @Test
    public void greetingFromARowReachesTheUserThroughTheImAndQueuesTheTaskReward() {
        ApiServer.User her = user("Her", 2, 30);
        ApiServer.User other = user("Other", 2, 31);
        signedInWithAvatar();
        MaleFriendsFragment tab = friendsTab();
        // Logs the IM client in, so that the greeting goes out through the IM.
        ImLoginHelper.login(null);
        FriendInternalFragment active = page(tab, 0);
        waitUntil(() -> uids(active).contains(her.id));

        // tap waits 1.5 seconds before clicking, so CoreUtils' repeat-click guard does not drop
        // the click.
        tap(row(active, her.id));
        waitUntil(() -> events.stream().anyMatch(e -> e instanceof RewardItem));
        // The PickupFinishEvent may come after the RewardItem, so another second is run before
        // checking for it.
        idle(Duration.ofSeconds(1));
        assertTrue(events.stream().anyMatch(e -> e instanceof PickupFinishEvent));
        RewardItem reward = (RewardItem) events.stream().filter(e -> e instanceof RewardItem).findFirst().get();
        assertTrue(reward.isReward());
        // A greeting completes the greet task, so the reward names it in taskIds.
        assertEquals("greet", reward.getData().taskIds);
        // lmNum is the server's count of greetings that user received.
        assertEquals(1, her.lmNum);

        // A greeting of two users ends with one PickupFinishEvent; a second one completes no task.
        events.clear();
        GreetManager.sendGreet(new String[]{her.id, other.id}, 0L, tab.requireActivity().hashCode());
        // Each poll runs 50 ms of the main looper, so the greeting's callbacks can post while the
        // test waits.
        waitUntil(() -> { idle(Duration.ofMillis(50)); return !events.isEmpty(); });
        idle(Duration.ofSeconds(1));
        assertEquals(1, other.lmNum);
        // Only a PickupFinishEvent arrives, and no RewardItem, because the greet task was already
        // completed by the first greeting.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof PickupFinishEvent);

        events.clear();
        // Saving a session with her id and logging into the IM again receives the messages sent to
        // her, which the handlers record as MessageWithContent with CustomerMessage content.
        UserInfoConfig herSession = new UserInfoConfig();
        herSession.id = her.id;
        UserInfoConfig.save(herSession);
        ImLoginHelper.login(null);
        List<String> got = events.stream().map(e -> ((CustomerMessage) ((MessageWithContent) e).content).getContent())
                .collect(Collectors.toList());
        // Two messages: one from the row tap and one from the two-user greeting.
        assertEquals(2, got.size());
        assertTrue(got.get(0).startsWith("Hi, I'm user"));
    }

    @Test
    public void aRecommendPageGoneBeforeItsVisibleCheckStartsNoPlayer() {
        ApiServer.User withVideo = user("Vee", 2, 24);
        // Only this user has a video, so it is the one the page can play.
        withVideo.video = "http://127.0.0.1/video/" + withVideo.id + ".mp4";
        // Shows the recommend page alone on ExtrasActivity, outside the home screen's pager.
        FriendRecommendFragment page = show(new FriendRecommendFragment(null, 1));
        waitUntil(() -> uids(page).contains(withVideo.id));
        // Three seconds let the page's visible check run and start the player for the row with the
        // video.
        idle(Duration.ofSeconds(3));
        assertEquals(withVideo.video, VideoPlayerManager.getPlayingUrl());
        // onTabSelect schedules another visible check; removing the page at once means that check
        // fires after the page is gone, and no player may be left running.
        page.onTabSelect();
        page.getParentFragmentManager().beginTransaction().remove(page).commitNow();
        idle(Duration.ofSeconds(3));
        assertNull(VideoPlayerManager.getPlayingUrl());
    }

    @Test
    public void signedOutOnlyTheActivePageOpensAndTapsAskForLogin() {
        // Signs in first so the tab loads all three pages, then signs out with the tab still open.
        signedInWithAvatar();
        MaleFriendsFragment tab = friendsTab();
        signedOut();
        ViewPager pager = tab.requireView().findViewById(R.id.vp);
        pager.setCurrentItem(1);
        idle(Duration.ofSeconds(1));
        // While signed out, selecting page 1 falls back to page 0 and starts LoginActivity.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(LoginActivity.class.getName(), shadowOf(tab.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        // The rank icon also asks for login while signed out.
        tap(tab.requireView().findViewById(R.id.ivRank));
        assertEquals(LoginActivity.class.getName(), shadowOf(tab.requireActivity()).getNextStartedActivity().getComponent().getClassName());

        // After a new sign-in, the same tab opens the rich rank page in UrlActivity without being
        // rebuilt.
        signedIn(newMobile());
        tap(tab.requireView().findViewById(R.id.ivRank));
        Intent rank = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.RICH_RANK), rank.getStringExtra("url"));
        // The group task icon opens the task center URL.
        tap(tab.requireView().findViewById(R.id.ivGroupTask));
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL),
                shadowOf(tab.requireActivity()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theVideoDateCardMatchesWhenTheServerAllowsAndExplainsWhenNot() {
        signedIn(newMobile());
        // The first signed-in user becomes the peer, a woman with an avatar; signedInWithAvatar
        // then replaces the session with the man who uses the tab.
        ApiServer.User peer = server().users.get(UserInfoConfig.getInstance().id);
        peer.sex = 2;
        peer.headPic = "http://127.0.0.1/img/" + peer.id;
        ApiServer.User me = signedInWithAvatar();
        me.sex = 1;
        // Sex is set both on the server record and on the local session.
        UserInfoConfig.getInstance().sex = 1;
        // Permissions and camera and microphone features are given, so the dating screen can
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        MaleFriendsFragment tab = friendsTab();
        View card = tab.requireView().findViewById(R.id.rlVideo);
        // The card appears only once the server allows video dates.
        waitUntil(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("Free video date", ((TextView) tab.requireView().findViewById(R.id.tvVideoTips)).getText().toString());

        tap(card);
        waitUntil(() -> shadowOf(tab.requireActivity()).peekNextStartedActivityForResult() != null);
        Intent dating = shadowOf(tab.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(VideoSpeedDatingActivity.class.getName(), dating.getComponent().getClassName());
        // Robolectric does not launch a started intent, so the dating screen is built from the
        // captured intent.
        VideoSpeedDatingActivity screen = Robolectric.buildActivity(VideoSpeedDatingActivity.class, dating).setup().get();
        // The dating screen starts its next activity with EXTRA_UID set to the matched user, the
        // peer.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null && shadowOf(screen).peekNextStartedActivity().hasExtra("EXTRA_UID"));
        assertEquals(peer.id, shadowOf(screen).getNextStartedActivity().getStringExtra("EXTRA_UID"));

        // The second tap is answered with a dialog about the coins a video date needs, and no
        // match starts.
        tap(card);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("A video date needs 10 coins", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.gj.basemodule.R.id.tvDialogMessage)).getText().toString());
    }
}
