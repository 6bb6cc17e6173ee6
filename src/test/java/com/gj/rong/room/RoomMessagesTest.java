/*
 * Exercises room chat messages under Robolectric: how the shared UserInfoConfig and RoomMsgManager
 * singletons decide a sender's identity level and family decor, how each message kind survives a
 * round trip through ConversationConverter into an IM message and back, how the Parcelable models
 * survive a Parcel round trip, and how the family chat upgrade request reaches the test server.
 * The singletons outlive a single test, so each test sets the user fields it depends on before
 * building messages. viaIm and parcelled do the round trips that the assertions read back.
 */
package com.gj.rong.room;

import static com.gj.rong.ChatTestSupport.signInNewUser;
import static com.zenlemex.chatapp.AppTestSupport.server;
import static com.zenlemex.chatapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.conversations.ConversationConverter;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.room.message.RoomCustomerAtMessage;
import com.gj.rong.room.message.RoomCustomerLowMessage;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.gj.rong.room.message.RoomAnimation;
import com.gj.rong.room.message.RoomHideMessage;
import com.gj.rong.room.message.RoomMessageInfo;
import com.gj.rong.room.message.RoomNotifyExtra;
import com.gj.rong.room.message.RoomNotifyMessage;
import com.gj.rong.room.message.SimpleUserInfo;
import com.gj.rong.room.model.SimpleRoomData;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomMessagesTest {

    @Test
    public void theRoomSessionGivesTheUsersRoleAndDecor() {
        UserInfoConfig me = UserInfoConfig.getInstance();
        me.id = "41";
        me.fid = "";
        // The birthday is January 1st of the year twenty years back, so it has always passed by
        // the time the test runs and the age read at the sender check below is 20 on any run date.
        me.birthday = (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 20) + "-01-01";
        RoomMsgManager manager = RoomMsgManager.Companion.getInstance();
        // Clears any room left by an earlier test, so the level starts at 6, the value the test
        // expects when no room applies.
        manager.clearRoomData();
        assertEquals(6, manager.getIdentityLevel());

        SimpleRoomData room = new SimpleRoomData();
        room.roomId = "702";
        room.adminUids = Collections.singletonList("41");
        room.identity = 2;
        room.myFamilyFrame = "frame.png";
        room.myFamilyMedal = "medal.png";
        manager.setRoomData(room);
        // Room data alone leaves the level at 6 while me.fid is empty. Once fid equals roomId
        // "702", the level becomes room.identity, which is 2.
        assertEquals(6, manager.getIdentityLevel());
        me.fid = "702";
        assertEquals(2, manager.getIdentityLevel());
        // The test expects owner-or-admin for "702" with uid "41" in adminUids, but not owner, and
        // nothing for another room id.
        assertTrue(manager.isOwnerOrAdmin("702"));
        assertFalse(manager.isRoomOwner("702"));
        assertFalse(manager.isOwnerOrAdmin("703"));
        assertFalse(manager.isOfficialRoom());

        // Passing the room makes the sender record carry the room's frame, medal and identity. The
        // age of 20 comes from the birthday set above.
        SimpleUserInfo sender = RoomCustomerAtMessage.obtain("hi", false, "702", room).getExtra().user;
        assertEquals("frame.png", sender.familyFrame);
        assertEquals("medal.png", sender.familyMedal);
        assertEquals(2, sender.identity);
        assertEquals(20, sender.age);
        // SimpleUserInfo.create and the image message builder take the room the same way and pick
        // up the same decor.
        assertEquals("frame.png", SimpleUserInfo.create(me, false, 2, 0, 0, room).familyFrame);
        assertEquals("medal.png", RoomCustomerMessage.obtainTimImageMsg("a.png", "", room).getExtra().user.familyMedal);
    }

    @Test
    public void eachRoomMessageGoesThroughTheImAndReadsBack() {
        // Sets id, nickname and an empty fid again because the singleton may still hold values
        // from the previous test. Without a matching fid, the identity checked further down is 6.
        UserInfoConfig.getInstance().id = "41";
        UserInfoConfig.getInstance().nickname = "Me";
        UserInfoConfig.getInstance().fid = "";
        SimpleUserInfo me = new SimpleUserInfo("41", "Me", "");

        RoomCustomerAtMessage at = RoomCustomerAtMessage.obtain("<at>@Ann</at> hi [/u1F600]", false, "9", null);
        at.getExtra().msgInfo.jumps = Collections.singletonList(new MessageJumpInfo("7", "user"));
        // The mention message travels under the "MF:ChatMentionMsg" tag but reads back as the
        // general RoomCustomerMessage type.
        RoomCustomerMessage read = (RoomCustomerMessage) viaIm(at, "MF:ChatMentionMsg");
        assertTrue(read.isAtMsg());
        assertEquals("<at>@Ann</at> hi \uD83D\uDE00", read.getContent());
        assertEquals("@Ann hi \uD83D\uDE00", read.getExtra().msgInfo.getDisplayContent().toString());

        RoomCustomerMessage live = (RoomCustomerMessage) viaIm(RoomCustomerLowMessage.obtainOpenLiveMsg("9", me, "33", 1, "Live now", "live"), "MF:ChatCommonMsg");
        assertTrue(live.isOpenLiveMsg());
        assertEquals("[Live] started a live show", live.getConversationShow("9", "41").toString());

        RoomCustomerMessage image = (RoomCustomerMessage) viaIm(RoomCustomerMessage.obtainTimImageMsg("http://img/1.png", "", null), "MF:ChatMsg");
        assertTrue(image.isImgMsg());
        assertEquals("[Image]", image.getConversationShow("9", "41").toString());
        // The red packet preview is built from the sender nickname "Me" and the 100 passed as the
        // fourth argument.
        RoomCustomerMessage packet = (RoomCustomerMessage) viaIm(RoomCustomerMessage.obtainRedPackageMsg("9", me, 5, 100, "luck"), "MF:ChatMsg");
        assertTrue(packet.isRedPackageMsg());
        assertEquals("Me派发了[100钻石红包]", packet.getConversationShow("9", "41").toString());
        // A message built from raw JSON holding only content has no extra. Its preview is empty
        // for viewer "41", the current id, and only the full-width colon for "42".
        RoomCustomerMessage bare = new RoomCustomerMessage("{\"content\":\"hi\"}".getBytes());
        assertEquals("", bare.getConversationShow("9", "41").toString());
        assertEquals("：", bare.getConversationShow("9", "42").toString());

        RoomMessageInfo dice = new RoomMessageInfo();
        dice.messageType = 4;
        // With a null room, the sender falls back to the signed-in uid "41" and identity 6, and
        // the group id "9" becomes toGroupId.
        RoomCustomerMessage game = (RoomCustomerMessage) viaIm(RoomCustomerMessage.obtainRoomGameGifMsg("9", dice, new RoomAnimation(), null), "MF:ChatMsg");
        assertEquals(Arrays.asList("41", "9"), Arrays.asList(game.getExtra().user.uid, game.toGroupId));
        assertEquals(6, game.getExtra().user.identity);
        RoomNotifyMessage notice = (RoomNotifyMessage) viaIm(RoomNotifyMessage.obtain("Welcome to the room"), "MF:ChatNotice");
        assertEquals("Welcome to the room", notice.extra.content);
        // A hidden notice is built by hand here, so its extra must be set before conversion.
        RoomHideMessage hidden = new RoomHideMessage();
        hidden.extra = new RoomNotifyExtra();
        hidden.extra.msg = "moved off the mic";
        assertEquals("moved off the mic", ((RoomHideMessage) viaIm(hidden, "MF:ChatHideNotice")).extra.msg);
    }

    @Test
    public void parcelsKeepTheFamilyNameAndTheHiddenNoticeTexts() {
        SimpleUserInfo user = new SimpleUserInfo("7", "Ann", "");
        user.familyName = "Stars";
        assertEquals("Stars", parcelled(user, SimpleUserInfo.CREATOR).familyName);

        RoomNotifyExtra extra = new RoomNotifyExtra();
        extra.action = "muteMicSeat";
        extra.msg = "muted";
        extra.toUid = "8";
        extra.fromMsg = "you muted Bob";
        extra.toMsg = "Ann muted you";
        RoomNotifyExtra back = parcelled(extra, RoomNotifyExtra.CREATOR);
        assertEquals(Arrays.asList("muteMicSeat", "muted", "8", "you muted Bob", "Ann muted you"),
                Arrays.asList(back.action, back.msg, back.toUid, back.fromMsg, back.toMsg));
    }

    @Test
    public void theFamilyChatMovesOntoTheIm() {
        // A freshly signed-in user gives an id that no other test can already have put in the
        // upgraded set.
        UserInfoConfig me = signInNewUser();
        List<Object> done = new ArrayList<>();
        // Both the success callback and the error callback add to done, so the wait ends on either
        // outcome and the server-side assertion decides the result.
        RoomRepository.getInstance().requestFamilyToTim().subscribe(done::add, done::add);
        waitUntil(() -> !done.isEmpty());
        assertTrue(server().chatRooms.upgraded.contains(me.id));
    }

    private static MessageContent viaIm(MessageContent content, String tag) {
        // Converts to a V2TIMMessage, checks the custom element's description against the expected
        // tag, then converts back, so each call checks both directions and the wire tag.
        V2TIMMessage message = ConversationConverter.toTimMessage(content);
        assertEquals(tag, message.getCustomElem().getDescription());
        return ConversationConverter.toMessageContent(message);
    }

    private static <T extends android.os.Parcelable> T parcelled(T value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data. Rewinding to 0 lets the creator read
        // the fields from the start.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
