/*
 * Drives RoomChatActivity under Robolectric against a stub ApiServer. Before each test a new user
 * signs in, a room owned by the peer Ann is created with Ann present, and jump actions from
 * ChatEventBus are recorded. The tests open the room through its start intent, send texts and
 * mentions from the input box, show peers' messages and notices, resend a failed message, and keep
 * a mention that arrives while the user is away. fromPeerInRoom briefly logs the IM in as a peer
 * and then back as the signed-in user, and sentTexts reads the user's own texts back from the
 * room's group history.
 */
package com.gj.rong.room;

import static com.gj.rong.ChatTestSupport.NONE;
import static com.gj.rong.ChatTestSupport.SENT;
import static com.gj.rong.ChatTestSupport.leaveScreens;
import static com.gj.rong.ChatTestSupport.newPeer;
import static com.gj.rong.ChatTestSupport.row;
import static com.gj.rong.ChatTestSupport.signInNewUser;
import static com.zenlemex.chatapp.AppTestSupport.server;
import static com.zenlemex.chatapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.bean.JumpAction;
import com.gj.rong.conversations.ConversationConverter;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.RongIMClient;
import com.gj.rong.room.message.RoomCustomExtra;
import com.gj.rong.room.message.RoomCustomerAtMessage;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.gj.rong.room.message.RoomGiftInfo;
import com.gj.rong.room.message.RoomHideMessage;
import com.gj.rong.room.message.RoomNotifyExtra;
import com.gj.rong.room.message.RoomNotifyMessage;
import com.gj.rong.room.message.SimpleUserInfo;
import com.gj.rong.utils.ChatEventBus;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.zenlemex.login.http.LoginRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import chat.home.im.ImLoginHelper;
import common.res.base.R;
import io.reactivex.disposables.Disposable;
import stub.server.ApiServer;
import stub.server.ChatRooms;

@RunWith(RobolectricTestRunner.class)
public class RoomChatActivityTest {
    private UserInfoConfig me;
    private ApiServer.User ann;
    private ChatRooms.Room room;
    private final List<JumpAction> jumps = new ArrayList<>();
    private Disposable jumpWatch;

    @Before
    public void setUp() {
        me = signInNewUser();
        ann = newPeer("Ann");
        // The nanoTime suffix gives each test a room id of its own on the shared stub server.
        room = server().chatRooms.add("r" + System.nanoTime(), "Ann's family", ann.id);
        room.present.add(ann.id);
        // Every jump emitted during a test is appended to jumps; tearDown disposes the
        // subscription.
        jumpWatch = ChatEventBus.getInstance().observeJump().subscribe(jumps::add);
    }

    @After
    public void tearDown() {
        jumpWatch.dispose();
        // leaveScreens tidies up the screens a test opened, so the next test starts without them.
        leaveScreens();
    }

    @Test
    public void entersSendsATextAndAMentionAndLeaves() {
        RoomChatActivity activity = open();
        // Opening the room sets the manager's room data to this room and adds the user to the
        // room's present list.
        assertEquals(room.id, RoomMsgManager.Companion.getInstance().getRoomData().roomId);
        assertTrue(room.present.contains(me.id));
        // The first message after entry is a type 7 notice about the user, the same type later
        // used for Bob's arrival.
        RoomNotifyMessage entry = (RoomNotifyMessage) content(viewModel(activity).getMessages().get(0));
        assertEquals(7, entry.extra.messageType);
        assertEquals(me.id, entry.extra.uid);

        EditText input = activity.findViewById(R.id.room_input);
        input.setText("hello");
        activity.findViewById(R.id.room_send).performClick();
        activity.findViewById(R.id.room_mention).performClick();
        // The mention button opens a dialog of members, and its first item is Ann, the only other
        // member present.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        input.append("welcome");
        // Picking a member inserts "@Ann " ahead of whatever is typed next.
        assertEquals("@Ann welcome", input.getText().toString());
        activity.findViewById(R.id.room_send).performClick();

        List<RoomCustomerMessage> sent = sentTexts();
        assertEquals("hello", sent.get(0).getContent());
        // The sent text wraps the mention in at tags, and the message's jumps carry Ann's id as
        // the first entry.
        assertEquals("<at>@Ann</at> welcome", sent.get(1).getContent());
        assertEquals(ann.id, sent.get(1).getExtra().msgInfo.jumps.get(0).uid);

        activity.findViewById(R.id.room_exit).performClick();
        // Leaving takes a confirmation, given through the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.btnDialogPositive).performClick();
        waitUntil(activity::isFinishing);
        assertFalse(room.present.contains(me.id));
        // After exit the user is off the present list and the manager holds no room data.
        assertNull(RoomMsgManager.Companion.getInstance().getRoomData());
    }

