/*
 * Holds the extra payload of notification-style messages, where the string jumpKey alone decides
 * the kind. The factories set jumpKey to one of the private constants (the recharge task also sets
 * imageUri). Each is* predicate compares jumpKey with one constant, so an extra matches at most
 * one of them, apart from isCall, which combines the two call checks. The parcel form writes
 * jumpKey, formatType, replyMsgInfo, imageUri, messageType, intimacy and updateIntimacy in that
 * order and reads them back in the same order.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomNotiExtra implements Parcelable {

    /**
     * These strings are the jumpKey values that the factories write and the predicates compare
     * against; the comparison is exact and case-sensitive.
     */
    private static final String NONE_KEY             = "none";
    private static final String URL_KEY              = "url";
    private static final String VERIFY_KEY           = "verify";
    private static final String TRUE_PERSON_AUTH_KEY = "truePersonAuth";
    private static final String RECHARGE_TASK_KEY    = "JUMP_RECHARGE_TASK";
    private static final String BILK_TIPS_KEY        = "JUMP_BILK_TIPS";
    private static final String BILK_TIPS_2_KEY      = "JUMP_BILK_TIPS_2";
    private static final String VIDEO_CALL_KEY       = "JUMP_VIDEO_CALL";
    private static final String AUDIO_CALL_KEY       = "JUMP_AUDIO_CALL";
    private static final String CALL_INTIMACY_KEY    = "callIntimacy";
    @SerializedName("jumpKey")
    public String             jumpKey;
    @SerializedName("intimacy")
    public Integer            intimacy; //亲密度
    @SerializedName("updateIntimacy")
    public boolean            updateIntimacy; //是否增长亲密度
    @SerializedName("formatType")
    public String             formatType;
    @SerializedName("replyMsgInfo")
    public List<ReplyMsgInfo> replyMsgInfo; //推荐回复
    @SerializedName("imageUri")
    public String             imageUri; //提示图片地址
    @SerializedName("messageType")
    public int                messageType; //提示图片消息类型

    public static CustomNotiExtra createBilkTips() {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = BILK_TIPS_KEY;
        return extra;
    }

    public static CustomNotiExtra createBilkTips2() {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = BILK_TIPS_2_KEY;
        return extra;
    }

    /**
     * Only type 0 gives the video key. Every other value, such as 1 or -1, gives the audio key.
     */
    public static CustomNotiExtra createCall(int type) {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = type == 0 ? VIDEO_CALL_KEY : AUDIO_CALL_KEY;
        return extra;
    }

    /**
     * Stores any string as given, including null or a key with no predicate here. With a null key
     * every is* method returns false.
     */
    public static CustomNotiExtra createWithJumpKey(String jumpKey) {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = jumpKey;
        return extra;
    }

    public static CustomNotiExtra createNone() {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = NONE_KEY;
        return extra;
    }

    /**
     * This is the only factory that sets a second field. The image URL is kept as imageUri next to
     * the recharge-task key.
     */
    public static CustomNotiExtra createRechargeTask(String imageUrl) {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = RECHARGE_TASK_KEY;
        extra.imageUri = imageUrl;
        return extra;
    }

    public static CustomNotiExtra createVerify() {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = VERIFY_KEY;
        return extra;
    }

    /**
     * The call is written as constant.equals(jumpKey), so a null jumpKey yields false instead of
     * throwing. The other predicates follow the same pattern.
     */
    public boolean isBilkTips() {
        return BILK_TIPS_KEY.equals(jumpKey);
    }

    public boolean isBilkTips2() {
        return BILK_TIPS_2_KEY.equals(jumpKey);
    }

    public boolean isAudioCall() {
        return AUDIO_CALL_KEY.equals(jumpKey);
    }

    /**
     * True for either call key, so it covers both createCall(0) and createCall with any other
     * type.
     */
    public boolean isCall() {
        return isVideoCall() || isAudioCall();
    }

    public boolean isVideoCall() {
        return VIDEO_CALL_KEY.equals(jumpKey);
    }

    /**
     * No factory here sets the call-intimacy or true-person-auth keys; they arrive only through
     * parsed JSON or createWithJumpKey.
     */
    public boolean isCallIntimacy() {
        return CALL_INTIMACY_KEY.equals(jumpKey);
    }

    public boolean isTruePersonAuth() {
        return TRUE_PERSON_AUTH_KEY.equals(jumpKey);
    }

    public boolean isRechargeTask() {
        return RECHARGE_TASK_KEY.equals(jumpKey);
    }

    public boolean isVerify() {
        return VERIFY_KEY.equals(jumpKey);
    }

    @Override
    public String toString() {
        // Null intimacy is printed explicitly as "null"; numbers print as their value.
        return "CustomNotiExtra{" +
                "jumpKey='" + jumpKey + '\'' +
                ", intimacy=" + (intimacy == null ? "null" : intimacy) +
                ", updateIntimacy=" + updateIntimacy +
                ", formatType='" + formatType + '\'' +
                ", replyMsgInfo=" + replyMsgInfo +
                ", imageUri='" + imageUri + '\'' +
                ", messageType=" + messageType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jumpKey);
        dest.writeString(this.formatType);
        dest.writeTypedList(this.replyMsgInfo);
        dest.writeString(this.imageUri);
        dest.writeInt(this.messageType);
        // A null intimacy becomes Integer.MIN_VALUE, and the reader turns that value back into
        // null.
        dest.writeInt(null != intimacy ? intimacy : Integer.MIN_VALUE);
        dest.writeByte(this.updateIntimacy ? (byte) 1 : (byte) 0);
    }

    public CustomNotiExtra() {
    }

    /**
     * Mirrors writeToParcel field by field; any change in one method needs the same change in the
     * other.
     */
    protected CustomNotiExtra(Parcel in) {
        this.jumpKey = in.readString();
        this.formatType = in.readString();
        this.replyMsgInfo = in.createTypedArrayList(ReplyMsgInfo.CREATOR);
        this.imageUri = in.readString();
        this.messageType = in.readInt();
        // Integer.MIN_VALUE marks a null intimacy
        int intimacyValue = in.readInt();
        this.intimacy = intimacyValue == Integer.MIN_VALUE ? null : intimacyValue;
        this.updateIntimacy = in.readByte() != 0;
    }

    public static final Creator<CustomNotiExtra> CREATOR = new Creator<CustomNotiExtra>() {
        @Override
        public CustomNotiExtra createFromParcel(Parcel source) {
            return new CustomNotiExtra(source);
        }

        @Override
        public CustomNotiExtra[] newArray(int size) {
            return new CustomNotiExtra[size];
        }
    };
}
