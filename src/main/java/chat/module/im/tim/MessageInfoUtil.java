/*
 * Wraps an IM message's status in a MessageInfo for display. A null message gives null rather than
 * a MessageInfo.
 */
package chat.module.im.tim;

import androidx.annotation.Nullable;

import com.gj.rong.message.MessageInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Reads the display state of IM messages.
 */
public final class MessageInfoUtil {

    private MessageInfoUtil() {
    }

    @Nullable
    public static MessageInfo fromTimMessage(@Nullable V2TIMMessage message) {
        return message == null ? null : new MessageInfo(message.getStatus());
    }
}
