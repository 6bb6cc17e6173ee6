/*
 * Sends every kind of message content from one signed-in user to another through RongIMClient and
 * the Tencent IM SDK, then checks that the receiver gets the same class with the same JSON fields.
 * Further tests check that contents survive a Parcel, that the unread badge counts only some
 * kinds, that a gift stored as bare JSON reads back stamped with the sender, and that nothing goes
 * out after logout. Received messages reach the test as MessageWithContent events on the default
 * EventBus, and send outcomes land in sendResults. In the round-trip test, messages sent to a user
 * who is away arrive when that user signs in, so the order of signIn calls decides what each
 * assertion sees.
 */
package com.gj.rong.rongTim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.conversations.ConversationConverter;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomDynamicExtra;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomDynamicNotifyExtra;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomVideoInfo;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.CustomNotiExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.MsgUserInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import chat.event.model.MessageCounter;
import chat.event.model.MessageWithContent;
import chat.home.im.ImLoginHelper;
import tv.zenlemex.core.util.ActionEncoder;

@RunWith(RobolectricTestRunner.class)
public class ImMessagingTest {
    /**
     * Filled by onMessage in arrival order; the tests index into it to pair each received message
     * with the content sent at the same position.
     */
    private final List<MessageWithContent> received = new ArrayList<>();
    /**
     * Holds the sent V2TIMMessage on success or the Integer error code on failure, so one list
     * records both outcomes in call order.
     */
    private final List<Object> sendResults = new ArrayList<>();

    @Subscribe
    public void onMessage(MessageWithContent event) {
        received.add(event);
    }

