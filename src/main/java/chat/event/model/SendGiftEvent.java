package chat.event.model;

import com.gj.rong.model.SendGiftResult;
import com.lormedex.calridex.live.model.LiveGift;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Posted once a gift was sent: the server's answer, the gift and how many, and the gift message
 * kept in the conversation.
 */
public class SendGiftEvent {
    public final SendGiftResult result;
    public final LiveGift gift;
    public final String num;
    public final V2TIMMessage message;

    public SendGiftEvent(SendGiftResult result, LiveGift gift, String num, V2TIMMessage message) {
        this.result = result;
        this.gift = gift;
        this.num = num;
        this.message = message;
    }
}
