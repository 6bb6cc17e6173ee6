/*
 * Turns a message's content into a styled one-line summary, a hasReadMsg flag and a text color,
 * returned together as a ConversationSummary. buildConversationSummary first takes the text, and
 * for three message kinds a CustomExtra, then tests the extra in a fixed order: same city, gift,
 * greet, auto-greet, image, audio, otherwise plain text. The private helpers write icons, colored
 * spans or voice text straight into the shared SpannableStringBuilder. Each helper returns
 * whatever text still needs appending, which the method formats and adds at the end. Any exception
 * falls back to the raw message text.
 */
package chat.message.convert;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import lib.android.base.log.Logger;
import app.rong.chat.R;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.TimeUtils;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageChecks;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;
import com.gj.rong.utils.EmojiTextClickListener;
import com.gj.rong.utils.ImageSpanUtils;
import com.gj.rong.utils.TextFormatter;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 会话列表中最后一条消息的展示内容
 */
public class MessageConvertor {

    /**
     * 生成会话列表中最后一条消息的展示文本
     */
    public static ConversationSummary buildConversationSummary(MessageContent model) {
        // 消息体转换
        String content = "";
        // Every content kind gives its text; only chat, auto-greet and call messages have an extra.
        CustomExtra lastMessageExtra = null;
        // The instanceof chain stops at the first match; a null or unlisted model leaves content
        // empty and the extra null for the checks below.
        if (model instanceof CustomAutoGreetMessage) {
            lastMessageExtra = ((CustomAutoGreetMessage) model).getExtra();
            content = ((CustomAutoGreetMessage) model).getContent();
        } else if (model instanceof CustomerMessage) {
            lastMessageExtra = ((CustomerMessage) model).getExtra();
            content = ((CustomerMessage) model).getContent();
        } else if (model instanceof CustomCallMessage) {
            lastMessageExtra = ((CustomCallMessage) model).extra;
            content = ((CustomCallMessage) model).content;
        } else if (model instanceof TextMessage) {
            content = ((TextMessage) model).getContent();
        } else if (model instanceof CustomNotifMessage) {
            content = ((CustomNotifMessage) model).getContent();
        } else if (model instanceof CustomDynamicMessage) {
            content = ((CustomDynamicMessage) model).getContent();
        } else if (model instanceof CustomDynamicNotifyMessage) {
            content = ((CustomDynamicNotifyMessage) model).getContent();
        }

        Context context = CoreUtils.getContext();
        SpannableStringBuilder contentStr = new SpannableStringBuilder();
        // Every branch below clears this flag except the greet-to-self case with mfCoinStatus
        // other than 1 (defaultText), which is the only path that can return true, even through
        // the catch.
        boolean hasReadMsg = true;
        // Stays 0 unless the gift branch sets it.
        int textColor = 0;
        // 默认文本出错时 hasReadMsg 保持不变
        boolean defaultText = false;
        try {
            String contentText;
            // Same city is tested first, so an extra that is both same-city and a gift or greet
            // shows the same-city text.
            if (MessageChecks.isSameCityMessage(lastMessageExtra)) {
                // 会话列表同城/省 标识
                contentText = highlightSameCity(content, contentStr);
                // If the marker was found, the colored text already sits in contentStr and
                // contentText is empty; otherwise the whole content is appended by the final
                // formatting step.
                hasReadMsg = false;
            } else if (isGiftMessage(lastMessageExtra)) {
                contentText = CoreUtils.getString(R.string.conversation_gift_tip);
                // Only this branch sets a color, and the gift tip replaces the message text
                // entirely.
                textColor = CoreUtils.getColor(R.color.conversation_gift_tip);
                hasReadMsg = false;
            } else if (MessageChecks.isGreetMessage(lastMessageExtra)) {
                // toUid is compared with the logged-in id from UserInfoConfig; a null msgInfo or
                // toUid throws here, and the catch then sets hasReadMsg false.
                if (lastMessageExtra.msgInfo.toUid.equals(UserInfoConfig.getInstance().id)) {
                    // 接收者是自己
                    if (lastMessageExtra.msgInfo.mfCoinStatus == 1) {
                        // mfCoinStatus 1 shows the received-greet string filled with
                        // extra.nickname.
                        hasReadMsg = false;
                        contentText = CoreUtils.getString(R.string.conversation_greet_received, lastMessageExtra.nickname);
                    } else {
                        // defaultText is set before appendDefaultPrefix runs, so if that call
                        // throws, the catch leaves hasReadMsg true.
                        defaultText = true;
                        // The icon and a space go into contentStr now; the returned greet text is
                        // appended after them at the end, giving icon, space, text.
                        contentText = appendDefaultPrefix(contentStr, context);
                    }
                } else {
                    // 是给他人的打招呼的消息
                    hasReadMsg = false;
                    // A greet addressed to another user shows its raw msgInfo content.
                    contentText = lastMessageExtra.msgInfo.content;
                }
            } else if (MessageChecks.isAutoGreetMessage(lastMessageExtra)) {
                // 自动问候
                hasReadMsg = false;
                // isSelf chooses between the received and sent greet strings; both take
                // extra.nickname.
                boolean isSelf = lastMessageExtra.msgInfo.toUid.equals(UserInfoConfig.getInstance().id);
                contentText = isSelf ? CoreUtils.getString(R.string.conversation_greet_received, lastMessageExtra.nickname) : CoreUtils.getString(R.string.conversation_greet_sent, lastMessageExtra.nickname);
            } else {
                // 图片消息先处理对应的
                if (lastMessageExtra != null && lastMessageExtra.msgInfo != null && (!TextUtils.isEmpty(lastMessageExtra.msgInfo.imageUri) || !TextUtils.isEmpty(lastMessageExtra.msgInfo.imageData))) {
                    // An image URI or inline image data both produce the same fixed image label.
                    contentText = "[图片]";
                    if (TextUtils.isEmpty(contentText) && lastMessageExtra.msgInfo != null) {
                        contentText = lastMessageExtra.msgInfo.content;
                    }
                    hasReadMsg = false;
                } else if (lastMessageExtra != null && lastMessageExtra.msgInfo != null && lastMessageExtra.msgInfo.hasAudio()) {
                    // audioLength must parse as an int; a null or non-numeric value throws
                    // NumberFormatException, and the catch keeps the original content and sets
                    // hasReadMsg false.
                    contentText = appendVoiceDuration(contentStr, Integer.parseInt(lastMessageExtra.msgInfo.audioLength));
                    hasReadMsg = false;
                } else {
                    // Plain text returns early: it is formatted with no click listener (null
                    // content becomes an empty string), then decorated from the raw content, and
                    // reported with hasReadMsg false and color 0. This skips the shared append and
                    // log below.
                    contentStr.append(TextFormatter.format(context, content != null ? content : "", null, null));
                    return new ConversationSummary(TextFormatter.decorate(content, SpannableString.valueOf(contentStr)), false, 0);
                }
            }
            // Reached only when no branch threw; the helper's leftover text replaces the message
            // text for the final append.
            content = contentText;
        } catch (Exception e) {
            if (!defaultText) {
                hasReadMsg = false;
            }
            e.printStackTrace();
            // When no text is left, msgInfo.content is used instead; e.g. a null content in the
            // same-city branch throws at indexOf, so content is still null and falls back here.
            if (TextUtils.isEmpty(content) && lastMessageExtra != null && lastMessageExtra.msgInfo != null) {
                content = lastMessageExtra.msgInfo.content;
            }
        }

        // Every non-plain path ends here: the remaining text is formatted with an
        // EmojiTextClickListener sized CoreUtils.dp2px(80) and appended after any icon, span or
        // voice text already in contentStr.
        contentStr.append(TextFormatter.format(context, content, new EmojiTextClickListener(null, CoreUtils.dp2px(80)), null));
        Logger.log("MessageConvertor", "conversation show text is " + contentStr.toString());

        return new ConversationSummary(contentStr, hasReadMsg, textColor);
    }

