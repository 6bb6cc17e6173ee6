/*
 * Robolectric tests that drive gift sending and playback end to end against the stub server, pay
 * SDK and IM. They cover the one-to-one chat panel, intimacy totals, queued effect playback, call
 * gifts in both directions, server refusal codes and room gifts. Screens opened through open are
 * kept in screens so tearDown can destroy them after each test. credit funds the signed-in user
 * through a paid order. conversation and roomHistory read what another user received by briefly
 * logging in as them through asUser. Asynchronous results are awaited with waitUntil polling
 * rather than fixed sleeps.
 */
package com.gj.rong.gift;

import static com.gj.rong.ChatTestSupport.NONE;
import static com.gj.rong.ChatTestSupport.fromPeer;
import static com.gj.rong.ChatTestSupport.leaveScreens;
import static com.gj.rong.ChatTestSupport.newPeer;
import static com.gj.rong.ChatTestSupport.row;
import static com.gj.rong.ChatTestSupport.signInNewUser;
import static com.zenlemex.chatapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.MultiTypeAdapter;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IntimacyEntity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.effect.GJEffectView;
import com.gj.rong.R;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.conversations.provider.UserInfoProvider;
import com.gj.rong.intimacy.IntimacyRepository;
import com.gj.rong.conversations.ConversationConverter;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.utils.MessageUtils;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.room.RoomViewModel;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.gj.rong.viewmodel.CallGiftPanelViewModel;
import com.gj.rong.viewmodel.CallGiftPanelViewModelFactory;
import com.gj.rong.viewmodel.CallGiftPlayViewModel;
import com.gj.rong.viewmodel.CallGiftPlayViewModelFactory;
import com.gj.rong.viewmodel.RongConversationGiftPlayViewModel;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.recharge.RechargeActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.zenlemex.chatapp.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import stub.pay.PaySdk;
import stub.server.ApiServer;
import stub.server.ChatRooms;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    /**
     * Every controller opened by a test, in opening order; tearDown walks this list, so a screen
     * built without open is never destroyed here.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Opens the screen; the test's end closes it (its view models and listeners go with it). */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and view
        // models exist when open returns.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() {
        // Each screen is driven pause, stop, destroy in lifecycle order before leaveScreens runs.
        screens.forEach(screen -> screen.pause().stop().destroy());
        leaveScreens();
    }

    /** Coins for the signed-in user: a recharge order that the pay provider has been paid for. */
    public static void credit(int coins) {
        ApiServer.Order order = new ApiServer.Order();
        // nanoTime makes each order id distinct, so two credits in one test add two orders instead
        // of the second replacing the first under the same key.
        order.orderId = "gift-test-" + System.nanoTime();
        order.uid = UserInfoConfig.getInstance().id;
        order.coin = coins;
        AppTestSupport.server().orders.put(order.orderId, order);
        // The order is stored on the server first and only then marked paid by its id.
        PaySdk.setPaid(order.orderId);
    }

    /** The user's conversation with otherParty, as the IM keeps it for them. */
    public static List<V2TIMMessage> conversation(String user, String otherParty) {
        // Reads one page of up to 20 messages with no last message given; the tests check at most
        // a few messages, so one page holds them all.
        return asUser(user, page -> V2TIMManager.getMessageManager().getC2CHistoryMessageList(otherParty, 20, null, page));
    }

    /** A history that the IM gives the user, asked for while the user is logged in. */
    private static List<V2TIMMessage> asUser(String user, Consumer<V2TIMValueCallback<List<V2TIMMessage>>> ask) {
        // The current login is remembered so it can be restored after the request.
        String me = V2TIMManager.getInstance().getLoginUser();
        // The request below is made while logged in as the given user, so the IM answers with that
        // user's copy of the history.
        V2TIMManager.getInstance().login(user, "", NONE);
        List<V2TIMMessage> messages = new ArrayList<>();
        // messages is returned right after ask, so only pages delivered before ask returns end up
        // in the result.
        ask.accept(new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> page) {
                messages.addAll(page);
            }

            @Override
            public void onError(int code, String desc) {
                // An IM error becomes an assertion failure carrying the IM's description.
                throw new AssertionError(desc);
            }
        });
        // The signed-in user is logged back in, so later IM calls in the test act as them again.
        V2TIMManager.getInstance().login(me, "", NONE);
        return messages;
    }

    public static String giftName(Object message) {
        // Throws ClassCastException if the content is not a CustomerMessage.
        return ((CustomerMessage) MessageUtils.getMessageContent(message)).getExtra().gift.giftName;
    }

    @Test
    public void chatGiftReachesThePeerLowersTheBalancePlaysAndTooFewCoinsAskForARecharge() {
        UserInfoConfig me = signInNewUser();
        ApiServer.User ann = newPeer("Ann");
        credit(60);
        RongConversationActivity.start(RuntimeEnvironment.getApplication(), ann.id, "", "", true);
        // start only records the launch on the application; the recorded intent is pulled out and
        // built through open so this test owns the screen's lifecycle.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RongConversationActivity chat = open(RongConversationActivity.class, intent);
        RecyclerView grid = chat.findViewById(R.id.gift_grid);
        TextView balance = chat.findViewById(R.id.gift_message);
        // The grid is ready once it shows three gifts and the balance reads the 60 coins credited
        // above.
        waitUntil(() -> grid.getAdapter().getItemCount() == 3 && "60".contentEquals(balance.getText()));

        List<GiftPlayData> played = new ArrayList<>();
        // Subscribed before sending, so the play event of the first gift is captured.
        new ViewModelProvider(chat).get(RongConversationGiftPlayViewModel.class).getOnSendGift().subscribe(played::add);
        row(grid, 0).itemView.performClick();
        assertTrue(row(grid, 0).itemView.isSelected());
        chat.findViewById(R.id.gift_send).performClick();
        // One Rose costs 10 coins here: 60 - 10 = 50.
        waitUntil(() -> "50".contentEquals(balance.getText()));
        List<IMUserInfo> profile = new ArrayList<>();
        new UserInfoProvider().getUserInfo(ann.id).subscribe(profile::add);
        waitUntil(() -> profile.size() == 1);
        // After one Rose the intimacy stored for Ann is 10.
        assertEquals(10, profile.get(0).getIntimacy());
        assertTrue(played.get(0).getEffect().endsWith("/rose.svga"));
        // The sent gift is expected as the last row of the chat list.
        List<?> rows = ((MultiTypeAdapter) ((RecyclerView) chat.findViewById(R.id.chat_list)).getAdapter()).getItems();
        assertEquals("Rose", giftName(rows.get(rows.size() - 1)));
        // Read from Ann's side, so this checks delivery rather than the local echo.
        List<V2TIMMessage> received = conversation(ann.id, me.id);
        assertEquals(1, received.size());
        assertEquals("Rose", giftName(received.get(0)));

        TextView count = chat.findViewById(R.id.gift_count);
        count.performClick();
        PopupWindow counts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 1 of the count popup sets the count to 10.
        row(counts.getContentView().findViewById(R.id.recycler_view), 1).itemView.performClick();
        assertEquals("10", count.getText().toString());
        // Ten Roses need 10 × 10 = 100 coins against a balance of 50, so a recharge prompt appears
        // instead of a send.
        chat.findViewById(R.id.gift_send).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btnDialogPositive).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Nothing was charged and nothing reached Ann for the refused send.
        assertEquals("50", balance.getText().toString());
        assertEquals(1, conversation(ann.id, me.id).size());
    }

    @Test
    public void intimacyGrowsWithTheGiftsBetweenTwoUsers() {
        signInNewUser();
        ApiServer.User ann = newPeer("Ann");
        ApiServer.User bob = newPeer("Bob");
        credit(100);
        // Collects three answers in a fixed order: index 0 the send result, 1 Ann's intimacy, 2
        // the list for Ann and Bob.
        List<Object> answers = new ArrayList<>();
        chat.event.repository.IMRepository.getInstance().sendGift(ann.id, "2", null, "1").subscribe(answers::add);
        waitUntil(() -> answers.size() == 1);

        IntimacyRepository intimacy = new IntimacyRepository();
        intimacy.fetchIntimacy(ann.id).subscribe(answers::add);
        waitUntil(() -> answers.size() == 2);
        intimacy.fetchIntimacyList(Arrays.asList(ann.id, bob.id)).subscribe(answers::add);
        waitUntil(() -> answers.size() == 3);
        // One gift "2" with count "1" leaves Ann's intimacy at 52.
        assertEquals(52, ((IntimacyEntity) answers.get(1)).intimacy);
        List<?> list = (List<?>) answers.get(2);
        assertEquals(52, ((IntimacyEntity) list.get(0)).intimacy);
        // Bob received nothing, yet he still gets an entry with intimacy 0, in the position he was
        // asked for.
        assertEquals(bob.id, ((IntimacyEntity) list.get(1)).uid);
        assertEquals(0, ((IntimacyEntity) list.get(1)).intimacy);
    }

    /**
     * A Rose play event in which only the effect URL, the combo and the sequence vary; all other
     * fields are fixed.
     */
    private static GiftPlayData gift(String effect, int combo, long sequence) {
        return new GiftPlayData(1, effect, combo, 1, "Rose", 10, "", "u1", "Ann", "", "Bob", "u2", 1, sequence);
    }

    @Test
    public void effectsPlayOneAfterAnotherInSequenceOrderAndAComboShowsTheBatter() {
        FragmentActivity host = open(FragmentActivity.class, null);
        ConversationGiftPlayFragment player = new ConversationGiftPlayFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, player).commitNow();
        // The view model comes from the host activity's store, so events sent here go to the view
        // model scoped to the activity that hosts the player.
        RongConversationGiftPlayViewModel gifts = new androidx.lifecycle.ViewModelProvider(host).get(RongConversationGiftPlayViewModel.class);
        GJEffectView effect = host.findViewById(R.id.effectView);

        // Sent in sequence order 1, 3, 2: the first plays at once, and the other two wait in the
        // queue.
        gifts.sendGiftPlayData(gift("http://fx/first.svga", 0, 1));
        gifts.sendGiftPlayData(gift("http://fx/third.svga", 0, 3));
        gifts.sendGiftPlayData(gift("http://fx/second.svga", 3, 2));
        // The effect view shows the file name of the playing URL.
        assertEquals("first.svga", effect.getText().toString());
        assertEquals(2, player.getGiftQueue().size());
        // A gift with combo 0 shows no batter view.
        assertNull(host.findViewById(R.id.tv_gift_batter));

        // Advancing one effect duration ends first.svga; sequence 2 plays next even though it was
        // sent last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GJEffectView.DURATION_MS));
        assertEquals("second.svga", effect.getText().toString());
        // combo 3 shows the sender, the gift name and the count as "x3".
        assertEquals("Ann Rose x3", ((TextView) host.findViewById(R.id.tv_gift_batter)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GJEffectView.DURATION_MS));
        assertEquals("third.svga", effect.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GJEffectView.DURATION_MS));
        // After the third effect ends the queue is empty and nothing plays.
        assertTrue(effect.getText().toString().isEmpty());
    }

    static LiveGift liveGift(String id) {
        LiveGift gift = new LiveGift();
        gift.id = id;
        return gift;
    }

    @Test
    public void callGiftsPlayBothWaysAndThePeersGiftsThatCameFirstWaitForTheNextOne() {
        UserInfoConfig me = signInNewUser();
        ApiServer.User ann = newPeer("Ann");
        credit(20);
        FragmentActivity call = open(FragmentActivity.class, null);
        // The view model is created with the factory before the peer's gift arrives. Later
        // ViewModelProvider(call) lookups without a factory then return this same instance from
        // the store.
        new ViewModelProvider(call, new CallGiftPlayViewModelFactory(ann.id)).get(CallGiftPlayViewModel.class);
        fromPeer(ann, CustomerMessage.obtainWithExtra(GiftInfo.create("2", "1", "", "Heart", "52", "http://fx/heart.svga", "", null, 1),
                GiftMsgInfo.createGift(), null));

        CallGiftPlayFragment player = CallGiftPlayFragment.newInstance(ann.id);
        call.getSupportFragmentManager().beginTransaction().add(android.R.id.content, player).commitNow();
        GJEffectView effect = call.findViewById(R.id.effectView);
        // The peer's Heart, received before the player existed, is queued but not played.
        assertEquals(1, player.getGiftQueue().size());
        assertTrue(effect.getText().toString().isEmpty());

        GiftPlayData heart = player.getGiftQueue().peek();
        List<GiftPlayData> played = new ArrayList<>();
        new ViewModelProvider(call).get(CallGiftPlayViewModel.class).getGiftEvents().subscribe(played::add);
        CallGiftPanelViewModel panel = new ViewModelProvider(call, new CallGiftPanelViewModelFactory(ann.id)).get(CallGiftPanelViewModel.class);
        // Sending our own Rose costs 10 of the 20 coins, leaving the balance at "10".
        panel.sendGift(liveGift("1"), "1");
        waitUntil(() -> "10".equals(panel.getBalance().getValue()));
        assertTrue(played.get(0).getEffect().endsWith("/rose.svga"));
        assertTrue(heart.getEffect().endsWith("/heart.svga"));
        // Once our gift is sent, the Heart that was waiting is no longer in the queue.
        assertFalse(player.getGiftQueue().contains(heart));
        // Both sides' histories start with the Rose.
        assertEquals("Rose", giftName(conversation(me.id, ann.id).get(0)));
        assertEquals("Rose", giftName(conversation(ann.id, me.id).get(0)));
    }

    @Test
    public void eachRefusalOfTheServerReachesItsPromptAndTooFewCoinsTheRecharge() {
        UserInfoConfig me = signInNewUser();
        ApiServer.User ann = newPeer("Ann");
        FragmentActivity call = open(FragmentActivity.class, null);
        CallGiftPanelViewModel panel = new ViewModelProvider(call, new CallGiftPanelViewModelFactory(ann.id)).get(CallGiftPanelViewModel.class);
        // prompts[i] is the prompt expected for codes[i]; the last slot pairs with 0, meaning no
        // refusal.
        LiveData<?>[] prompts = {panel.getAuditAvatar(), panel.getNoAvatar(), panel.getAuditVoiceOrRealPeople(),
                panel.getShowRealPersonAuth(), panel.getNeedRecharge()};
        int[] codes = {10013, 50202, 60000, 60003, 0};
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == 0) {
                // Without a refusal the send reaches the coin check, and since this user was never
                // credited it must end in needRecharge.
                AppTestSupport.server().gifts.refusals.remove(me.id);
            } else {
                AppTestSupport.server().gifts.refusals.put(me.id, codes[i]);
            }
            panel.sendGift(liveGift("1"), "1");
            LiveData<?> prompt = prompts[i];
            waitUntil(() -> prompt.getValue() != null);
            for (int j = 0; j < prompts.length; j++) {
                // Prompts up to i keep their earlier values and later ones are still null, so each
                // code set exactly its own prompt and no other.
                assertEquals(j <= i, prompts[j].getValue() != null);
            }
        }
        // No send went through, so no balance was ever published.
        assertNull(panel.getBalance().getValue());
    }

    /** The user's copy of the room's messages (the user joins its IM group). */
    static List<V2TIMMessage> roomHistory(String user, String roomId) {
        return asUser(user, page -> {
            // Joining first makes the user a group member before the history is read; a page holds
            // up to 50 messages.
            V2TIMManager.getInstance().joinGroup(roomId, "", NONE);
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(roomId, 50, null, page);
        });
    }

    @Test
    public void roomGiftReachesTheMembersLowersTheBalancePlaysAndTooFewCoinsAskForARecharge() {
        UserInfoConfig me = signInNewUser();
        ApiServer.User ann = newPeer("Ann");
        ChatRooms.Room family = AppTestSupport.server().chatRooms.add("r" + System.nanoTime(), "Ann's family", ann.id);
        // Ann joins the room's group now, so she is a member when the gift is sent.
        roomHistory(ann.id, family.id);
        credit(15);
        RoomChatActivity.Companion.start(RuntimeEnvironment.getApplication(), family.id);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RoomChatActivity room = open(RoomChatActivity.class, intent);
        // Waits until the signed-in user is present in the room.
        waitUntil(() -> family.present.size() == 1);

        // The gift panel has to be opened before its grid exists.
        room.findViewById(R.id.room_gift).performClick();
        RecyclerView grid = room.findViewById(R.id.gift_grid);
        TextView balance = room.findViewById(R.id.gift_message);
        // Three gifts, and the 15 coins credited above.
        waitUntil(() -> grid.getAdapter().getItemCount() == 3 && "15".contentEquals(balance.getText()));
        List<GiftPlayData> played = new ArrayList<>();
        // Room gift messages are turned into play data through GiftInfoMapper, the same shape the
        // chat test reads.
        new ViewModelProvider(room).get(RoomViewModel.class).getGiftMessageReceive().map(GiftInfoMapper.INSTANCE).subscribe(played::add);
        row(grid, 0).itemView.performClick();
        room.findViewById(R.id.gift_send).performClick();
        // 15 - 10 = 5 after one Rose.
        waitUntil(() -> "5".contentEquals(balance.getText()));
        assertTrue(played.get(0).getEffect().endsWith("/rose.svga"));
        assertEquals(me.id, played.get(0).getSend_id());
        // A room gift has no single recipient, so its target name is "everyone".
        assertEquals("everyone", played.get(0).getTarget_name());
        List<String> gifts = new ArrayList<>();
        for (V2TIMMessage message : roomHistory(ann.id, family.id)) {
            Object content = ConversationConverter.toMessageContent(message);
            // Only gift messages are counted; other room messages in Ann's history are skipped.
            if (content instanceof RoomCustomerMessage && ((RoomCustomerMessage) content).isGiftMsg()) {
                gifts.add(((RoomCustomerMessage) content).getExtra().giftInfo.giftName);
            }
        }
        // Exactly one Rose reached Ann's copy of the room.
        assertEquals(Arrays.asList("Rose"), gifts);

        // A second Rose needs 10 coins against 5, so the recharge prompt opens.
        room.findViewById(R.id.gift_send).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        // The refused send left the balance unchanged.
        assertEquals("5", balance.getText().toString());
    }
}
