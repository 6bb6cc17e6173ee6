/*
 * Robolectric tests of the one-to-one chat screen. They cover which row each kind of message gets,
 * what taps, long presses and clickable spans ask for, voice playback, resending a failed message,
 * row recycling, and bubble skins that follow the sender's level. Each test signs in a new user
 * and adds the peer Ann; Ann's messages are sent before or after open() builds the chat, waits for
 * the title and stores the list. Jumps from three sources go into one list in arrival order: the
 * ChatEventBus jump stream, and the EventBus URL and call events. tearDown undoes the
 * subscriptions, the skin config file and the opened screens.
 */
package com.gj.rong.fragment;

import static com.gj.rong.ChatTestSupport.NONE;
import static com.gj.rong.ChatTestSupport.fromPeer;
import static com.gj.rong.ChatTestSupport.leaveScreens;
import static com.gj.rong.ChatTestSupport.newPeer;
import static com.gj.rong.ChatTestSupport.openChat;
import static com.gj.rong.ChatTestSupport.row;
import static com.gj.rong.ChatTestSupport.signInNewUser;
import static com.zenlemex.chatapp.AppTestSupport.waitUntil;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.drakeet.multitype.MultiTypeAdapter;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserSettings;
import com.gj.basemodule.ui.MicState;
import com.gj.basemodule.ui.widget.SpeakerView;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.JumpAction;
import com.gj.rong.conversations.ConversationConverter;
import com.gj.rong.itembinder.MeMessageHolder;
import com.gj.rong.itembinder.OthersMessageHolder;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomDynamicExtra;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomDynamicNotifyExtra;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.CustomNotiExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;
import com.gj.rong.utils.ChatEventBus;
import com.lormedex.calridex.recharge.RechargeActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.zenlemex.chatapp.AppTestSupport;
import com.zenlemex.chatapp.activity.UrlActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.chat.base.event.UrlJumpEvent;

import chat.rong.base.R;
import chat.rong.base.event.CallClickEvent;

