/*
 * Answers yes/no questions about a message or its CustomExtra. The Object overloads first unwrap
 * the message with MessageUtils.getMessageContent, then test its concrete class with instanceof,
 * so a message of any other type gives false. The CustomExtra predicates compare msgInfo's
 * messageType or logType with the constants below. Each predicate checks every link it reads
 * (extra, msgInfo, gift, user) for null before reading further, so a missing part yields false
 * rather than an exception.
 */
package com.gj.rong.message;

import android.text.TextUtils;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.MessageUtils;

/**
 * 消息类型检查工具类
 */
public class MessageChecks {
    /**
     * The predicates below compare the MESSAGE_TYPE_* values with msgInfo.messageType and the
     * LOG_TYPE_* values with msgInfo.logType. Some deprecated values share numbers with current
     * ones (DEPRECATED_TYPE_ONE equals LOG_TYPE_ONE), so one switch cannot list both as case
     * labels.
     */
    public static final int TYPE_INVALID = -3;
    public static final int LOG_TYPE_NONE = 0;
    public static final int LOG_TYPE_ONE = 1;
    @Deprecated
    public static final int DEPRECATED_TYPE_ONE = 1;
    @Deprecated
    public static final int DEPRECATED_TYPE_TWO = 2;
    public static final int MESSAGE_TYPE_MATCH = 3;
    public static final int MESSAGE_TYPE_FOUR = 4;
    public static final int MESSAGE_TYPE_FIVE = 5;
    public static final int MESSAGE_TYPE_AUDIO = 6;
    public static final int MESSAGE_TYPE_SEVEN = 7;
    public static final int MESSAGE_TYPE_EIGHT = 8;
    public static final int MESSAGE_TYPE_GIFT = 11;
    public static final int MESSAGE_TYPE_TWENTY_TWO = 22;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_THREE = 3;

    /**
     * Matches only a CustomNotifMessage whose content equals the fixed notice text exactly. A null
     * content gives false, because equals is called on the literal.
     */
    public static boolean isAccountDisabled(Object data) {
        MessageContent message = MessageUtils.getMessageContent(data);
        if (message instanceof CustomNotifMessage) {
            CustomNotifMessage notifMessage = (CustomNotifMessage) message;
            return "对方账号已被禁用".equals(notifMessage.getContent());
        }
        return false;
    }

