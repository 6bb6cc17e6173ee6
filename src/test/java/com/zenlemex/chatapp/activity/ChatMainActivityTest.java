/*
 * Robolectric tests that open ChatMainActivity against the process-wide test server from
 * AppTestSupport and check what it does in answer to tab clicks, EventBus and ChatEventBus posts,
 * broadcasts, server pushes through MessageManager and intent extras. Most tests sign a fresh user
 * in (start, or signedIn followed by open), open the screen through FriendsTestSupport.homeScreen,
 * then trigger one input. They check the outcome through the application shadow's queue of started
 * activities, drained by started(), through the fragment shown in the tab frame, or through
 * ShadowDialog. The controller field carries the open screen to tearDown. Singletons such as
 * UserSettings, UserInfoConfig, KvStore, AppConfig, the server and the default EventBus outlive
 * each test, so tests key state by the new user's id and restore shared flags in finally blocks.
 */
package com.zenlemex.chatapp.activity;

import static com.zenlemex.chatapp.AppTestSupport.server;
import static com.zenlemex.chatapp.AppTestSupport.signedIn;
import static com.zenlemex.chatapp.AppTestSupport.signedOut;
import static com.zenlemex.chatapp.AppTestSupport.waitUntil;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.homeScreen;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.idle;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.newMobile;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.signedInWithAvatar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserSettings;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.ChatTestSupport;
import com.gj.rong.bean.JumpAction;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.utils.ChatEventBus;
import com.lormedex.calridex.fragments.MessageFragment;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.reward.RewardItem;
import com.xianglianchat.videoyy.R;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;
import com.zenlemex.chatapp.friends.fragments.MaleFriendsFragment;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.mine.edituser.ui.RealVerifyActivity;
import com.zenlemex.chatapp.mine.setting.MsgSettingsActivity;
import com.zenlemex.chatapp.mine.setting.ReportDetailActivity;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.chatapp.story.activity.StoryEditActivity;
import com.zenlemex.login.activitys.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.zenlemex.core.message.MessageManager;
import tv.zenlemex.core.util.KvStore;