    @Test
    public void aFamilysOwnerEntersItsRoomAsItsOwnerWithoutTheVisitorNotice() {
        // The server creates a family owned by the user. getMyInfo refreshes the local profile
        // until it shows the new fid.
        String fid = server().families.create(server().users.get(me.id), "Ann's family").fid;
        LoginRepository.getInstance().getMyInfo().subscribe();
        waitUntil(() -> fid.equals(UserInfoConfig.getInstance().fid));
        // The family's room, found by fid, replaces the room from setUp.
        room = server().chatRooms.rooms.get(fid);
        // Ann's message is waiting before the room opens. The owner gets no entry notice, so
        // without it the list would stay empty and open() would keep waiting.
        fromPeerInRoom(ann, RoomCustomerAtMessage.obtain("hi all", false, room.id, null));
        RoomChatActivity activity = open();
        // Entering its own family's room gives the user identity level 1.
        assertEquals(1, RoomMsgManager.Companion.getInstance().getIdentityLevel());
        assertFalse(viewModel(activity).getMessages().stream().anyMatch(message -> content(message) instanceof RoomNotifyMessage));
    }

    @Test
    public void showsOthersMessagesAndNoticesAndWelcomesANewcomer() {
        RoomChatActivity activity = open();
        List<RoomCustomExtra> gifts = new ArrayList<>();
        viewModel(activity).getGiftMessageReceive().subscribe(gifts::add);
        ApiServer.User bob = newPeer("Bob");
        SimpleUserInfo annInfo = new SimpleUserInfo(ann.id, "Ann", "");
        RoomCustomerAtMessage text = RoomCustomerAtMessage.obtain("hi all", false, room.id, null);
        text.getExtra().user = annInfo;
        RoomGiftInfo rose = new RoomGiftInfo();
        rose.giftName = "Rose";
        RoomNotifyMessage entry = new RoomNotifyMessage();
        entry.extra = notice(bob.id, "Bob", 7);
        entry.content = "";
        RoomHideMessage kick = new RoomHideMessage();
        kick.extra = notice(ann.id, "Ann", 0);
        // The kick is aimed at the signed-in user, so its row shows toMsg rather than the general
        // msg.
        kick.extra.action = "kickMicSeat";
        kick.extra.toUid = me.id;
        kick.extra.msg = "Ann moved a member off the mic";
        kick.extra.toMsg = "Ann moved you off the mic";
        // Ann sends the text, the gift and the kick, then Bob sends his entry and the card. With
        // the user's own entry notice at row 0 this makes six rows: 1 text, 2 gift, 3 kick, 4
        // Bob's welcome and 5 the card.
        fromPeerInRoom(ann, text, RoomCustomerMessage.obtainGiftMsg(room.id, rose, annInfo, null), kick);
        RoomNotifyMessage card = new RoomNotifyMessage();
        card.extra = notice(ann.id, "Ann", 6);
        // Each at segment of rpContent pairs with the jump at the same index: the first opens
        // Ann's profile, the second her voice card.
        card.extra.rpContent = "<at>Ann</at> recorded <at>a voice card</at>";
        card.extra.jumps = Arrays.asList(new MessageJumpInfo(ann.id, "user"), new MessageJumpInfo(ann.id, "userVoiceCard"));
        card.content = "";
        fromPeerInRoom(bob, entry, card);
        RecyclerView list = activity.findViewById(R.id.room_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 6);

        View others = row(list, 1).itemView;
        assertEquals("hi all", this.<TextView>view(others, R.id.room_msg_content).getText().toString());
        assertEquals("Ann", this.<TextView>view(others, R.id.room_msg_nickname).getText().toString());
        // Tapping the avatar emits the first recorded jump, carrying Ann's id.
        others.findViewById(R.id.room_msg_avatar).performClick();
        assertEquals("送出[Rose]", this.<TextView>view(row(list, 2).itemView, R.id.room_msg_content).getText().toString());
        assertEquals("Rose", gifts.get(0).giftInfo.giftName);
        assertEquals("Ann moved you off the mic", this.<TextView>view(row(list, 3).itemView, R.id.tvContent).getText().toString());

        TextView welcome = row(list, 4).itemView.findViewById(R.id.tvContent);
        assertEquals("欢迎游客Bob进入家族！点击欢迎", welcome.getText().toString());
        ClickableSpan[] spans = ((Spanned) welcome.getText()).getSpans(0, welcome.length(), ClickableSpan.class);
        // The welcome row has two clickable spans. The first emits a jump with Bob's id, and the
        // second, clicked after the clock moves an hour, sends a mention of Bob.
        spans[0].onClick(welcome);
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        spans[1].onClick(welcome);
        RoomCustomerMessage sent = sentTexts().get(0);
        assertEquals("<at>@Bob</at> 欢迎进入家族！", sent.getContent());
        assertEquals(bob.id, sent.getExtra().msgInfo.jumps.get(0).uid);
        TextView voiceCard = row(list, 5).itemView.findViewById(R.id.tvContent);
        assertEquals("Ann recorded a voice card", voiceCard.getText().toString());
        for (ClickableSpan link : ((Spanned) voiceCard.getText()).getSpans(0, voiceCard.length(), ClickableSpan.class)) {
            link.onClick(voiceCard);
        }
        // Jumps in order: Ann's avatar, Bob from the welcome span, then the two links of Ann's
        // voice card.
        assertEquals(Arrays.asList(ann.id, bob.id, ann.id, ann.id), Arrays.asList(jumps.get(0).id, jumps.get(1).id, jumps.get(2).id, jumps.get(3).id));
    }