    private static String getPlaceholderText() {
        return CoreUtils.getString(R.string.conversation_placeholder);
    }

    /**
     * Writes a greet icon span sized CoreUtils.dp2px(15) and a space into the caller's builder,
     * and hands back the default greet string for the caller to append after them.
     */
    private static String appendDefaultPrefix(final SpannableStringBuilder messageBuilder, Context context) {
        final int drawableSize = CoreUtils.dp2px(15);
        messageBuilder.append(ImageSpanUtils.getImageSpan(R.drawable.ic_conversation_greet, drawableSize)).append(" ");
        return context.getString(R.string.conversation_greet_default);
    }

    /**
     * Puts the formatted duration text straight into the builder and returns an empty string, so
     * the final append in buildConversationSummary adds nothing more.
     */
    private static String appendVoiceDuration(SpannableStringBuilder contentStr, int voiceDuration) {
        String dur = TimeUtils.formatDuration(voiceDuration);
        contentStr.append(CoreUtils.getString(R.string.conversation_voice_duration, dur));
        return "";
    }

    /**
     * A gift: a gift in the extra or message type 11.
     */
    private static boolean isGiftMessage(CustomExtra lastMessageExtra) {
        // A null extra is never a gift; a non-null gift object returns true before the type check
        // runs.
        return lastMessageExtra != null && (lastMessageExtra.gift != null || MessageChecks.isGiftMessageType(lastMessageExtra));
    }

    /**
     * Colors only the first occurrence of the same-city marker string. When found, the whole
     * content goes into the builder as one span and an empty string is returned; when absent,
     * content comes back unchanged and the builder is untouched. E.g. a 2-character marker at
     * index 4 colors characters 4 and 5. A null content throws at indexOf, which the caller
     * catches.
     */
    private static String highlightSameCity(String content, SpannableStringBuilder contentStr) {
        String city_province = CoreUtils.getString(R.string.same_city_province);
        int index = content.indexOf(city_province);
        if (index != -1) {
            Logger.log("同城/省 index: " + index);
            SpannableString span = new SpannableString(content);
            // The marker itself is colored.
            span.setSpan(new ForegroundColorSpan(CoreUtils.getColor(R.color.same_city_highlight)), index, index + city_province.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentStr.append(span);
            // Cleared so the caller's final append does not add the text a second time.
            content = "";
        }

        return content;
    }

}
