/*
 * Checks the conversation-list summary that MessageConvertor.buildConversationSummary builds for
 * each message kind: its text, colour, read state and coloured span. Each test runs under
 * Robolectric with a saved signed-in user whose id is "me", which the summaries compare with each
 * message's target uid.
 */
package chat.message.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.CustomNotiExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.rong.chat.R;
import tv.zenlemex.core.util.CoreUtils;

@RunWith(RobolectricTestRunner.class)
public class MessageConvertorTest {

    @Before
    public void signedIn() {
        UserInfoConfig me = new UserInfoConfig();
        me.id = "me";
        me.nickname = "Me";
        UserInfoConfig.save(me);
    }

    /**
     * Only the summary's text as a plain string; tests that check colour, read state or spans keep
     * the whole ConversationSummary.
     */
    private static String text(MessageContent content) {
        return MessageConvertor.buildConversationSummary(content).text.toString();
    }

    /**
     * A chat message carrying the given body, with the body's target uid and the extra's nickname
     * set after wrapping; a toUid of "me" makes it a message to the signed-in user.
     */
    private static CustomerMessage chat(GiftMsgInfo body, String toUid, String nickname) {
        CustomerMessage message = CustomerMessage.obtainWithExtra(null, body, null);
        body.toUid = toUid;
        message.getExtra().nickname = nickname;
        return message;
    }

    @Test
    public void eachKindGetsItsSummary() {
        assertEquals("plain", text(TextMessage.obtain("plain")));
        assertEquals("Verify now", text(new CustomNotifMessage("Verify now", CustomNotiExtra.createVerify())));
        CustomCallMessage call = new CustomCallMessage();
        call.content = "video call 01:02";
        assertEquals("video call 01:02", text(call));
        assertEquals("hi", text(CustomerMessage.obtain("hi")));

        // A gift message summarises as a fixed marker drawn in the gift tip colour, not as the
        // gift's name.
        GiftInfo rose = GiftInfo.create("g1", "1", "http://img/rose", "Rose", "10", "http://fx/rose.svga", "", null, 1);
        ConversationSummary gift = MessageConvertor.buildConversationSummary(
                CustomerMessage.obtainWithExtra(rose, GiftMsgInfo.createGift(), null));
        assertEquals("[Gift]", gift.text.toString());
        assertEquals(CoreUtils.getColor(R.color.conversation_gift_tip), gift.textColor);
        // A duration of 5 seconds is shown as 0:05 after the voice marker.
        assertEquals("[Voice] 0:05", text(CustomerMessage.obtainVoice("/sdcard/1.aac", 5L, "http://a/1.aac", 0, 0)));
        // An image uri makes the summary an image marker even though the body also has text.
        GiftMsgInfo image = GiftMsgInfo.createText("photo");
        image.imageUri = "http://img/1.png";
        assertEquals("[图片]", text(chat(image, "ann", "Ann")));

        // A type 4 message to "me" names the sender: with mfCoinStatus 1 it stays unread, with 0
        // it ends in a greeting marker and counts as read; sent to another uid, the same body
        // shows its own text.
        GiftMsgInfo greet = GiftMsgInfo.createText("Hello there");
        greet.messageType = 4;
        greet.mfCoinStatus = 1;
        ConversationSummary received = MessageConvertor.buildConversationSummary(chat(greet, "me", "Ann"));
        assertEquals("Ann greeted you", received.text.toString());
        assertFalse(received.hasReadMsg);
        greet.mfCoinStatus = 0;
        ConversationSummary plainGreet = MessageConvertor.buildConversationSummary(chat(greet, "me", "Ann"));
        assertTrue(plainGreet.text.toString().endsWith("[Greeting]"));
        assertTrue(plainGreet.hasReadMsg);
        assertEquals("Hello there", text(chat(greet, "ann", "Ann")));

        // Setting autoGreetContent turns the summary into a sent greeting naming the receiver's
        // nickname.
        CustomExtra auto = CustomExtra.createWithGift(null, GiftMsgInfo.createText("hi"));
        auto.autoGreetContent = new AutoGreetContentBean();
        auto.msgInfo.toUid = "ann";
        auto.nickname = "Ann";
        assertEquals("You greeted Ann", text(new CustomAutoGreetMessage("hi", auto)));
    }

    @Test
    public void sameCityMarkerIsColouredWhole() {
        // A type 3 message with match 1 colours the marker after the name as one span: the text
        // before it is 7 characters, so the 4-character marker runs from 7 to 11.
        GiftMsgInfo matched = GiftMsgInfo.createText("");
        matched.messageType = 3;
        matched.match = 1;
        CustomerMessage message = CustomerMessage.obtainWithExtra(null, matched, null);
        message.setContent("Ann is 同城/省");
        Spanned summary = (Spanned) MessageConvertor.buildConversationSummary(message).text;
        ForegroundColorSpan[] spans = summary.getSpans(0, summary.length(), ForegroundColorSpan.class);
        assertEquals("Ann is 同城/省", summary.toString());
        assertEquals(1, spans.length);
        assertEquals(7, summary.getSpanStart(spans[0]));
        assertEquals(11, summary.getSpanEnd(spans[0]));
    }
}
