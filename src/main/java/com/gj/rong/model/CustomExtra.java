/*
 * Holds the extra payload attached to a chat message, filled by Gson from the JSON keys named in
 * the annotations and carried between Android components as a Parcelable. The two factories build
 * the gift form, which sets only gift, msgInfo and optionally replyMsgInfo. isEmpty looks at six
 * of the fields to decide whether the payload carries anything. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, with nested GiftMsgInfo, GiftInfo,
 * FirstPaid and AutoGreetContentBean objects and typed lists of ReplyMsgInfo and MessageJumpInfo
 * parceled inline. A null intimacy travels as the Integer.MIN_VALUE sentinel.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gj.rong.message.MessageJumpInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomExtra implements Parcelable {

    @SerializedName("msgInfo")
    public GiftMsgInfo  msgInfo;
    @SerializedName("gift")
    public GiftInfo     gift;
    @SerializedName("replyMsgInfo")
    public List<ReplyMsgInfo> replyMsgInfo;
    @SerializedName("firstPaid")
    public FirstPaid    firstPaid;
    @SerializedName("jumpKey")
    public String       jumpKey;
    @SerializedName("url")
    public String       url;
    @SerializedName("jumpUid")
    public String       jumpUid;
    @SerializedName("notifyCheckout")
    public boolean      notifyCheckout;
    @SerializedName("nickname")
    public String       nickname;
    @SerializedName("headPic")
    public String       headPic;
    @SerializedName("fid")
    public String       fid;
    /**
     * The JSON key is "isKick" but the field is kicked; toString prints it back under the JSON
     * name.
     */
    @SerializedName("isKick")
    public boolean      kicked;
    @SerializedName("jumps")
    public List<MessageJumpInfo>   jumps; //跳转
    @SerializedName("totalMfCoin")
    public String       totalMfCoin;
    /**
     * JSON "msgCat" lands in msgCategory; toString labels it msgCat.
     */
    @SerializedName("msgCat")
    public String       msgCategory;
    @SerializedName("videoMatch")
    public boolean      videoMatch; //是否视频匹配
    @SerializedName("vipLevel")
    public int          vipLevel;  //会员等级
    @SerializedName("mbId")
    public int          mbId;
    /**
     * Gson reads this from the key "autoGreetContentBean", not "autoGreetContent".
     */
    @SerializedName("autoGreetContentBean")
    public AutoGreetContentBean autoGreetContent;
    @SerializedName("msgType")
    public String       msgType; //消息类型
    @SerializedName("levelName")
    public String       levelName; //亲密度等级称号
    /**
     * Boxed so that a missing JSON value stays null rather than 0; the parcel code keeps that null
     * through the Integer.MIN_VALUE sentinel.
     */
    @SerializedName("intimacy")
    public Integer      intimacy; //亲密度
    @SerializedName("intimacyLevel")
    public int          intimacyLevel; //亲密度等级
    @SerializedName("nextIntimacy")
    public int          nextIntimacy; //下一等级对应亲密度
    @SerializedName("updateIntimacy")
    public boolean      updateIntimacy; //是否增长亲密度
    /**
     * JSON "id" and "uid" map to extraId and userId, so code that looks for an id must use these
     * names.
     */
    @SerializedName("id")
    public String       extraId;
    @SerializedName("uid")
    public String       userId;
    @SerializedName("autoOpen")
    public boolean      autoOpen; //打开会话时弹出礼物面板
    @SerializedName("reportId")
    public String       reportId;
    @SerializedName("reportType")
    public String       reportType;
    @SerializedName("isPrivate")
    public boolean      isPrivate; //私密通话

    /**
     * All other fields keep their Java defaults: null objects, false flags and 0 ints.
     */
    public static CustomExtra createWithGift(GiftInfo giftInfo, GiftMsgInfo msgInfo) {
        CustomExtra customExtra = new CustomExtra();
        customExtra.gift = giftInfo;
        customExtra.msgInfo = msgInfo;
        return customExtra;
    }

    /**
     * The reply list is stored by reference, so later changes to the caller's list show up in this
     * extra.
     */
    public static CustomExtra createWithGiftAndReplies(GiftInfo giftInfo, GiftMsgInfo msgInfo, List<ReplyMsgInfo> replyMsgInfo) {
        CustomExtra customExtra = new CustomExtra();
        customExtra.gift = giftInfo;
        customExtra.msgInfo = msgInfo;
        customExtra.replyMsgInfo = replyMsgInfo;
        return customExtra;
    }

    /**
     * Returns true only when all six listed fields are null or, for the two strings, null or ""
     * (TextUtils.isEmpty treats both alike). Every other field is ignored: an extra with only
     * nickname "a" and vipLevel 5 still counts as empty.
     */
    public boolean isEmpty() {
        return msgInfo == null
                && gift == null
                && replyMsgInfo == null
                && firstPaid == null
                && TextUtils.isEmpty(jumpKey)
                && TextUtils.isEmpty(url);
    }

    @Override
    public String toString() {
        // Does not print extraId, userId, autoOpen, reportId, reportType or isPrivate, so logs
        // built from this string will not show those fields.
        return "CustomExtra{" +
                "intimacy=" + intimacy +
                ", updateIntimacy=" + updateIntimacy +
                ", intimacyLevel=" + intimacyLevel +
                ", levelName='" + levelName + '\'' +
                ", nextIntimacy=" + nextIntimacy +
                ", msgInfo=" + msgInfo +
                ", gift=" + gift +
                ", replyMsgInfo=" + replyMsgInfo +
                ", firstPaid=" + firstPaid +
                ", jumpKey='" + jumpKey + '\'' +
                ", url='" + url + '\'' +
                ", jumpUid='" + jumpUid + '\'' +
                ", notifyCheckout=" + notifyCheckout +
                ", nickname='" + nickname + '\'' +
                ", headPic='" + headPic + '\'' +
                ", fid='" + fid + '\'' +
                ", isKick=" + kicked +
                ", jumps=" + jumps +
                ", totalMfCoin='" + totalMfCoin + '\'' +
                ", msgCat='" + msgCategory + '\'' +
                ", videoMatch=" + videoMatch +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                ", autoGreetContentBean=" + autoGreetContent +
                ", msgType='" + msgType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no nullable int, so null becomes Integer.MIN_VALUE. A real intimacy equal to
        // Integer.MIN_VALUE would therefore read back as null.
        if (null != intimacy) {
            dest.writeInt(intimacy);
        } else {
            dest.writeInt(Integer.MIN_VALUE);
        }
        dest.writeInt(intimacyLevel);
        dest.writeInt(nextIntimacy);
        // A null levelName is written as "", so after a round trip it comes back as "" and never
        // as null.
        dest.writeString(levelName == null ? "" : levelName);
        dest.writeByte(this.updateIntimacy ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.msgInfo, flags);
        dest.writeParcelable(this.gift, flags);
        // writeTypedList records a null list as a null marker, and createTypedArrayList on the
        // read side returns null for it, so a null list stays null.
        dest.writeTypedList(this.replyMsgInfo);
        dest.writeParcelable(this.firstPaid, flags);
        dest.writeString(this.jumpKey);
        dest.writeString(this.url);
        dest.writeString(this.jumpUid);
        dest.writeByte(this.notifyCheckout ? (byte) 1 : (byte) 0);
        dest.writeString(this.nickname);
        dest.writeString(this.headPic);
        dest.writeString(this.fid);
        dest.writeByte(this.kicked ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.jumps);
        dest.writeString(this.totalMfCoin);
        dest.writeString(this.msgCategory);
        dest.writeByte(this.videoMatch ? (byte) 1 : (byte) 0);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.mbId);
        dest.writeParcelable(this.autoGreetContent, flags);
        dest.writeString(this.msgType);
        dest.writeString(this.extraId);
        dest.writeString(this.userId);
        dest.writeByte(this.autoOpen ? (byte) 1 : (byte) 0);
        dest.writeString(this.reportId);
        dest.writeString(this.reportType);
        dest.writeByte(this.isPrivate ? (byte) 1 : (byte) 0);
    }

    public CustomExtra() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. It does not run the public
     * constructor, so every value comes from the parcel.
     */
    protected CustomExtra(Parcel in) {
        // Integer.MIN_VALUE marks a null intimacy
        int intimacyValue = in.readInt();
        this.intimacy = intimacyValue == Integer.MIN_VALUE ? null : intimacyValue;
        this.intimacyLevel = in.readInt();
        this.nextIntimacy = in.readInt();
        this.levelName = in.readString();
        this.updateIntimacy = in.readByte() != 0;
        // Each nested type's own class loader is passed so readParcelable can find that type's
        // CREATOR.
        this.msgInfo = in.readParcelable(GiftMsgInfo.class.getClassLoader());
        this.gift = in.readParcelable(GiftInfo.class.getClassLoader());
        this.replyMsgInfo = in.createTypedArrayList(ReplyMsgInfo.CREATOR);
        this.firstPaid = in.readParcelable(FirstPaid.class.getClassLoader());
        this.jumpKey = in.readString();
        this.url = in.readString();
        this.jumpUid = in.readString();
        this.notifyCheckout = in.readByte() != 0;
        this.nickname = in.readString();
        this.headPic = in.readString();
        this.fid = in.readString();
        this.kicked = in.readByte() != 0;
        this.jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
        this.totalMfCoin = in.readString();
        this.msgCategory = in.readString();
        this.videoMatch = in.readByte() != 0;
        this.vipLevel = in.readInt();
        this.mbId = in.readInt();
        this.autoGreetContent = in.readParcelable(AutoGreetContentBean.class.getClassLoader());
        this.msgType = in.readString();
        this.extraId = in.readString();
        this.userId = in.readString();
        this.autoOpen = in.readByte() != 0;
        this.reportId = in.readString();
        this.reportType = in.readString();
        this.isPrivate = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<CustomExtra> CREATOR = new Creator<CustomExtra>() {
        @Override
        public CustomExtra createFromParcel(Parcel source) {
            return new CustomExtra(source);
        }

        @Override
        public CustomExtra[] newArray(int size) {
            return new CustomExtra[size];
        }
    };
}
