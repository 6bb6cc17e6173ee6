/*
 * Builds, encodes and decodes the general custom chat message, which text, image, voice, video and
 * gift messages all share. Each message has content, a nullable CustomExtra, an optional sender
 * MsgUserInfo and an int type. The static obtain* factories fill content and an extra assembled
 * through the CustomExtra and GiftMsgInfo factories. encode converts [/uXXXX] markers in content
 * into characters and writes JSON, which the byte[] constructor reads back. writeToParcel and the
 * Parcel constructor copy the same four fields in the same order, and MessageChecks inspects
 * messages through getExtra and getUser.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTypeTag;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.ActionEncoder;

/**
 * 自定义消息内容
 */
@MessageTypeTag(value = "GJ:TxtCustom", flag = 3)
public class CustomerMessage extends MessageContent {

    /**
     * Outside decoding, type is assigned only by obtainTextOrImgMessage and obtainGifMessage, with
     * one of these two values; every other factory and constructor leaves type at 0.
     */
    public static final int CUSTOM_TYPE_TEXT = -1;
    public static final int CUSTOM_TYPE_IMAGE = -2;

    @Nullable
    private CustomExtra extra;
    private String content;
    @Nullable
    private MsgUserInfo user;
    /**
     * Set by the factory methods; the Parcel and byte[] constructors read it back.
     */
    public int type;

    /**
     * Leaves extra, user and type unset, so the message carries text only and type 0.
     */
    public CustomerMessage(String str) {
        content = str;
    }

    /**
     * Same as the String constructor: text only, no extra, type 0.
     */
    public static CustomerMessage obtain(String str) {
        return new CustomerMessage(str);
    }

    // 音频消息
    public static CustomerMessage obtainVoice(String audioPath, Long duration, String audioUrl, int nobleLevel, int nobleId) {
        // Content is the audio path. The extra carries no gift and no replies, only the audio
        // GiftMsgInfo with the given noble level and id.
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.setContent(audioPath);
        GiftMsgInfo giftMsgInfo = GiftMsgInfo.createAudio(audioPath, duration, audioUrl);
        giftMsgInfo.vipLevel = nobleLevel;
        giftMsgInfo.mbId = nobleId;
        customerMessage.setExtra(CustomExtra.createWithGiftAndReplies(null, giftMsgInfo, null));
        return customerMessage;
    }

    public static CustomerMessage obtainWithExtra(GiftInfo giftInfo, GiftMsgInfo msgInfo, @Nullable List<ReplyMsgInfo> replyInfo) {
        CustomerMessage customerMessage = new CustomerMessage();
        // Gift messages carry empty content. A null replyInfo picks createWithGift, otherwise the
        // replies go in too.
        customerMessage.setContent("");
        if (replyInfo != null) {
            customerMessage.setExtra(CustomExtra.createWithGiftAndReplies(giftInfo, msgInfo, replyInfo));
        } else {
            customerMessage.setExtra(CustomExtra.createWithGift(giftInfo, msgInfo));
        }
        return customerMessage;
    }

    /**
     * Both kinds get the same text and extra; only type differs, -1 when isText is true and -2
     * otherwise. obtainGifMessage builds the same message with isText false.
     */
    public static CustomerMessage obtainTextOrImgMessage(boolean isText, String vipInfoStr, String textStr) {
        CustomerMessage customerMessage = new CustomerMessage(textStr);
        customerMessage.type = isText ? CUSTOM_TYPE_TEXT : CUSTOM_TYPE_IMAGE;
        customerMessage.setExtra(CustomExtra.createWithGiftAndReplies(null, GiftMsgInfo.createWithVipInfo(vipInfoStr), null));
        return customerMessage;
    }

    public static CustomerMessage obtainGifMessage(String vipInfoStr, String textStr) {
        CustomerMessage customerMessage = new CustomerMessage(textStr);
        customerMessage.type = CUSTOM_TYPE_IMAGE;
        customerMessage.setExtra(CustomExtra.createWithGiftAndReplies(null, GiftMsgInfo.createWithVipInfo(vipInfoStr), null));
        return customerMessage;
    }

    // 视频消息
    public static CustomerMessage obtainVideo(String videoPath, int intimacy, boolean updateIntimacy, int intimacyLevel, int nextIntimacy, int vipLevel, int mbId) {
        // Video messages use a type-zero GiftMsgInfo built from the path. The intimacy values go
        // on the extra, and the VIP level and mbId go on the GiftMsgInfo after setExtra.
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.setContent(videoPath);
        GiftMsgInfo giftMsgInfo = GiftMsgInfo.createTypeZero(videoPath);
        customerMessage.setExtra(CustomExtra.createWithGiftAndReplies(null, giftMsgInfo, null));
        customerMessage.extra.intimacy = intimacy;
        customerMessage.extra.updateIntimacy = updateIntimacy;
        customerMessage.extra.intimacyLevel = intimacyLevel;
        customerMessage.extra.nextIntimacy = nextIntimacy;
        giftMsgInfo.vipLevel = vipLevel;
        giftMsgInfo.mbId = mbId;
        return customerMessage;
    }