    /**
     * True for a gift message (messageType 11) that has gift details, a sender and at least one
     * non-empty Android effect, either androidEffect or androidVapEffect. isGiftReplyContent
     * applies the same test to a MessageContent already in hand, without the isValidMessage gate.
     */
    public static boolean isGiftReplyMessage(Object data) {
        if (!MessageUtils.isValidMessage(data)) {
            return false;
        }
        MessageContent message = MessageUtils.getMessageContent(data);
        if (message instanceof CustomerMessage) {
            CustomerMessage customerMessage = (CustomerMessage) message;
            CustomExtra extra = customerMessage.getExtra();
            // isGiftMessageType returns false on a null extra, so the short-circuit keeps
            // extra.gift from being read then.
            if (MessageChecks.isGiftMessageType(extra) && extra.gift != null && customerMessage.getUser() != null) {
                if (!TextUtils.isEmpty(extra.gift.androidEffect) || !TextUtils.isEmpty(extra.gift.androidVapEffect)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 自动招呼消息中是否带有图片内容
     */
    public static boolean hasAutoGreetImage(MessageContent message) {
        // Takes a MessageContent directly, unlike hasAutoGreetAudio, which first unwraps an
        // Object. Either image field being non-empty is enough.
        if (message instanceof CustomAutoGreetMessage) {
            CustomAutoGreetMessage autoGreetMessage = (CustomAutoGreetMessage) message;
            return autoGreetMessage.getExtra() != null &&
                    autoGreetMessage.getExtra().msgInfo != null &&
                    (!TextUtils.isEmpty(autoGreetMessage.getExtra().msgInfo.imageData) ||
                            !TextUtils.isEmpty(autoGreetMessage.getExtra().msgInfo.imageUri));
        }
        return false;
    }
    /**
     * 自动招呼消息中是否包含语音（或者视频）
     * @return true 表示包含音频
     */
    public static boolean hasAutoGreetAudio(Object data) {
        MessageContent message = MessageUtils.getMessageContent(data);
        if (message instanceof CustomAutoGreetMessage) {
            CustomAutoGreetMessage autoGreetMessage = (CustomAutoGreetMessage) message;
            return autoGreetMessage.getExtra() != null &&
                    autoGreetMessage.getExtra().msgInfo != null &&
                    (!TextUtils.isEmpty(autoGreetMessage.getExtra().msgInfo.audioUri) ||
                            !TextUtils.isEmpty(autoGreetMessage.getExtra().msgInfo.audioData));
        }
        return false;
    }

    /**
     * 检测一个消息扩展内容内是否是语音或视频
     */
    public static boolean hasVoiceOrVideoContent(Object data) {
        // Tests only audioUri and audioData, the same fields hasAutoGreetAudio reads, but on a
        // CustomerMessage's extra.
        MessageContent message = MessageUtils.getMessageContent(data);
        if (message instanceof CustomerMessage) {
            CustomerMessage customerMessage = (CustomerMessage) message;
            return customerMessage.getExtra() != null &&
                    customerMessage.getExtra().msgInfo != null &&
                    (!TextUtils.isEmpty(customerMessage.getExtra().msgInfo.audioUri) ||
                            !TextUtils.isEmpty(customerMessage.getExtra().msgInfo.audioData));
        }
        return false;
    }

    /**
     * isLogTypeOne and isLogTypeZero both return false for a null extra or msgInfo, so a false
     * from one does not mean the other is true.
     */
    public static boolean isLogTypeOne(CustomExtra extra) {
        if (extra != null) {
            return extra.msgInfo != null && extra.msgInfo.logType == LOG_TYPE_ONE;
        }
        return false;
    }

    public static boolean isLogTypeZero(CustomExtra extra) {
        if (extra != null) {
            return extra.msgInfo != null && extra.msgInfo.logType == LOG_TYPE_NONE;
        }
        return false;
    }

    public static boolean isGiftMessageType(CustomExtra extra) {
        if (extra != null) {
            return extra.msgInfo != null && extra.msgInfo.messageType == MESSAGE_TYPE_GIFT;
        }
        return false;
    }

    /**
     * 消息类型是否为 4、7 或 8
     */
    public static boolean isGreetMessage(CustomExtra extra) {
        if (extra != null) {
            return extra.msgInfo != null && (
                    extra.msgInfo.messageType == MESSAGE_TYPE_FOUR
                            || extra.msgInfo.messageType == MESSAGE_TYPE_SEVEN
                            || extra.msgInfo.messageType == MESSAGE_TYPE_EIGHT
            );
        }
        return false;
    }

    /**
     * 消息 type=3 的消息内容，判别 matched 字段
     *
     * @param extra 用于判别的 CustomExtra
     * @return true 则表示是匹配成功的消息
     */
    public static boolean isSameCityMessage(CustomExtra extra) {
        if (extra != null) {
            // isMatched is called only after the type check passes, so it runs only for type 3
            // messages.
            return extra.msgInfo != null && extra.msgInfo.messageType == MESSAGE_TYPE_MATCH && extra.msgInfo.isMatched();
        }
        return false;
    }

    /**
     * 自动问候：扩展里带有自动问候的内容
     */
    public static boolean isAutoGreetMessage(CustomExtra extra) {
        // Looks only at autoGreetContent; msgInfo is not consulted.
        return extra != null && extra.autoGreetContent != null;
    }

    public static boolean isGiftReplyContent(MessageContent message) {
        if (message != null && message instanceof CustomerMessage) {
            CustomerMessage customerMessage = (CustomerMessage) message;
            CustomExtra extra = customerMessage.getExtra();
            if (MessageChecks.isGiftMessageType(extra) && extra.gift != null && customerMessage.getUser() != null) {
                if (!TextUtils.isEmpty(extra.gift.androidEffect) || !TextUtils.isEmpty(extra.gift.androidVapEffect)) {
                    return true;
                }
            }
        }
        return false;
    }
}