    @Test
    public void aMessageThatFailedGoesAgainFromItsErrorIcon() {
        RoomChatActivity activity = open();
        // With the IM logged out the send fails, and its row, row 1 after the entry notice, shows
        // the error icon.
        V2TIMManager.getInstance().logout(NONE);
        this.<EditText>view(activity.getWindow().getDecorView(), R.id.room_input).setText("are you there");
        activity.findViewById(R.id.room_send).performClick();
        RecyclerView list = activity.findViewById(R.id.room_list);
        View error = row(list, 1).itemView.findViewById(R.id.room_msg_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        ImLoginHelper.login(null);
        // After logging back in, tapping the error icon sends the same text again and hides the
        // icon.
        error.performClick();
        assertEquals(View.GONE, row(list, 1).itemView.findViewById(R.id.room_msg_error).getVisibility());
        assertEquals("are you there", sentTexts().get(0).getContent());
    }

    @Test
    public void aMentionMadeWhileAwayIsStoredAndShownInTheRoom() {
        RoomChatActivity activity = open();
        // The room is closed before Ann's mention arrives, so the mention is kept for later.
        activity.finish();
        RoomCustomerAtMessage mention = RoomCustomerAtMessage.obtain("<at>@me</at> look", false, room.id, null);
        mention.getExtra().user = new SimpleUserInfo(ann.id, "Ann", "");
        mention.getExtra().msgInfo.jumps = Collections.singletonList(new MessageJumpInfo(me.id, "user"));
        fromPeerInRoom(ann, mention);
        assertTrue(RoomMsgManager.Companion.getInstance().hasMessages(room.id));
        // The conversation preview drops the at tags and puts the mention marker and the sender's
        // name in front.
        assertEquals("[有人@我]Ann：@me look", mention.getConversationShow(room.id, ann.id).toString());

        activity = open();
        TextView tip = activity.findViewById(R.id.room_at_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Tapping the tip hides it and clears the stored messages for the room.
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());
        assertFalse(RoomMsgManager.Companion.getInstance().hasMessages(room.id));

        // A new mention while the room is open shows the tip again. Exiting the room then clears
        // the stored messages too.
        fromPeerInRoom(ann, mention);
        assertEquals(View.VISIBLE, tip.getVisibility());
        activity.findViewById(R.id.room_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.btnDialogPositive).performClick();
        waitUntil(activity::isFinishing);
        assertFalse(RoomMsgManager.Companion.getInstance().hasMessages(room.id));
    }

    /**
     * RoomChatActivity.start sends its intent to the application; Robolectric hands it back
     * through getNextStartedActivity and builds the activity from it. setup() runs the lifecycle
     * up to resumed, and the wait lasts until the first message is in the list.
     */
    private RoomChatActivity open() {
        RoomChatActivity.Companion.start(RuntimeEnvironment.getApplication(), room.id);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RoomChatActivity activity = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
        waitUntil(() -> !viewModel(activity).getMessages().isEmpty());
        assertEquals("Ann's family", this.<TextView>view(activity.getWindow().getDecorView(), R.id.room_title).getText().toString());
        return activity;
    }

    private static RoomViewModel viewModel(RoomChatActivity activity) {
        // A ViewModelProvider on the activity returns the same RoomViewModel instance the activity
        // itself uses.
        return new ViewModelProvider(activity).get(RoomViewModel.class);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    private static MessageContent content(Object message) {
        return ConversationConverter.toMessageContent((V2TIMMessage) message);
    }

    private static RoomNotifyExtra notice(String uid, String nickname, int type) {
        RoomNotifyExtra extra = new RoomNotifyExtra();
        extra.uid = uid;
        extra.nickname = nickname;
        extra.messageType = type;
        return extra;
    }

    /** The texts that the signed-in user sent to the room, oldest first (as the room's history holds them). */
    private List<RoomCustomerMessage> sentTexts() {
        // Asks for up to 100 messages and expects the callback to have run before texts is
        // returned.
        List<RoomCustomerMessage> texts = new ArrayList<>();
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(room.id, 100, null, new com.tencent.imsdk.v2.V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> page) {
                for (V2TIMMessage message : page) {
                    // Keeps only the user's own RoomCustomerAtMessage contents, so gifts and
                    // notices are skipped. Inserting each at index 0 reverses the page, which
                    // arrives newest first.
                    if (message.isSelf() && content(message) instanceof RoomCustomerAtMessage) {
                        texts.add(0, (RoomCustomerMessage) content(message));
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        return texts;
    }

    /** The peer sends the contents to the room; the signed-in user gets them at once. */
    private void fromPeerInRoom(ApiServer.User peer, MessageContent... contents) {
        // The peer logs in with an empty signature and joins the group before sending; the group
        // is joined again each time.
        V2TIMManager.getInstance().login(peer.id, "", NONE);
        V2TIMManager.getInstance().joinGroup(room.id, "", NONE);
        for (MessageContent content : contents) {
            RongIMClient.sendGroupMessage(room.id, ConversationConverter.toTimMessage(content), SENT);
        }
        // Logs the IM back in as the signed-in user, so later sends and history reads act as that
        // user.
        ImLoginHelper.login(null);
    }
}