import io.reactivex.disposables.Disposable;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RongConversationFragmentTest {
    private ApiServer.User ann;
    private RecyclerView list;
    /**
     * Filled by the Rx jump stream and by both EventBus subscribers, in the order events arrive.
     */
    private final List<Object> jumps = new ArrayList<>();
    private Disposable jumpWatch;

    /**
     * Called by the default EventBus once setUp registers this instance, so URL jump events land
     * in the same list as JumpActions.
     */
    @Subscribe
    public void onUrlJump(UrlJumpEvent event) {
        jumps.add(event);
    }

    @Subscribe
    public void onCall(CallClickEvent event) {
        jumps.add(event);
    }

    @Before
    public void setUp() {
        signInNewUser();
        ann = newPeer("Ann");
        // Kept so tearDown can dispose it; otherwise a later test's jumps would still be added to
        // this instance's list.
        jumpWatch = ChatEventBus.getInstance().observeJump().subscribe(jumps::add);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        jumpWatch.dispose();
        EventBus.getDefault().unregister(this);
        // Clears the skin config file that the skin tests point at, so other tests do not inherit
        // it.
        MFConfig.getInstance().localBaseInfoFile = null;
        leaveScreens();
    }

    /** Taps come later than the fast-tap window of the one before. */
    private static void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    private JumpAction lastJump() {
        // Casts the newest entry. Callers use it only right after a step expected to emit a
        // JumpAction.
        return (JumpAction) jumps.get(jumps.size() - 1);
    }

    /**
     * Calls the index-th ClickableSpan, counted in text order, directly on the view without a
     * touch event.
     */
    private static void clickSpan(TextView view, int index) {
        ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class)[index].onClick(view);
    }

    /**
     * Ann's name appears in the title only after the screen has loaded the peer, so waiting for it
     * gives the tests a list that is ready to read.
     */
    private RongConversationActivity open() {
        RongConversationActivity chat = openChat(ann.id);
        TextView title = chat.findViewById(R.id.chat_title);
        waitUntil(() -> "Ann".contentEquals(title.getText()));
        list = chat.findViewById(R.id.chat_list);
        return chat;
    }

    private static String text(RecyclerView.ViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.chat_left_tv)).getText().toString();
    }

    private static int visibility(RecyclerView.ViewHolder row, int id) {
        return row.itemView.findViewById(id).getVisibility();
    }

    @Test
    public void aTextChatWithAnotherUserShowsHistorySentAndLiveMessages() {
        // Sent before the chat is opened, so this message comes from history.
        fromPeer(ann, TextMessage.obtain("hi"));
        RongConversationActivity chat = open();
        OthersMessageHolder first = row(list, 0);
        assertEquals("hi", text(first));
        // The first message shows its time.
        assertEquals(View.VISIBLE, visibility(first, R.id.chat_left_time_tv));

        ((EditText) chat.findViewById(R.id.chat_input)).setText("hello");
        chat.findViewById(R.id.chat_send).performClick();
        MeMessageHolder sent = row(list, 1);
        assertEquals("hello", text(sent));
        // Hidden resend and progress views show the send completed.
        assertEquals(View.GONE, visibility(sent, R.id.img_resend));
        assertEquals(View.GONE, visibility(sent, R.id.progressBar));

        fromPeer(ann, TextMessage.obtain("how are you"));
        // Arrives while the chat is open, so it is appended as row 2.
        OthersMessageHolder live = row(list, 2);
        assertEquals("how are you", text(live));
        // A live reply right after the previous message shows no time.
        assertEquals(View.GONE, visibility(live, R.id.chat_left_time_tv));
        // The open chat has read the live message, so Ann's conversation has nothing unread.
        assertEquals(0, unreadOf(ann.id));
    }

    /**
     * Relies on the callback running before getConversationList returns. If it ran later, found
     * would be empty and get(0) would throw.
     */
    static int unreadOf(String userId) {
        List<V2TIMConversation> found = new ArrayList<>();
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                for (V2TIMConversation each : result.getConversationList()) {
                    if (each.getUserID().equals(userId)) {
                        found.add(each);
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        return found.get(0).getUnreadCount();
    }

    /**
     * Image URL shared by the image, moment and gift messages. The image jump and the report both
     * assert it back.
     */
    static final String IMAGE = "http://127.0.0.1:1/a.png";

    static CustomerMessage image() {
        return CustomerMessage.obtainTextOrImgMessage(false, IMAGE, IMAGE);
    }

    static CustomerMessage voice() {
        // Voice message with a length of 4 and a local wav URL. The row text starts with that 4
        // followed by a quote mark.
        return CustomerMessage.obtainVoice("", 4L, "http://127.0.0.1:1/a.wav", 0, 0);
    }

    static CustomDynamicMessage moment() {
        CustomDynamicExtra moment = new CustomDynamicExtra();
        moment.content = "my trip";
        moment.thumbnail = IMAGE;
        return CustomDynamicMessage.obtainDynamic(moment);
    }

    static CustomDynamicNotifyMessage like() {
        CustomDynamicNotifyExtra like = new CustomDynamicNotifyExtra();
        // A type-1 notice whose comment holds emoji tokens. Its momentId 7 and linkUrl come back
        // later in the two span jumps.
        like.type = 1;
        like.commentInfo = new CustomDynamicNotifyExtra.CommentInfo();
        like.commentInfo.userId = "5";
        like.commentInfo.nickname = "Ann";
        like.commentInfo.content = "nice [/u1F600][/u1F600]";
        like.commentInfo.momentId = 7;
        like.commentInfo.linkUrl = "http://m/7";
        return new CustomDynamicNotifyMessage("liked", like);
    }

    @Test
    public void eachKindOfMessageGetsItsRow() {
        // Reward message of type 5, with reward 3 and VIP level 2. Row 3 shows "+3 coins" and the
        // VIP icon.
        GiftMsgInfo reward = GiftMsgInfo.createText("thanks");
        reward.messageType = 5;
        reward.reward = "3";
        reward.vipLevel = 2;
        CustomCallMessage call = new CustomCallMessage();
        call.content = "video call 01:02";
        call.extra = CustomExtra.createWithGift(null, GiftMsgInfo.createText(call.content));
        // Sent in this order, so row i of the list holds the i-th message.
        fromPeer(ann, image());
        fromPeer(ann, voice());
        fromPeer(ann, CustomerMessage.obtainWithExtra(GiftInfo.create("g1", "2", IMAGE, "Rose", "10", null, null, null, 1),
                GiftMsgInfo.createGift(), null));
        fromPeer(ann, CustomerMessage.obtainWithExtra(null, reward, null));
        fromPeer(ann, call);
        fromPeer(ann, new CustomNotifMessage("", CustomNotiExtra.createVerify()));
        fromPeer(ann, moment());
        fromPeer(ann, like());
        open();

        RecyclerView.ViewHolder row = row(list, 0);
        assertEquals(View.VISIBLE, visibility(row, R.id.chat_iv));
        // An image row hides the parent of its text bubble.
        assertEquals(View.GONE, ((View) row.itemView.findViewById(R.id.chat_left_tv).getParent()).getVisibility());
        row = row(list, 1);
        assertEquals(View.VISIBLE, visibility(row, R.id.speakerView));
        assertEquals(View.VISIBLE, visibility(row, R.id.unreadView));
        // A voice row shows the speaker, an unheard mark, and text starting with 4 followed by a
        // quote mark.
        assertTrue(text(row).startsWith("4\""));
        row = row(list, 2);
        assertEquals(View.VISIBLE, visibility(row, R.id.holder_gift_icon));
        // The row text is built from the gift's name and its "2", as "Sent Rose x2".
        assertEquals("Sent Rose x2", text(row));
        row = row(list, 3);
        assertEquals("thanks", text(row));
        assertEquals("+3 coins", ((TextView) row.itemView.findViewById(R.id.chat_item_rewards_tv)).getText().toString());
        assertEquals(View.VISIBLE, visibility(row, R.id.chat_left_vip_iv));
        assertEquals("video call 01:02", text(row(list, 4)));
        assertEquals("Verify your identity so others know you are real. Verify now",
                ((TextView) row(list, 5).itemView.findViewById(R.id.tv_notif_content)).getText().toString());
        row = row(list, 6);
        assertEquals("posted a new moment", ((TextView) row.itemView.findViewById(R.id.tv_dynamic_title)).getText().toString());
        // The moment row names its sender "A friend", not Ann.
        assertEquals("A friend", ((TextView) row.itemView.findViewById(R.id.tv_dynamic_name)).getText().toString());
        // Each [/u1F600] token is rendered as that single character, written here as a UTF-16
        // surrogate pair, and " View" is appended.
        assertEquals("Ann liked your moment: nice \uD83D\uDE00\uD83D\uDE00 View",
                ((TextView) row(list, 7).itemView.findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void rowTapsAskForTheirJumps() {
        GiftMsgInfo links = GiftMsgInfo.createText("");
        // Type 22 ties each at-tag in the content, in order, to an entry of jumps. The second tag,
        // Room B, maps to the familyRoom jump with id r2.
        links.messageType = 22;
        MessageJumpInfo family = new MessageJumpInfo(null, "family");
        family.fid = "f1";
        MessageJumpInfo room = new MessageJumpInfo(null, "familyRoom");
        room.fid = "r2";
        links.jumps = Arrays.asList(family, room);
        CustomerMessage linkMessage = CustomerMessage.obtainWithExtra(null, links, null);
        // The at-tags are stripped from the shown text and each tagged name becomes a clickable
        // span.
        linkMessage.setContent("<at>Family A</at> or <at>Room B</at>");
        CustomerMessage url = CustomerMessage.obtain("open it");
        url.setExtra(CustomExtra.createWithGift(null, null));
        url.getExtra().jumpKey = "url";
        url.getExtra().url = "http://x/page";
        // With notifyCheckout set, a tap emits a UrlJumpEvent before the url JumpAction, as the
        // assert after the tap checks.
        url.getExtra().notifyCheckout = true;
        // The bilk-tips link in row 6 opens this URL.
        UserSettings.getInstance().avoidCheatUrl = "http://x/safety";
        // The eight rows, in order: image, moment, verify notice, like, links, url, bilk tips,
        // recharge task.
        for (Object each : Arrays.asList(image(), moment(), new CustomNotifMessage("", CustomNotiExtra.createVerify()), like(), linkMessage, url,
                new CustomNotifMessage("watch out", CustomNotiExtra.createBilkTips()),
                new CustomNotifMessage("", CustomNotiExtra.createRechargeTask(null)))) {
            fromPeer(ann, (MessageContent) each);
        }
        RongConversationActivity chat = open();

        row(list, 0).itemView.findViewById(R.id.chat_iv).performClick();
        assertEquals("image", lastJump().type);
        assertEquals(IMAGE, lastJump().image);
        // Keeps the row tap below from falling in the fast-tap window of the image tap.
        later();
        row(list, 1).itemView.performClick();
        assertEquals("moment_detail", lastJump().type);
        assertEquals(ann.id, lastJump().id);
        row(list, 2).itemView.findViewById(R.id.tv_notif_content).performClick();
        assertEquals("truePersonAuth", lastJump().type);
        TextView likeText = row(list, 3).itemView.findViewById(R.id.txt_content);
        // Span 0 of the like text is its link and span 1 is the comment. Each yields its own jump.
        clickSpan(likeText, 0);
        assertEquals("url", lastJump().type);
        assertEquals("http://m/7", lastJump().data);
        clickSpan(likeText, 1);
        assertEquals("comment_moment_detail", lastJump().type);
        // The moment id 7 comes back as the string "7".
        assertEquals("7", lastJump().momentId);
        TextView linkText = row(list, 4).itemView.findViewById(R.id.chat_left_tv);
        assertEquals("Family A or Room B", linkText.getText().toString());
        clickSpan(linkText, 1);
        assertEquals("familyRoom", lastJump().type);
        assertEquals("r2", lastJump().id);
        // Keeps the url tap out of the fast-tap window of the earlier taps.
        later();
        row(list, 5).itemView.findViewById(R.id.chat_left_tv).performClick();
        assertEquals("url", lastJump().type);
        assertEquals("http://x/page", lastJump().data);
        // The url tap first posted a UrlJumpEvent and then the JumpAction.
        assertTrue(jumps.get(jumps.size() - 2) instanceof UrlJumpEvent);
        clickSpan(row(list, 6).itemView.findViewById(R.id.tv_notif_content), 0);
        // The bilk-tips span starts an activity whose url extra is avoidCheatUrl.
        assertEquals("http://x/safety", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
        TextView recharge = row(list, 7).itemView.findViewById(R.id.tv_notif_content);
        clickSpan(recharge, 0);
        // Both recharge spans start RechargeActivity, so two intents are queued and read one after
        // the other.
        clickSpan(recharge, 1);
        assertEquals(RechargeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertEquals(RechargeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theIntimacyNoticesLinksOpenItsPageAndCallThePeer() {
        // Notice with jump key callIntimacy. Span 0 opens the intimacy instructions page and span
        // 1 starts a call to Ann.
        fromPeer(ann, new CustomNotifMessage("", CustomNotiExtra.createWithJumpKey("callIntimacy")));
        RongConversationActivity chat = open();
        TextView notice = row(list, 0).itemView.findViewById(R.id.tv_notif_content);
        clickSpan(notice, 0);
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.INTIMACY_INSTRUCTIONS), page.getStringExtra("url"));
        clickSpan(notice, 1);
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(ann.id, call.getStringExtra("EXTRA_UID"));
    }

    @Test
    public void theStartersHandTheChatWhatTheyAreGiven() {
        // Starts the chat with the notice text "missed call". Tapping the notice posts a
        // CallClickEvent whose type is 1, the value passed last here.
        RongConversationActivity.startWithCall(RuntimeEnvironment.getApplication(), ann.id, "", "", false, true, 2, null,
                true, "missed call", 1);
        RongConversationActivity chat = Robolectric.buildActivity(RongConversationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TextView notice = chat.findViewById(R.id.chat_notice);
        assertEquals("missed call", notice.getText().toString());
        notice.performClick();
        assertEquals(1, ((CallClickEvent) jumps.get(jumps.size() - 1)).type);

        // Starts a chat carrying "join my family". That text becomes the first row and no notice
        // is shown.
        RongConversationActivity.startConversation(RuntimeEnvironment.getApplication(), ann.id, "Ann", "", false, false, 2,
                "1", "join my family", false, "", -1);
        chat = Robolectric.buildActivity(RongConversationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        list = chat.findViewById(R.id.chat_list);
        assertEquals(View.GONE, chat.findViewById(R.id.chat_notice).getVisibility());
        assertEquals("join my family", text(row(list, 0)));
    }

    private static boolean speaking(RecyclerView.ViewHolder row) {
        return ((SpeakerView) row.itemView.findViewById(R.id.speakerView)).isPlaying();
    }

    @Test
    public void aVoiceMessagePlaysOnTapAndIsKeptHeardAndASecondOneStopsIt() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created, including players made by chat screens
        // of other tests.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers the voice URL with a 10-second length. The 11-second idle below therefore
        // passes its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice().getExtra().msgInfo.audioUri), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        fromPeer(ann, voice());
        fromPeer(ann, voice());
        open();
        // While the mic is grabbed, a tap only shows the toast asserted below and the message
        // stays unheard.
        MicState.setGrabMic(true);
        row(list, 0).itemView.findViewById(R.id.chat_text_bubble_layout).performClick();
        assertEquals("直播间内无法使用此功能", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(row(list, 0), R.id.unreadView));

        MicState.setGrabMic(false);
        tap(row(list, 0).itemView.findViewById(R.id.chat_text_bubble_layout));
        RecyclerView.ViewHolder played = row(list, 0);
        // The played message loses its unheard mark and its speaker animates.
        assertEquals(View.GONE, visibility(played, R.id.unreadView));
        assertTrue(speaking(played));
        // Converting the adapter item back to content shows its read state stored as 1.
        CustomerMessage stored = (CustomerMessage) ConversationConverter.toMessageContent((V2TIMMessage) adapterItem(0));
        assertEquals(1, stored.getExtra().msgInfo.voiceMsgCmp.getReadState());
        // The player made last plays (chat screens of other tests may still hear the tap too).
        ShadowMediaPlayer first = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());

        tap(row(list, 1).itemView.findViewById(R.id.chat_text_bubble_layout));
        ShadowMediaPlayer second = players.get(players.size() - 1);
        // Starting the second voice moves the first player to END and its row stops animating.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, second.getState());
        assertFalse(speaking(row(list, 0)));
        assertTrue(speaking(row(list, 1)));
        // At its end the voice stops by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(ShadowMediaPlayer.State.END, second.getState());
        assertFalse(speaking(row(list, 1)));
    }

    private Object adapterItem(int position) {
        return ((MultiTypeAdapter) list.getAdapter()).getItems().get(position);
    }

    @Test
    public void aMessageThatFailedIsResentFromItsRow() {
        RongConversationActivity chat = open();
        // Logging out of IM makes the next send fail.
        V2TIMManager.getInstance().logout(NONE);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("are you there");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals(View.VISIBLE, visibility(row(list, 0), R.id.img_resend));
        // Status 3 after the failed send; the resend below turns it into 2.
        assertEquals(3, ((V2TIMMessage) adapterItem(0)).getStatus());
        assertEquals(chat.getString(R.string.chat_send_failed), ShadowToast.getTextOfLatestToast());
        // Today's time, as the message was made (not 1970).
        assertTrue(((TextView) row(list, 0).itemView.findViewById(R.id.chat_left_time_tv)).getText().toString().matches("\\d\\d:\\d\\d"));

        // Logging back in lets the resend succeed. later() keeps the resend tap out of the send
        // tap's fast-tap window.
        V2TIMManager.getInstance().login(UserInfoConfig.getInstance().id, "", NONE);
        later();
        row(list, 0).itemView.findViewById(R.id.img_resend).performClick();
        assertEquals(2, ((V2TIMMessage) adapterItem(0)).getStatus());
        assertEquals(View.GONE, visibility(row(list, 0), R.id.img_resend));
    }

    @Test
    public void longPressCopiesOrReportsWithReasonAndImages() {
        fromPeer(ann, TextMessage.obtain("secret"));
        fromPeer(ann, image());
        fromPeer(ann, CustomerMessage.obtain("no extra"));
        CustomCallMessage call = new CustomCallMessage();
        call.content = "video call 00:10";
        fromPeer(ann, call);
        open();
        // The image and call rows each offer two menu items, as does the text row below.
        assertEquals(2, longPress(2).getAdapter().getItemCount());
        assertEquals(2, longPress(3).getAdapter().getItemCount());
        RecyclerView menu = longPress(0);
        assertEquals(2, menu.getAdapter().getItemCount());
        // Item 0 copies the text to the clipboard.
        row(menu, 0).itemView.performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu = longPress(0);
        TextView report = row(menu, 1).itemView.findViewById(R.id.txt_pass);
        assertEquals("Report", report.getText().toString());
        row(menu, 1).itemView.performClick();
        // The reason list is the first RecyclerView found in the report dialog's window.
        RecyclerView options = findList((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(5, options.getAdapter().getItemCount());
        row(options, 1).itemView.performClick();
        // Clicking row 1 selects it; the reason sent for it is "Fraud".
        assertTrue(row(options, 1).itemView.isSelected());
        row(options, 4).itemView.performClick();
        // Clicking row 4 shows its selection mark.
        assertEquals(View.VISIBLE, visibility(row(options, 4), R.id.img_selected));
        ((ViewGroup) options.getParent()).getChildAt(1).performClick();
        // After the second child of the list's parent is clicked, the report is sent off the main
        // thread, so the test polls until the server records it.
        AppTestSupport.waitUntil(() -> !AppTestSupport.server().userReports.isEmpty());
        Map<String, String> sent = AppTestSupport.server().userReports.get(AppTestSupport.server().userReports.size() - 1);
        assertEquals(ann.id, sent.get("uid"));
        assertEquals("Fraud", sent.get("reason"));
        // The image message's URL is the one sent as images.
        assertEquals(IMAGE, sent.get("images"));
    }

    /**
     * The menu is the newest popup. Idling lays out its items before a caller counts or taps them.
     */
    private RecyclerView longPress(int position) {
        row(list, position).itemView.findViewById(R.id.chat_left_tv).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView menu = (RecyclerView) popup.getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /**
     * Depth-first search. For a branch that holds a list, the recursive call runs twice: once to
     * test and once to return.
     */
    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup && findList((ViewGroup) child) != null) {
                return findList((ViewGroup) child);
            }
        }
        return null;
    }

    /**
     * Writes an 8x8 PNG to a temporary file and returns its file URI, giving a picture that loads
     * from disk.
     */
    private static String picture() throws Exception {
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(picture).toString();
    }

    private static Drawable bubble(RecyclerView.ViewHolder row) {
        return row.itemView.findViewById(R.id.chat_text_bubble_layout).getBackground();
    }

    @Test
    public void aRecycledRowShowsNothingOfItsLastMessage() throws Exception {
        // Ann's first message has VIP level 2 and skin 1, so its row at position 0 would get a
        // skin.
        CustomerMessage vip = CustomerMessage.obtainWithExtra(null, GiftMsgInfo.createText("skinned"), null);
        vip.getExtra().msgInfo.vipLevel = 2;
        vip.getExtra().msgInfo.mbId = 1;
        CustomDynamicMessage photo = moment();
        photo.getExtra().thumbnail = picture();
        CustomDynamicExtra video = new CustomDynamicExtra();
        video.momentType = 2;
        // Rows 0 to 3 hold Ann's vip, plain, photo and coverless video messages; the user's two
        // sends become rows 4 and 5.
        for (MessageContent each : Arrays.asList(vip, TextMessage.obtain("plain"), photo, CustomDynamicMessage.obtainDynamic(video))) {
            fromPeer(ann, each);
        }
        RongConversationActivity chat = open();
        UserInfoConfig.getInstance().vipLevel = 2;
        UserInfoConfig.getInstance().mbId = 1;
        for (String text : Arrays.asList("mine", "plain mine")) {
            ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
            chat.findViewById(R.id.chat_send).performClick();
            // Reset after each send, so only "mine" carries level 2 and "plain mine" carries 0.
            UserInfoConfig.getInstance().vipLevel = 0;
        }
        // A video moment without a cover shows the placeholder, not the picture of the moment before.
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        RecyclerView.ViewHolder moment = row(list, 2);
        ImageView image = moment.itemView.findViewById(R.id.iv_dynamic_image);
        // Waits until the photo moment's picture has loaded, so there is a stale picture for the
        // rebind to clear.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        // Rebinding this holder to the coverless video moment at position 3 must show the
        // placeholder colour.
        adapter.onBindViewHolder(moment, 3);
        assertEquals(((ColorDrawable) chat.getDrawable(R.drawable.image_placeholder)).getColor(), ((ColorDrawable) image.getDrawable()).getColor());

        // Each skin's load ends after its row shows another message; the second row of each pair keeps the skin.
        File config = File.createTempFile("base", ".json");
        // One skin entry with two local pictures and a colour. The bubble pictures load
        // asynchronously.
        Files.write(config.toPath(), ("{\"mbList\":[{\"leftImg9\":\"" + picture() + "\",\"rightImg9\":\"" + picture() + "\",\"color\":\"#FF112233\"}]}").getBytes());
        // Holders of Ann's vip and plain rows and of the user's skinned and plain rows.
        RecyclerView.ViewHolder[] rows = {row(list, 0), row(list, 1), row(list, 4), row(list, 5)};
        MFConfig.getInstance().localBaseInfoFile = config;
        // With i = 0, rows[0] and rows[1] bind item 0, which is skinned, and rows[0] is then
        // rebound to item 1, which is plain, before its load ends. With i = 2 the same happens
        // with items 4 and 5.
        for (int i = 0; i < 4; i += 2) {
            adapter.onBindViewHolder(rows[i], i * 2);
            adapter.onBindViewHolder(rows[i + 1], i * 2);
            adapter.onBindViewHolder(rows[i], i * 2 + 1);
        }
        // rows[1] and rows[3] still show skinned items and get a bitmap bubble. rows[0] and
        // rows[2] must keep the default colours despite their late loads.
        waitUntil(() -> bubble(rows[1]) instanceof BitmapDrawable && bubble(rows[3]) instanceof BitmapDrawable);
        // rows[0] now shows Ann's plain message, so its VIP icon is hidden.
        assertEquals(View.GONE, visibility(rows[0], R.id.chat_left_vip_iv));
        assertEquals(((ColorDrawable) chat.getDrawable(R.drawable.chat_bubble_left)).getColor(), ((ColorDrawable) bubble(rows[0])).getColor());
        assertEquals(((ColorDrawable) chat.getDrawable(R.drawable.ic_bubble_me)).getColor(), ((ColorDrawable) bubble(rows[2])).getColor());
    }

    @Test
    public void levelBadgeAndBubbleSkinFollowTheSendersLevel() throws Exception {
        File config = File.createTempFile("base", ".json");
        // A single skin entry. Its colour is what the test checks, as the text colour of the
        // user's own message.
        Files.write(config.toPath(), "{\"mbList\":[{\"leftImg9\":\"http://127.0.0.1:1/l.9.png\",\"rightImg9\":\"http://127.0.0.1:1/r.9.png\",\"color\":\"#FF112233\"}]}".getBytes());
        // Reset in tearDown.
        MFConfig.getInstance().localBaseInfoFile = config;
        UserInfoConfig me = UserInfoConfig.getInstance();
        me.vipLevel = 2;
        me.mbId = 1;
        GiftMsgInfo plain = GiftMsgInfo.createText("no skin");
        // Level 1 gives Ann's message the normal text colour while the VIP icon still shows.
        plain.vipLevel = 1;
        fromPeer(ann, CustomerMessage.obtainWithExtra(null, plain, null));
        RongConversationActivity chat = open();
        ((EditText) chat.findViewById(R.id.chat_input)).setText("skinned");
        chat.findViewById(R.id.chat_send).performClick();

        RecyclerView.ViewHolder other = row(list, 0);
        assertEquals(chat.getColor(R.color.chat_text_normal), ((TextView) other.itemView.findViewById(R.id.chat_left_tv)).getCurrentTextColor());
        assertEquals(View.VISIBLE, visibility(other, R.id.chat_left_vip_iv));
        RecyclerView.ViewHolder mine = row(list, 1);
        // The user's level 2 and skin 1 give the sent text the skin's colour.
        assertEquals(0xFF112233, ((TextView) mine.itemView.findViewById(R.id.chat_left_tv)).getCurrentTextColor());
        // The user's own row also shows the level badge.
        assertEquals(View.VISIBLE, visibility(mine, R.id.img_level));
    }
}