/** The home screen: its tabs, popups, the jumps it routes and the broadcasts it answers. */
@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {
    /**
     * Set by open and destroyed by tearDown; a test that destroys the screen itself sets it to
     * null so tearDown does not destroy it twice.
     */
    private ActivityController<ChatMainActivity> controller;

    /** Signs a new user (with an avatar) in and opens the home screen. */
    private ChatMainActivity start(Intent intent) {
        // The server starts first so its port, taken from app.server.url, is listening and
        // app.socket.url is set before sign-in and startup make calls.
        server();
        signedInWithAvatar();
        return open(intent);
    }

    private ChatMainActivity open(Intent intent) {
        // Drains launches left over from earlier tests and from sign-in, so later calls to
        // started() or nextStarted() see only what this home screen launches.
        nextStarted();
        controller = homeScreen(intent);
        return controller.get();
    }

    /** The activities started since the previous call. */
    private static List<Intent> started() {
        List<Intent> all = new ArrayList<>();
        // Each popped intent goes to index 0, so the list ends up in the reverse of the order the
        // shadow hands them out; nextStarted treats the last element as the latest launch. The
        // loop also empties the queue, which is what makes "since the previous call" hold. For
        // example, if the queue hands out B and then A, the list goes [B] and then [A, B].
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            all.add(0, next);
        }
        return all;
    }

    /** The activity started last since the previous call (null for none). */
    private static Intent nextStarted() {
        List<Intent> all = started();
        // An empty queue gives null. Anything started before the latest launch is drained and
        // lost.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static Class<?> startedClass() {
        Intent intent = nextStarted();
        // Intents with only an action, such as the home or settings intents, have no component and
        // give null here instead of failing in classOf.
        return intent == null || intent.getComponent() == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // A component naming a class that is not on the test class path fails the test as an
            // assertion, not as a checked exception.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets real time pass (the popup queue's timers run on it) while the main looper runs. */
    private static void pause(long millis) {
        // Polls the wall clock while waitUntil idles the main looper about every 20 ms, so
        // pause(1000) gives queued timers roughly 50 chances to run. Any pause longer than
        // waitUntil's 10 second limit ends in "timed out".
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The tab's fragment on screen. */
    private static Fragment shown(ChatMainActivity home) {
        // The idle call runs before the lookup, so work queued by a tab click or event that was
        // just posted gets a chance to run first.
        idle(Duration.ZERO);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Tabs stay attached and are only hidden, so several fragments may sit in the tab
            // frame; the first one that is not hidden wins, and null means none is showing.
            if (fragment.getId() == R.id.cal_frame_layout && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    private static View tab(ChatMainActivity home, int index) {
        // The index is a child position in the tab widget. The static tab indexes on
        // ChatMainActivity shift in check mode, and an index of -1 makes getChildAt return null.
        return ((SingleTabWidget) home.findViewById(R.id.main_tabs)).getChildAt(index);
    }

    @After
    public void tearDown() {
        // The controller is null when the test never opened the screen or already destroyed it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs work posted during destroy now, so it does not leak into the next test.
        idle(Duration.ZERO);
    }

    @Test
    public void tabsOpenTheirParts() {
        ChatMainActivity home = start(new Intent());
        // Five tabs outside check mode, against three in checkModeHidesDatingAndMomentsTabs.
        assertEquals(5, ((SingleTabWidget) home.findViewById(R.id.main_tabs)).getChildCount());
        // The friends tab is the one shown when the screen opens.
        assertTrue(shown(home) instanceof MaleFriendsFragment);
        tab(home, ChatMainActivity.datingTab).performClick();
        assertTrue(shown(home) instanceof HomeMakeFriendFragment);
        tab(home, ChatMainActivity.messageTab).performClick();
        assertTrue(shown(home) instanceof MessageFragment);
        tab(home, ChatMainActivity.dynamicTab).performClick();
        assertTrue(shown(home) instanceof HomeDynamicFragment);
        tab(home, ChatMainActivity.meTab).performClick();
        Fragment me = shown(home);
        assertTrue(me instanceof UserFragment);
        // The nickname fills in after the tab loads, so the test waits for it instead of asserting
        // at once.
        waitUntil(() -> ((TextView) me.requireView().findViewById(R.id.tvUserNickname)).getText().toString()
                .equals(UserInfoConfig.getInstance().nickname));
        assertTrue(tab(home, ChatMainActivity.meTab).isSelected());
    }

    @Test
    public void signedOutTapOnMessagesAsksForLogin() {
        // Signed out, but the server still runs so that startup calls get answers.
        server();
        signedOut();
        ChatMainActivity home = open(new Intent());
        tab(home, ChatMainActivity.messageTab).performClick();
        // A signed-out tap on the message tab launches the login screen instead of switching tabs.
        assertEquals(LoginActivity.class, startedClass());
        // Neither the fragment nor the tab selection moves off the friends tab.
        assertTrue(shown(home) instanceof MaleFriendsFragment);
        assertTrue(tab(home, ChatMainActivity.friendsTab).isSelected());
    }

    @Test
    public void popupQueueShowsOneAtATime() {
        server();
        // signedIn with no avatar, unlike start, so this user is new and has no avatar.
        signedIn(newMobile());
        String uid = UserInfoConfig.getInstance().id;
        // The match guide is marked as shown for this uid so that it does not join the popup queue
        // ahead of the reward.
        KvStore.INSTANCE.put("match_guide_shown_" + uid, true);
        // The reward of task 3 (20 coins) is stored at the server before the screen opens, so the
        // startup check finds it.
        server().home.giveReward(uid, 3, "coins", 20);
        open(new Intent());
        // The day sign (not due) and the heart popup (no part shows it) pass; the reward waits for none.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        // The first envelope stays in view while another reward is queued behind it.
        Dialog envelope = ShadowDialog.getLatestDialog();
        // The message joins the reward's name and amount, giving "coins x20" for the reward given
        // above.
        assertEquals("coins x20", ((TextView) envelope.findViewById(com.gj.basemodule.R.id.tvDialogMessage)).getText().toString());
        RewardShowBean task = new RewardShowBean();
        task.taskIds = "greet";
        // A second reward, for task "greet", arrives while the envelope is showing.
        EventBus.getDefault().post(new RewardItem(task, true));
        pause(1000);
        // A second later the latest dialog is still the envelope: the queue shows one popup at a
        // time.
        assertEquals(envelope, ShadowDialog.getLatestDialog());
        // Dismissing the envelope lets the queue move on to the reward that was held back.
        envelope.dismiss();
        waitUntil(() -> ShadowDialog.getLatestDialog() != envelope);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        // A call's end closes the envelope.
        EventBus.getDefault().post(new com.calridex.audiochat.onevone.event.CallDestroyedEvent());
        // The call-ended event closes the second envelope at once, without waiting for a tap.
        assertFalse(second.isShowing());
        // This envelope uses the fixed reward_envelope text instead of a name and amount.
        assertEquals(home().getString(R.string.reward_envelope),
                ((TextView) second.findViewById(com.gj.basemodule.R.id.tvDialogMessage)).getText().toString());
        // The same task's reward is not queued again.
        EventBus.getDefault().post(new RewardItem(task, true));
        // Posting the same task again adds nothing; the latest dialog is still the closed second
        // envelope.
        pause(1000);
        assertEquals(second, ShadowDialog.getLatestDialog());
    }

    private ChatMainActivity home() {
        // Only valid after open has set the controller.
        return controller.get();
    }

    @Test
    public void jumpActionsOpenTheirScreens() {
        // start() signs in a user with an avatar, so the avatar upload screen is not among the
        // launches.
        ChatMainActivity home = start(new Intent());
        // A LinkedHashMap keeps the declared order, so jump types are checked, and fail, in that
        // order. Several types share a screen, such as four that open UrlActivity.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("moment_detail", DynamicActivity.class);
        screens.put("comment_moment_detail", DynamicDetailActivity.class);
        screens.put("url", UrlActivity.class);
        screens.put("user", OtherInfoActivity.class);
        screens.put("uploadUserHeaderPic", ChatGuideUploadAvatarActivity.class);
        screens.put("image", ImageBrowserActivity.class);
        screens.put("truePersonAuth", RealVerifyActivity.class);
        screens.put("videoDating", VideoDateSettingActivity.class);
        screens.put("uploadRecord", RecordVoiceActivity.class);
        screens.put("mfChat", RongConversationActivity.class);
        screens.put("mfChatGift", RongConversationActivity.class);
        screens.put("familyApply", FamilyApplyActivity.class);
        screens.put("familyRoom", RoomChatActivity.class);
        screens.put("familyPlaza", FamilySquareActivity.class);
        screens.put("createFamily", CreateFamilyActivity.class);
        screens.put("family", FamilyDetailActivity.class);
        screens.put("familyAnn", FamilyDeclarationActivity.class);
        screens.put("mfOfflineRemind", MsgSettingsActivity.class);
        screens.put("mount", UrlActivity.class);
        screens.put("vip_center", UrlActivity.class);
        screens.put("personal_dress", UrlActivity.class);
        screens.put("loveStoryEdit", StoryEditActivity.class);
        screens.put("userReportDetail", ReportDetailActivity.class);
        for (Map.Entry<String, Class<?>> each : screens.entrySet()) {
            // One set of values serves every type, and momentId and image are filled in as well,
            // so types that read those fields have them.
            JumpAction action = new JumpAction(each.getKey(), "http://127.0.0.1/page", "42", false);
            action.momentId = "7";
            action.image = "http://127.0.0.1/a.png";
            // Jump actions go through ChatEventBus, not the default EventBus used elsewhere in
            // this class.
            ChatEventBus.getInstance().post(action);
            idle(Duration.ZERO);
            List<Intent> all = started();
            // Exactly one launch per jump; the jump type is the failure message.
            assertEquals(each.getKey(), 1, all.size());
            assertEquals(each.getKey(), each.getValue(), classOf(all.get(0)));
        }
        // These two types switch tabs and start no activity, so the shown fragment is checked
        // instead.
        ChatEventBus.getInstance().post(new JumpAction("videoDatingList", null, null, false));
        assertTrue(shown(home) instanceof HomeMakeFriendFragment);
        ChatEventBus.getInstance().post(new JumpAction("messageList", null, null, false));
        assertTrue(shown(home) instanceof MessageFragment);
        // An invite to this user: accepted at the server, then the family opens.
        stub.server.ApiServer.User owner = com.zenlemex.chatapp.friends.FriendsTestSupport.user("owner", 1, 30);
        // A family owned by another user, created at the server so that its id is known.
        String fid = server().families.create(owner, "Stars " + owner.id).fid;
        String uid = UserInfoConfig.getInstance().id;
        // A pending invite to this family is stored at the server for the signed-in user.
        server().families.invites.put(uid, new ArrayList<>(List.of(fid)));
        // Two seconds of idling let startup traffic settle before the invite jump.
        com.zenlemex.chatapp.friends.FriendsTestSupport.idle(Duration.ofSeconds(2));
        // The family id is passed both as a constructor argument and in familyId.
        JumpAction invite = new JumpAction("familyInvite", fid, uid, false);
        invite.familyId = fid;
        ChatEventBus.getInstance().post(invite);
        // The invite counts as accepted only once the server lists this user as a member.
        waitUntil(() -> server().families.families.get(fid).members.containsKey(uid));
        // Each poll drains the queue, so each launch is checked in the poll that drains it; a
        // match needs the detail screen class and the same fid extra.
        waitUntil(() -> started().stream().anyMatch(i -> classOf(i) == FamilyDetailActivity.class && fid.equals(i.getStringExtra("fid"))));
        // The un_login jump signs the process out.
        ChatEventBus.getInstance().post(new JumpAction("un_login", null, null, false));
        idle(Duration.ZERO);
        assertFalse(UserSettings.getInstance().logged);
    }

    @Test
    public void aChatImageOpensThePreviewShowingIt() throws java.io.IOException {
        start(new Intent());
        stub.server.ApiServer.User ann = ChatTestSupport.newPeer("Ann");
        // A real temporary file, deleted when the JVM exits, gives the image loader something to
        // open.
        java.io.File picture = java.io.File.createTempFile("picture", ".png");
        picture.deleteOnExit();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // An 8 by 8 ARGB PNG, so the file decodes into a drawable.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI is passed both as the text and as the image argument of the message.
        String url = android.net.Uri.fromFile(picture).toString();
        // The message arrives as if sent by Ann, so it lands in her chat.
        ChatTestSupport.fromPeer(ann, CustomerMessage.obtainTextOrImgMessage(false, url, url));
        RecyclerView list = ChatTestSupport.openChat(ann.id).findViewById(R.id.chat_list);
        // Clicks the image of the first row in Ann's chat.
        ChatTestSupport.row(list, 0).itemView.findViewById(R.id.chat_iv).performClick();
        // Robolectric records the launch but does not create the activity, so the preview is built
        // from the intent the click started.
        ImageBrowserActivity preview = Robolectric.buildActivity(ImageBrowserActivity.class, nextStarted()).setup().get();
        ViewGroup pages = preview.findViewById(R.id.vpImages);
        // The preview is ready when its pager has one page and that page's ImageView has a
        // drawable.
        waitUntil(() -> pages.getChildCount() == 1 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        // Closes the chat screens that openChat left open.
        ChatTestSupport.leaveScreens();
    }

    @Test
    public void kickedOfflineShowsTheDialogAndReloginSignsInAgain() {
        ChatMainActivity home = start(new Intent());
        // The offline broadcast signs the user out and shows the alert.
        home.sendBroadcast(new Intent("action_user_offline"));
        idle(Duration.ZERO);
        assertFalse(UserSettings.getInstance().logged);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The alert shows the rongcloud_user_online_tip text.
        assertEquals(home.getString(R.string.rongcloud_user_online_tip), shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button signs in again through the server, so the test waits for logged to
        // turn true.
        waitUntil(() -> UserSettings.getInstance().logged);
    }

    @Test
    public void userBlockedPushSignsOutToTheLoginScreen() {
        ChatMainActivity home = start(new Intent());
        String uid = UserInfoConfig.getInstance().id;
        // A push whose method is onUserBlock, posted as raw JSON.
        MessageManager.getInstance().post("{\"method\":\"onUserBlock\"}");
        // The home screen finishes itself on this push.
        waitUntil(home::isFinishing);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class, classOf(login));
        // The login screen gets the blocked user's uid under user_block_uid_key.
        assertEquals(uid, login.getStringExtra("user_block_uid_key"));
        assertFalse(UserSettings.getInstance().logged);
    }

    @Test
    public void unreadCountsShowOnTheMessageTab() {
        ChatMainActivity home = start(new Intent());
        TextView badge = tab(home, ChatMainActivity.messageTab).findViewById(R.id.pop_number);
        // The badge shows the static total, not the count passed to the event, so the total is set
        // first and the event carries 0.
        chat.event.model.MessageCounter.totalCount = 8;
        // Sticky, so the last counter stays on the default bus for any later sticky subscriber.
        EventBus.getDefault().postSticky(new chat.event.model.MessageCounter(0));
        idle(Duration.ZERO);
        assertEquals("8", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        chat.event.model.MessageCounter.totalCount = 120;
        EventBus.getDefault().postSticky(new chat.event.model.MessageCounter(0));
        idle(Duration.ZERO);
        // Any total over 99 shows as "99+", as for 120 here.
        assertEquals("99+", badge.getText().toString());
        // A sign-out elsewhere clears the count.
        home.sendBroadcast(new Intent("login_status_change_action").putExtra("login_status_type", 2));
        idle(Duration.ZERO);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void intentJumpsOpenTheRoomAndTheFamily() {
        // Jump type 1 with data "9", plus family type 10, makes one start open both the room and
        // the family screen.
        start(new Intent().putExtra(ChatMainActivity.EXTRA_JUMP_TYPE, 1).putExtra(ChatMainActivity.EXTRA_JUMP_DATA, "9")
                .putExtra(ChatMainActivity.EXTRA_JUMP_FAMILY_TYPE, 10));
        List<Class<?>> opened = new ArrayList<>();
        started().forEach(intent -> opened.add(classOf(intent)));
        // Only requires both screens, in any order; the failure message lists what opened.
        assertTrue(opened.toString(), opened.contains(RoomChatActivity.class) && opened.contains(FamilyDetailActivity.class));
    }

    @Test
    public void backSendsTheTaskHome() {
        ChatMainActivity home = start(new Intent());
        // Back is consumed (true) and sends the task to the home screen.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent started = nextStarted();
        // The launch carries the home category and no component.
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
        // The screen stays alive instead of finishing.
        assertFalse(home.isFinishing());
    }

    @Test
    public void startupLoadsProfileConfigAndBaseInfo() throws Exception {
        server();
        // signedIn, not signedInWithAvatar, so this user has no avatar and is asked for one.
        signedIn(newMobile());
        // Marks the match guide as shown so it does not run during startup.
        KvStore.INSTANCE.put("match_guide_shown_" + UserInfoConfig.getInstance().id, true);
        // The server reports this fraud tips page in its config.
        server().home.avoidCheatUrl = "http://127.0.0.1/safety";
        ChatMainActivity home = open(new Intent());
        // A user without an avatar is asked for one; the base info JSON of the config is kept under its url's hash.
        waitUntil(() -> started().stream().anyMatch(i -> classOf(i) == com.zenlemex.login.activitys.UploadAvatarActivity.class));
        // The beauty id is "cs" followed by the user id.
        assertEquals("cs" + UserInfoConfig.getInstance().id, UserInfoConfig.getInstance().beautyId);
        // The cached base info file sits in the external files folder, named by the hash of the
        // config's base info url.
        java.io.File cached = new java.io.File(home.getExternalFilesDir(null),
                tv.zenlemex.core.util.HashUtils.hash(com.zenlemex.login.model.MFConfig.getInstance().baseInfo));
        // Waits until the config points to that cached file.
        waitUntil(() -> cached.equals(com.zenlemex.login.model.MFConfig.getInstance().localBaseInfoFile));
        // A static flag that startup sets once the config has loaded.
        assertTrue(ChatMainActivity.configLoaded);
        // The chat's fraud tips link opens the page of the server's config.
        assertEquals("http://127.0.0.1/safety", UserSettings.getInstance().avoidCheatUrl);
    }

    @Test
    public void aNewerReleaseOpensTheUpdateScreenAndIsInstalledOnceUnknownSourcesAreAllowed() {
        // A release offered by the server; the update screen gets its version name "1.1".
        stub.server.Home.Release release = new stub.server.Home.Release();
        release.versionCode = 2;
        release.lastVersion = "1.1";
        release.fixLog = "fixes";
        // The download url points at the test server, which answers it with a fixed body.
        release.downloadUrl = server().baseUrl() + "/download/update.apk";
        server().on("/download/update.apk", call -> "the new release");
        // Added before start so the startup update check finds it.
        server().home.releases.add(release);
        try {
            ChatMainActivity home = start(new Intent());
            List<Intent> opened = new ArrayList<>();
            // started() drains the queue on each poll, so every launch is collected into opened
            // and the match is looked for there.
            waitUntil(() -> {
                opened.addAll(started());
                // responseFP defaults to -1, so a missing extra cannot pass as 0.
                return opened.stream().anyMatch(i -> classOf(i) == AppUpdateActivity.class
                        && "1.1".equals(i.getStringExtra("responseLastVersion")) && i.getIntExtra("responseFP", -1) == 0);
            });
            Intent update = opened.stream().filter(i -> classOf(i) == AppUpdateActivity.class).findFirst().get();
            // The update screen is built from its intent, and its button starts the download.
            Robolectric.buildActivity(AppUpdateActivity.class, update).setup().get().findViewById(R.id.btnUpdate).performClick();

            // Unknown sources are not allowed yet: the dialog opens their setting, and coming back installs.
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && home.getString(R.string.install_unknow_apk).equals(
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString()));
            // The dialog's positive button opens the setting for unknown app sources.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
            Intent setting = nextStarted();
            assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, setting.getAction());
            // Installs are allowed before the result comes back, as if the user turned the setting
            // on.
            shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
            // Coming back from the setting is what triggers the install.
            shadowOf(home).receiveResult(setting, Activity.RESULT_OK, null);
            Intent install = nextStarted();
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
            // The package is shared through the app's own content authority.
            assertEquals("com.xianglianchat.videoyy.file.path.share", install.getData().getAuthority());
        } finally {
            // The release is removed so that later tests' startups see no update.
            server().home.releases.clear();
        }
    }

    @Test
    public void aGrantedLocationIsSentToTheServer() {
        // Longitude first, then latitude, as the assertions below read them.
        System.setProperty("app.location", "116.5,39.9");
        // Coarse location is granted before start, so the location request can run at startup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        try {
            start(new Intent());
            String uid = UserInfoConfig.getInstance().id;
            waitUntil(() -> server().home.locations.containsKey(uid));
            // Index 1 of the server's stored pair is the latitude, 39.9.
            assertEquals(39.9, server().home.locations.get(uid)[1], 0.001);
            // The longitude is also kept on the local user config.
            assertEquals(116.5, UserInfoConfig.getInstance().longitude, 0.001);
        } finally {
            // Cleared so later tests start with no location.
            System.clearProperty("app.location");
        }
    }

    @Test
    public void daySignShowsOnceAndTheQueueGoesOn() {
        server();
        signedIn(newMobile());
        // Listing the uid makes the server report the day sign as due for this user.
        server().home.daySign.add(UserInfoConfig.getInstance().id);
        open(new Intent());
        // The day sign shows as a web dialog fragment tagged LiveFullUrlDialog.
        waitUntil(() -> home().getSupportFragmentManager().findFragmentByTag("LiveFullUrlDialog") != null);
        com.lormedex.calridex.fragments.LiveFullWebViewDialog page = (com.lormedex.calridex.fragments.LiveFullWebViewDialog)
                home().getSupportFragmentManager().findFragmentByTag("LiveFullUrlDialog");
        assertTrue(page.isShowing());
        // The day sign is recorded as shown for this uid once it appears.
        assertTrue(com.zenlemex.chatapp.repository.VerifyCodeService.getInstance().isDaySignShown(UserInfoConfig.getInstance().id));
        // Dismissing the page lets the popup queue move on.
        page.dismiss();
        // Next in the queue: the match guide of a new user who may match.
        waitUntil(() -> started().stream().anyMatch(i -> classOf(i) == com.zenlemex.chatapp.match.activity.CardAnimationFirstActivity.class));
    }

    public static class ConfirmListener {
        final List<Object> events = new ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void on(com.zenlemex.chatapp.holder.OneKeyFindConfirmEvent event) {
            events.add(event);
        }
    }

    @Test
    public void oneKeyFindShowsOnceADay() {
        ChatMainActivity home = start(new Intent());
        ConfirmListener listener = new ConfirmListener();
        // Kept as a local so the lambdas and asserts read the same list.
        List<Object> events = listener.events;
        // Registered on the default bus, so it must be unregistered even if an assertion fails.
        EventBus.getDefault().register(listener);
        try {
            EventBus.getDefault().post(new com.lormedex.calridex.reward.OneKeyFindEvent());
            // The filter dialog is a DialogFragment found by its tag, holding an AlertDialog.
            waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("OneKeyFindFilterDialog") != null);
            android.app.AlertDialog dialog = (android.app.AlertDialog) ((androidx.fragment.app.DialogFragment)
                    home.getSupportFragmentManager().findFragmentByTag("OneKeyFindFilterDialog")).getDialog();
            // Confirming posts one OneKeyFindConfirmEvent.
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            pause(1000);
            // A second gives any extra confirm events time to arrive; exactly one is expected.
            assertEquals(1, events.size());
            // Again the same day: nothing shows, and a later popup is not held up.
            EventBus.getDefault().post(new com.lormedex.calridex.reward.OneKeyFindEvent());
            pause(1000);
            // The second request on the same day shows nothing.
            assertNull(home.getSupportFragmentManager().findFragmentByTag("OneKeyFindFilterDialog"));
            // A later popup still gets through, so the skipped dialog does not block the queue.
            EventBus.getDefault().post(new com.gj.basemodule.common.ShowMatchGuideDialogEvent());
            waitUntil(() -> started().stream().anyMatch(i -> classOf(i) == com.zenlemex.chatapp.match.activity.CardAnimationFirstActivity.class));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void antiFraudShowsOnTheMessageTabOnly() {
        ChatMainActivity home = start(new Intent());
        // Resets the shown flag so the anti-fraud dialog is due again.
        UserSettings.getInstance().preventFraudShown = false;
        // The dialog needs the config's treatWin, so the test waits for the config to load.
        waitUntil(() -> com.zenlemex.login.model.MFConfig.getInstance().treatWin != null);
        // Posted while the friends tab is showing.
        EventBus.getDefault().post(new com.gj.basemodule.common.ShowPreventFrauDialogEvent());
        // Off the message tab it is passed over, and the queue goes on.
        EventBus.getDefault().post(new com.gj.basemodule.common.ShowMatchGuideDialogEvent());
        // The match guide opening shows the queue went on past the anti-fraud request.
        waitUntil(() -> started().stream().anyMatch(i -> classOf(i) == com.zenlemex.chatapp.match.activity.CardAnimationFirstActivity.class));
        // Signals the end of the current queued popup, so the queue is free again.
        EventBus.getDefault().post(new com.gj.basemodule.common.OnSerialDialogDismissEvent());
        pause(1000);
        // Switching to the message tab is what lets the anti-fraud dialog show.
        tab(home, ChatMainActivity.messageTab).performClick();
        // The dialog is identified by its btnMore view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnMore) != null);
        assertTrue(UserSettings.getInstance().preventFraudShown);
    }

    @Test
    public void customerServiceShowsADotAndAnAvatar() {
        // Set before start so the config the screen loads turns the reminder off; restored in
        // finally for later tests.
        server().home.showMsgRemind = false;
        try {
            ChatMainActivity home = start(new Intent());
            String uid = UserInfoConfig.getInstance().id;
            // Waits for three things: the user's beauty id, the config without the reminder, and
            // the IM login as this uid.
            waitUntil(() -> !UserInfoConfig.getInstance().beautyId.isEmpty() && !com.zenlemex.login.model.MFConfig.getInstance().showMsgRemind
                    && uid.equals(com.tencent.imsdk.v2.V2TIMManager.getInstance().getLoginUser()));
            // A customer service message received under the beauty id puts a dot on the me tab.
            com.sobot.chat.ZCSobotApi.receive(home, UserInfoConfig.getInstance().beautyId, "hello");
            idle(Duration.ZERO);
            assertEquals(View.VISIBLE, tab(home, ChatMainActivity.meTab).findViewById(R.id.pop_number).getVisibility());
            // An IM message from the customer service id with an icon makes the avatar button
            // appear.
            com.tencent.imsdk.v2.V2TIMManager.sendFromServer(com.gj.rong.utils.MessageUtils.CUSTOMER_SERVICE_ID, uid,
                    "{\"content\":\"hi\",\"user\":{\"icon\":\"http://127.0.0.1/cs.png\"}}".getBytes());
            waitUntil(() -> home.findViewById(R.id.ivAvatar).getVisibility() == View.VISIBLE);
            home.findViewById(R.id.ivAvatar).performClick();
            // Tapping the avatar switches to the message tab.
            assertTrue(shown(home) instanceof MessageFragment);
        } finally {
            server().home.showMsgRemind = true;
        }
    }

    @Test
    public void publishedMomentReachesTheServer() throws Exception {
        start(new Intent());
        java.io.File picture = java.io.File.createTempFile("moment", ".png");
        // Three raw bytes are enough for the upload; they are not decoded as an image.
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // One picture and the text "sunny".
        EventBus.getDefault().post(new com.zenlemex.chatapp.holder.PublishContentEvent(
                java.util.Collections.singletonList(new com.zenlemex.chatapp.friends.model.AlbumBean(picture.getPath(), null)), "sunny"));
        String uid = UserInfoConfig.getInstance().id;
        // The publisher's state reaches SUCCESS after the upload.
        waitUntil(() -> com.zenlemex.chatapp.publish.ImManager.getInstance().getState() == com.zenlemex.chatapp.publish.ImManager.State.SUCCESS);
        // The server keeps the moment under this uid with its text and one picture.
        assertTrue(server().moments.moments.stream().anyMatch(m -> m.uid.equals(uid) && "sunny".equals(m.content) && m.pics.size() == 1));
        java.io.File video = java.io.File.createTempFile("moment", ".mp4");
        // The video path is an empty temp file; the server's moment must carry a video url.
        EventBus.getDefault().post(new com.zenlemex.chatapp.holder.PublishDynamicEvent(video.getPath(), null, "moving"));
        waitUntil(() -> server().moments.moments.stream().anyMatch(m -> m.uid.equals(uid) && "moving".equals(m.content) && m.videoUrl != null));
    }

    @Test
    public void eventsOpenTheirScreens() {
        start(new Intent());
        // Keyed by event instance, in declared order, so a failure names the event through its
        // toString.
        Map<Object, Class<?>> screens = new LinkedHashMap<>();
        screens.put(new com.lormedex.calridex.OpenFamilySquareEvent(), FamilySquareActivity.class);
        screens.put(new com.lormedex.calridex.OpenFamilyEvent("3"), FamilyDetailActivity.class);
        screens.put(new com.gj.basemodule.model.OnJump2ChatRoomRank("5"), ChatRoomRankActivity.class);
        screens.put(new com.lormedex.calridex.OpenRecordEvent(), RecordVoiceActivity.class);
        screens.put(new com.lormedex.calridex.OpenBaseInfoEvent(), com.zenlemex.chatapp.mine.edituser.ui.EditBaseInfoTagsActivity.class);
        screens.put(new com.zenlemex.chatapp.holder.ShowProfileEvent("9"), OtherInfoActivity.class);
        screens.put(new com.gj.basemodule.notice.NoticeChatEvent("9"), RongConversationActivity.class);
        screens.put(new com.zenlemex.chatapp.holder.OpenUrlEvent("http://127.0.0.1/a"), UrlActivity.class);
        // Recharge opens the same web screen as a plain url.
        screens.put(new com.lormedex.calridex.reward.RechargeEvent(), UrlActivity.class);
        screens.put(new com.gj.basemodule.model.OnShowTaskCenterDialogEvent(), TaskCenterDialog.class);
        // A cancelled call event that opens the chat with user "9".
        screens.put(new com.lormedex.calridex.reward.CallCancelEvent("2026-12-16", 1, "9", true), RongConversationActivity.class);
        for (Map.Entry<Object, Class<?>> each : screens.entrySet()) {
            EventBus.getDefault().post(each.getKey());
            // startedClass drains the queue, so each event is checked against only its own launch.
            idle(Duration.ZERO);
            assertEquals(each.getKey().toString(), each.getValue(), startedClass());
        }
        // The album screen opens after some delay, so it is awaited instead of checked at once.
        EventBus.getDefault().post(new com.lormedex.calridex.OpenAlbumEvent());
        waitUntil(() -> started().stream().anyMatch(i -> classOf(i) == com.zenlemex.chatapp.mine.EditAlbumActivity.class));
    }

    @Test
    public void pageEventsSelectTabs() {
        ChatMainActivity home = start(new Intent());
        // The event class reports the same me tab index as the home screen.
        assertEquals(ChatMainActivity.meTab, com.lormedex.calridex.PageChangeEvent.getMeTab());
        EventBus.getDefault().post(new com.lormedex.calridex.PageChangeEvent(ChatMainActivity.meTab));
        assertTrue(shown(home) instanceof UserFragment);
        EventBus.getDefault().post(new com.lormedex.calridex.ShowDynamicTabEvent());
        assertTrue(shown(home) instanceof HomeDynamicFragment);
    }

    @Test
    public void checkModeHidesDatingAndMomentsTabs() {
        server();
        signedIn(newMobile());
        // Check mode is set before open, since the tabs are built when the screen starts; the
        // static AppConfig flag is restored in finally.
        com.gj.basemodule.common.AppConfig.getInstance().checkMode = true;
        try {
            ChatMainActivity home = open(new Intent());
            assertEquals(3, ((SingleTabWidget) home.findViewById(R.id.main_tabs)).getChildCount());
            // With the moments tab gone its index is -1, and the me tab moves to position 2.
            assertEquals(-1, ChatMainActivity.dynamicTab);
            assertEquals(2, ChatMainActivity.meTab);
            tab(home, ChatMainActivity.meTab).performClick();
            assertTrue(shown(home) instanceof UserFragment);
        } finally {
            com.gj.basemodule.common.AppConfig.getInstance().checkMode = false;
        }
    }

    @Test
    public void newTaskRewardPushShowsItsEnvelopeFirst() {
        server();
        signedIn(newMobile());
        String uid = UserInfoConfig.getInstance().id;
        // Keeps the match guide out of the queue so the pushed reward shows first.
        KvStore.INSTANCE.put("match_guide_shown_" + uid, true);
        open(new Intent());
        // A second of idling lets startup popups settle before the push.
        idle(Duration.ofSeconds(1));
        // The reward is stored at the server before the push names its task id, 7.
        server().home.giveReward(uid, 7, "diamonds", 5);
        MessageManager.getInstance().post("{\"method\":\"onNewTaskReward\",\"data\":{\"taskId\":7}}");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        // The envelope shows "diamonds x5", built from the reward's name and amount.
        assertEquals("diamonds x5", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.tvDialogMessage)).getText().toString());
    }

    @Test
    public void finishRequestEndsTheHomeScreen() {
        ChatMainActivity home = start(new Intent());
        // A new intent with isFinish set finishes the screen.
        home.onNewIntent(new Intent().putExtra("isFinish", true));
        assertTrue(home.isFinishing());
    }

    @Test
    public void teardownDropsLocalRecordsAndReceivers() {
        ChatMainActivity home = start(new Intent());
        // A message row for room "1" and this user, stored before the screen is destroyed.
        com.gj.basemodule.db.model.MessageEntity mention = new com.gj.basemodule.db.model.MessageEntity();
        mention.roomId = "1";
        mention.userId = UserInfoConfig.getInstance().id;
        com.gj.basemodule.db.AppDatabase.getAppDataBase().messageDao().insert(mention);
        // The test destroys the screen itself and clears the controller, so tearDown skips it.
        controller.pause().stop().destroy();
        controller = null;
        // Destroying the screen deletes this user's rows for the room.
        assertTrue(com.gj.basemodule.db.AppDatabase.getAppDataBase().messageDao().queryMessages("1", mention.userId).isEmpty());
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The receiver is gone after destroy, so the offline broadcast shows no new alert.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_user_offline"));
        idle(Duration.ZERO);
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startupSetsUpTheBackgroundParts() {
        sensetime.senseme.com.effects.utils.g.i = false;
        // Baseline for the start counter checked below.
        int starts = UserInfoConfig.getInstance().enterAppCount;
        ChatMainActivity home = start(new Intent());
        // Beauty effects loaded, the app's config synced (half a second in), intimacy set up, the start counted.
        idle(Duration.ofSeconds(1));
        // Waits for the beauty effects and the synced app config.
        waitUntil(() -> stub.live.LiveRouteServiceImpl.effectsReady
                && com.zenlemex.login.http.ChatAppConfigDataHelper.getInstance().getReportFlag());
        assertTrue(UserSettings.getInstance().hasInitialledIntimacy());
        // The count is only required to grow, not to grow by a set amount.
        assertTrue(UserInfoConfig.getInstance().enterAppCount > starts);
        int refreshes = com.tencent.ugcupload.demo.videoupload.impl.TXUGCPublishOptCenter.getInstance().getRefreshCount();
        // A connectivity change refreshes the upload center exactly once.
        home.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        idle(Duration.ZERO);
        assertEquals(refreshes + 1, com.tencent.ugcupload.demo.videoupload.impl.TXUGCPublishOptCenter.getInstance().getRefreshCount());
    }

    @Test
    public void cleanNoticeThenNotificationPrompt() {
        server();
        signedIn(newMobile());
        // The clean notice is due and the last notification check is at 0, so that check is due
        // too.
        UserInfoConfig.getInstance().updateNeedShowClean(true);
        UserInfoConfig.getInstance().updateLastCheckNotificationPermissionTime(0);
        // Notifications are off, so the notification prompt is needed.
        shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ChatMainActivity home = open(new Intent());
        // The clean notice is already showing once open returns.
        Dialog clean = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.long_no_login_clear),
                ((TextView) clean.findViewById(com.gj.basemodule.R.id.tvDialogMessage)).getText().toString());
        clean.findViewById(com.gj.basemodule.R.id.btnDialogPositive).performClick();
        // Confirming the notice clears the flag that asks for it.
        assertFalse(UserInfoConfig.getInstance().isNeedShowClean());
        // The notification prompt follows right after the clean notice.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.open_push_hint),
                ((TextView) prompt.findViewById(com.gj.basemodule.R.id.tvDialogMessage)).getText().toString());
        prompt.findViewById(com.gj.basemodule.R.id.btnDialogPositive).performClick();
        // Its positive button opens the app's details settings.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void requestedLogUploadRunsOnce() {
        // A log upload is requested before start.
        KvStore.INSTANCE.put("need_upload_log_key", "1");
        start(new Intent());
        idle(Duration.ofSeconds(3));
        // After the upload the flag reads "0", so later starts do not upload again.
        assertEquals("0", KvStore.INSTANCE.getString("need_upload_log_key", ""));
    }

    @Test
    public void halfScreenPageOpensOverTheCurrentScreen() {
        ChatMainActivity home = start(new Intent());
        // A url and its query parameters for the half screen page.
        EventBus.getDefault().post(new com.lormedex.calridex.reward.LiveActivityEvent("http://127.0.0.1/live.html", "a=1"));
        idle(Duration.ZERO);
        // The page opens as a dialog fragment over the home screen, not as a new activity.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("LiveActivityDialogFragment"));
    }

    @Test
    public void anUpdateApkAsksForTheInstallPermission() throws Exception {
        ChatMainActivity home = start(new Intent());
        // An empty temp file serves as the apk path.
        java.io.File apk = java.io.File.createTempFile("update", ".apk");
        EventBus.getDefault().post(new com.zenlemex.chatapp.holder.InstallApkEvent(apk.getPath()));
        // Installs of unknown apps are not allowed here, so the permission dialog shows instead.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(home.getString(R.string.install_unknow_apk),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.tvDialogMessage)).getText().toString());
    }

    @Test
    public void overAChatTheNotificationGuideShowsAndACancelledCallClosesEveryChat() {
        ChatMainActivity home = start(new Intent());
        List<ActivityController<RongConversationActivity>> chats = new ArrayList<>();
        for (String peer : new String[]{"501", "502"}) {
            // Starts a chat for each peer and builds it from its launch intent, leaving two chats
            // open.
            RongConversationActivity.startById(home, peer, false, false);
            chats.add(Robolectric.buildActivity(RongConversationActivity.class, nextStarted()).setup());
        }
        try {
            // The notification guide shows while the chats are open.
            EventBus.getDefault().post(new com.gj.basemodule.common.ShowNotificationDialogNewEvent());
            idle(Duration.ZERO);
            assertEquals(home.getString(R.string.notification_guide), ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(com.gj.basemodule.R.id.tvDialogMessage)).getText().toString());
            // A cancelled call for peer 501 finishes every open chat.
            EventBus.getDefault().post(new com.lormedex.calridex.reward.CallCancelEvent("", 2, "501", false));
            idle(Duration.ZERO);
            assertTrue(chats.get(0).get().isFinishing() && chats.get(1).get().isFinishing());
            // After that, one conversation screen is launched again.
            assertEquals(RongConversationActivity.class, startedClass());
        } finally {
            // Destroys the chats built here, since tearDown only handles the home screen.
            chats.forEach(chat -> chat.pause().stop().destroy());
        }
    }

    @Test
    public void theSquareEntersAChatRoom() {
        start(new Intent());
        // Room "8801" named Stars, added at the server before the square loads.
        stub.server.ChatRooms.Room stars = server().chatRooms.add("8801", "Stars", "1");
        EventBus.getDefault().post(new com.lormedex.calridex.OpenFamilySquareEvent());
        idle(Duration.ZERO);
        // Built from the intent that the square event launched.
        ActivityController<FamilySquareActivity> square = Robolectric.buildActivity(FamilySquareActivity.class, nextStarted()).setup();
        try {
            androidx.recyclerview.widget.RecyclerView rooms = square.get().findViewById(R.id.rvChatSquare);
            waitUntil(() -> {
                // Without a real window nothing lays out the list, so each poll measures it and
                // lays it out tall (20000 px) so that every row is bound.
                rooms.measure(0, 0);
                rooms.layout(0, 0, 480, 20000);
                for (int i = 0; i < rooms.getChildCount(); i++) {
                    // Clicks the row named Stars as soon as the server's list shows it.
                    if (((TextView) rooms.getChildAt(i).findViewById(R.id.tvRoomName)).getText().toString().equals("Stars")) {
                        rooms.getChildAt(i).performClick();
                        return true;
                    }
                }
                return false;
            });
            Intent room = nextStarted();
            assertEquals(RoomChatActivity.class, classOf(room));
            // The room screen gets the room id as its roomId extra.
            assertEquals("8801", room.getStringExtra("roomId"));
            Robolectric.buildActivity(RoomChatActivity.class, room).setup();
            // Entering the room puts this user in the server's present set.
            waitUntil(() -> stars.present.contains(UserInfoConfig.getInstance().id));
        } finally {
            square.pause().stop().destroy();
            // Closes the square and any room screens left open.
            com.gj.rong.ChatTestSupport.leaveScreens();
        }
    }
}
