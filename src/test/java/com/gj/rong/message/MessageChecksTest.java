/*
 * Checks that each MessageChecks predicate accepts its own kind of message and rejects lookalikes.
 * Most contents are first turned into an IM message through ConversationConverter, the form a
 * message list holds. Robolectric runs the test so that the Android classes the converter uses can
 * work.
 */
package com.gj.rong.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gj.rong.conversations.ConversationConverter;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.CustomNotiExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageChecksTest {

    /** The checks take the items of a message list: IM messages. */
    private static V2TIMMessage im(MessageContent content) {
        return ConversationConverter.toTimMessage(content);
    }

    @Test
    public void eachCheckKnowsItsKind() {
        // The same text in a plain TextMessage must fail, so the check goes by content class and
        // not by the text alone.
        assertTrue(MessageChecks.isAccountDisabled(im(new CustomNotifMessage("对方账号已被禁用", CustomNotiExtra.createNone()))));
        assertFalse(MessageChecks.isAccountDisabled(im(TextMessage.obtain("对方账号已被禁用"))));

        GiftInfo rose = GiftInfo.create("g1", "1", "http://img/rose", "Rose", "10", "http://fx/rose.svga", "", null, 1);
        CustomerMessage gift = CustomerMessage.obtainWithExtra(rose, GiftMsgInfo.createGift(), null);
        // A gift counts as a reply only once a user is attached; the same gift without setUser is
        // rejected.
        assertFalse(MessageChecks.isGiftReplyMessage(im(gift)));
        gift.setUser(new MsgUserInfo());
        assertTrue(MessageChecks.isGiftReplyMessage(im(gift)));
        assertFalse(MessageChecks.isGiftReplyMessage(im(CustomerMessage.obtain("hi"))));

        CustomExtra greet = CustomExtra.createWithGift(null, GiftMsgInfo.createAudio("", 3L, "http://a/greet.aac"));
        assertTrue(MessageChecks.hasAutoGreetAudio(im(new CustomAutoGreetMessage("hello", greet))));
        // hasAutoGreetImage takes the content itself rather than an IM message. The greeting built
        // above carries audio but no image URI until the next line sets one.
        assertFalse(MessageChecks.hasAutoGreetImage(new CustomAutoGreetMessage("hello", greet)));
        greet.msgInfo.imageUri = "http://img/greet.png";
        assertTrue(MessageChecks.hasAutoGreetImage(new CustomAutoGreetMessage("hello", greet)));

        assertTrue(MessageChecks.hasVoiceOrVideoContent(im(CustomerMessage.obtainVoice("/sdcard/1.aac", 5L, "http://a/1.aac", 0, 0))));
        assertFalse(MessageChecks.hasVoiceOrVideoContent(im(CustomerMessage.obtainTextOrImgMessage(true, "vip", "hi"))));

        // isVideoCallMsg is asked of the content directly. The content from obtainVideoMsg passes,
        // while a plain video message and an empty call message do not.
        assertTrue(CustomerMessage.obtainVideoMsg("/sdcard/1.mp4", true, 0, 0).isVideoCallMsg());
        assertFalse(CustomerMessage.obtainVideo("/sdcard/1.mp4", 1, true, 2, 3, 0, 0).isVideoCallMsg());
        assertFalse(new CustomCallMessage().isVideoCallMsg());
    }
}