    @Before
    public void register() {
        // Registered before each test and unregistered after, so a finished test's instance no
        // longer receives events meant for the next one.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** A user id of its own for each test (the IM keeps its users for the whole run). */
    static String newId(String name) {
        // The nanoTime suffix keeps ids apart between tests, because users created in one test
        // still exist in the next.
        return name + System.nanoTime();
    }

    /** The app's session becomes this user's, and the IM follows it. */
    static void signIn(String id, String nickname) {
        UserInfoConfig user = new UserInfoConfig();
        user.id = id;
        user.nickname = nickname;
        user.headPic = "http://img/" + id;
        // The user must be saved before ImLoginHelper.login, which signs the IM in as the saved
        // user; calling signIn again switches the IM to the new user.
        UserInfoConfig.save(user);
        ImLoginHelper.login(null);
    }

    /** One filled message of each content class. */
    static List<MessageContent> samples() {
        // Every field of the call message and its extra is given a value, so the JSON comparison
        // after the round trip covers each of them.
        CustomExtra callExtra = CustomExtra.createWithGift(null, GiftMsgInfo.createText("call ended"));
        callExtra.videoMatch = true;
        callExtra.extraId = "e1";
        callExtra.userId = "u1";
        callExtra.autoOpen = true;
        callExtra.reportId = "r1";
        callExtra.reportType = "2";
        callExtra.isPrivate = true;
        callExtra.levelName = "close";
        callExtra.msgInfo.imageData = "data:1";
        callExtra.msgInfo.logType = 1;
        CustomCallMessage call = new CustomCallMessage();
        call.extra = callExtra;
        call.content = "video call 01:02";
        call.user = new MsgUserInfo();
        call.user.name = "Ann";
        call.user.remark = "friend";
        call.needUnRead = true;
        call.messageType = 2;
        call.joinMicroTime = 62.5;
        call.rYMsgType = "call";
        call.changeDirection = true;

        CustomDynamicExtra moment = new CustomDynamicExtra();
        moment.content = "my trip";
        moment.momentId = 7;
        moment.videoInfo = new CustomVideoInfo();
        moment.videoInfo.thumbUrl = "http://img/thumb";
        CustomDynamicNotifyExtra like = new CustomDynamicNotifyExtra();
        like.type = 1;
        like.commentInfo = new CustomDynamicNotifyExtra.CommentInfo();
        like.commentInfo.nickname = "Ann";
        like.commentInfo.momentId = 7;
        CustomExtra greet = CustomExtra.createWithGift(null, GiftMsgInfo.createAudio("", 3L, "http://a/greet.aac"));
        greet.levelName = "";

        CustomerMessage image = CustomerMessage.obtainTextOrImgMessage(false, "vip", "http://img/1.png");
        image.getExtra().levelName = "";
        // The voice message has no local path, only the remote URL, duration and the two numeric
        // arguments.
        CustomerMessage voice = CustomerMessage.obtainVoice(null, 5L, "http://a/1.aac", 2, 3);
        voice.getExtra().levelName = "";
        // The order matters to other tests: index 0 is the emoji text, index 1 the image and index
        // 4 the dynamic message.
        return Arrays.asList(CustomerMessage.obtain("hi [/u1F600]"), image, voice, call,
                CustomDynamicMessage.obtainDynamic(moment),
                new CustomNotifMessage("对方账号已被禁用", CustomNotiExtra.createVerify()),
                new CustomAutoGreetMessage("hello", greet),
                new CustomDynamicNotifyMessage("liked your moment", like),
                TextMessage.obtain("plain"));
    }

    /**
     * Returns a callback that records each send outcome in sendResults, leaving progress updates
     * unrecorded.
     */
    private V2TIMSendCallback<V2TIMMessage> recordSend() {
        return new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage message) {
                sendResults.add(message);
            }

            @Override
            public void onError(int code, String desc) {
                sendResults.add(code);
            }
        };
    }

    private static String json(Object content) {
        return ActionEncoder.getInstance().toJson(content);
    }

    @Test
    public void eachContentGoesToTheOtherUserAndComesBackWithTheSameFields() {
        String ann = newId("ann");
        String bob = newId("bob");
        signIn(ann, "Ann");
        List<MessageContent> contents = samples();
        List<String> sent = new ArrayList<>();
        for (MessageContent content : contents) {
            // Ann sends to Bob while Bob is away. The JSON is taken after the send, so it includes
            // any change sendMessage makes to the content, such as the emoji conversion checked
            // below.
            RongIMClient.sendMessage(bob, content, recordSend());
            sent.add(json(content));
        }
        assertEquals(contents.size(), sendResults.size());
        // After sending, the "[/u1F600]" code in the first text has become the UTF-16 surrogate
        // pair of U+1F600.
        assertTrue(((CustomerMessage) contents.get(0)).getContent().startsWith("hi \uD83D\uDE00"));
        // Nothing arrives yet, because the receiver has not signed in.
        assertTrue(received.isEmpty());

        signIn(bob, "Bob");
        // Bob's sign-in delivers all nine contents, in the order they were sent.
        assertEquals(contents.size(), received.size());
        for (int i = 0; i < contents.size(); i++) {
            MessageWithContent got = received.get(i);
            assertSame(contents.get(i).getClass(), got.content.getClass());
            assertEquals(sent.get(i), json(got.content));
            // Both the sender and the conversation's user id are Ann, seen from Bob's side.
            assertEquals(ann, got.message.getSender());
            assertEquals(ann, got.message.getUserID());
        }
        // The image message built with obtainTextOrImgMessage(false, …) arrives with type
        // CUSTOM_TYPE_IMAGE.
        assertEquals(CustomerMessage.CUSTOM_TYPE_IMAGE, ((CustomerMessage) received.get(1).content).type);

        List<List<V2TIMMessage>> history = new ArrayList<>();
        // Asks for the last two messages with Ann. The first entry of the page equals the last
        // content sent, so the page runs newest first.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(ann, 2, null, valueInto(history));
        assertEquals(2, history.get(0).size());
        assertEquals(sent.get(sent.size() - 1), json(ConversationConverter.toMessageContent(history.get(0).get(0))));
    }

    @Test
    public void eachContentSurvivesAParcel() {
        for (MessageContent content : samples()) {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(content, 0);
            // Rewinds to the start before reading; otherwise the read would begin after the data
            // just written.
            parcel.setDataPosition(0);
            // The test class's loader is passed so the Parcel can find the content classes when
            // recreating them.
            MessageContent back = parcel.readParcelable(getClass().getClassLoader());
            assertSame(content.getClass(), back.getClass());
            assertEquals(json(content), json(back));
            parcel.recycle();
        }
    }

    @Test
    public void unreadBadgeCountsTheCountedKindsOnly() {
        String bob = newId("bob");
        signIn(newId("ann"), "Ann");
        RongIMClient.sendMessage(bob, TextMessage.obtain("one"), recordSend());
        RongIMClient.sendMessage(bob, CustomerMessage.obtain("two"), recordSend());
        RongIMClient.sendMessage(bob, samples().get(4), recordSend());
        signIn(bob, "Bob");
        assertEquals(2, MessageCounter.totalCount);
        // The sticky MessageCounter event on the EventBus carries the same count as the static
        // total.
        assertEquals(2, EventBus.getDefault().getStickyEvent(MessageCounter.class).combinedCount);
    }

    @Test
    public void giftStoredAsBareJsonReadsAsAStampedChatMessage() {
        String ann = newId("ann");
        signIn(ann, "Ann");
        GiftInfo gift = GiftInfo.create("g1", "2", "http://img/rose", "Rose", "10", "http://fx/rose.svga", "", null, 1);
        GiftMsgInfo body = GiftMsgInfo.createGift();
        body.toUid = "bob";
        // The gift content is stored as its bare JSON bytes. It is inserted with "bob" as the
        // conversation user and the signed-in Ann as sender, so the stored message is Ann's own.
        byte[] data = json(CustomerMessage.obtainWithExtra(gift, body, null)).getBytes();
        List<V2TIMMessage> stored = new ArrayList<>();
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(
                V2TIMManager.getMessageManager().createCustomMessage(data), "bob", ann, valueInto(stored));

        assertTrue(stored.get(0).isSelf());
        CustomerMessage back = (CustomerMessage) ConversationConverter.toMessageContent(stored.get(0));
        assertNotNull(back);
        assertEquals("Rose", back.getExtra().gift.giftName);
        assertEquals(ann, back.getExtra().msgInfo.uid);
        assertEquals("Ann", back.getExtra().msgInfo.nickname);
        assertEquals("http://img/" + ann, back.getExtra().msgInfo.headPic);
    }

    @Test
    public void afterLogoutNothingIsSent() {
        signIn(newId("ann"), "Ann");
        ImLoginHelper.logout(null);
        RongIMClient.sendMessage("bob", TextMessage.obtain("late"), recordSend());
        // After logout the send callback reports error code 6014 instead of success.
        assertEquals(6014, sendResults.get(0));
    }

    /**
     * Returns a callback that collects each value into the given list and fails the test on any
     * error. The tests read the list right after the call, so they rely on the callback having run
     * by then.
     */
    private static <T> V2TIMValueCallback<T> valueInto(List<T> into) {
        return new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T value) {
                into.add(value);
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(code + " " + desc);
            }
        };
    }
}