    /**
     * Same shape as obtainVideo, but sets videoMatch instead of the intimacy values;
     * isVideoCallMsg later reports that flag.
     */
    public static CustomerMessage obtainVideoMsg(String path, boolean isVideoMatch, int vipLevel, int mbId) {
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.setContent(path);
        GiftMsgInfo giftMsgInfo = GiftMsgInfo.createTypeZero(path);
        customerMessage.setExtra(CustomExtra.createWithGiftAndReplies(null, giftMsgInfo, null));
        customerMessage.extra.videoMatch = isVideoMatch;
        giftMsgInfo.vipLevel = vipLevel;
        giftMsgInfo.mbId = mbId;
        return customerMessage;
    }

    /**
     * Differs from obtainVideo only in building the GiftMsgInfo with createText instead of
     * createTypeZero.
     */
    public static CustomerMessage obtainAudio(String audioPath, int intimacy, boolean updateIntimacy, int intimacyLevel, int nextIntimacy, int vipLevel, int mbId) {
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.setContent(audioPath);
        GiftMsgInfo giftMsgInfo = GiftMsgInfo.createText(audioPath);
        customerMessage.setExtra(CustomExtra.createWithGiftAndReplies(null, giftMsgInfo, null));
        customerMessage.extra.intimacy = intimacy;
        customerMessage.extra.updateIntimacy = updateIntimacy;
        customerMessage.extra.intimacyLevel = intimacyLevel;
        customerMessage.extra.nextIntimacy = nextIntimacy;
        giftMsgInfo.vipLevel = vipLevel;
        giftMsgInfo.mbId = mbId;
        return customerMessage;
    }

    /**
     * Same marker conversion as in CustomDynamicMessage. For example, "[/u41]" becomes "A", and
     * text with no marker is returned as is.
     */
    private String getEmotion(String text) {
        String regex = "\\[/u([0-9A-Fa-f]+)]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        StringBuffer stringBuffer = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(stringBuffer, String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(stringBuffer);
        return stringBuffer.toString();
    }

    @Override
    public byte[] encode() {
        // The empty content set by obtainWithExtra passes through unchanged; a null one stays null.
        content = content == null ? null : getEmotion(content);
        // If getEmotion throws, content keeps its old value, since the assignment never runs, and
        // the exception escapes encode.
        String json = ActionEncoder.getInstance().toJson(this);
        try {
            return json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final Parcelable.Creator<CustomerMessage> CREATOR = new Parcelable.Creator<CustomerMessage>() {
        @Override
        public CustomerMessage createFromParcel(Parcel source) {
            return new CustomerMessage(source);
        }

        @Override
        public CustomerMessage[] newArray(int size) {
            return new CustomerMessage[size];
        }
    };

    public void setExtra(CustomExtra extra) {
        this.extra = extra;
    }

    @Nullable
    public CustomExtra getExtra() {
        return extra;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CustomerMessage() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order extra, content, user, type; the Parcel constructor reads the same order.
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.type);
    }

    /**
     * Unlike the other message classes, this constructor catches every exception, including a
     * failed fromJson or a null model, and only logs it. The message then keeps null content,
     * extra and user, and type 0.
     */
    public CustomerMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            CustomerMessage model = ActionEncoder.getInstance().fromJson(jsonStr, CustomerMessage.class);
            this.content = model.content;
            this.extra = model.extra;
            this.user = model.user;
            this.type = model.type;
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e(e.getMessage() == null?"解析失败":e.getMessage(), e);
        }
    }

    /**
     * True only for a non-null extra with videoMatch set, as obtainVideoMsg produces when
     * isVideoMatch is true.
     */
    public boolean isVideoCallMsg() {
        return extra != null && extra.videoMatch;
    }

    @Override
    public String toString() {
        return "CustomerMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                ", user=" + user +
                '}';
    }

    /**
     * Null unless set through setUser, the byte[] constructor or the Parcel constructor. Without a
     * user, the gift checks in MessageChecks return false.
     */
    @Nullable
    public MsgUserInfo getUser() {
        return user;
    }

    public void setUser(MsgUserInfo user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads extra, content, user and type in that order; a null extra or user written by
     * writeToParcel comes back as null.
     */
    protected CustomerMessage(Parcel in) {
        this.extra = in.readParcelable(CustomExtra.class.getClassLoader());
        this.content = in.readString();
        this.user = in.readParcelable(MsgUserInfo.class.getClassLoader());
        this.type = in.readInt();
    }
}
