/*
 * Holds the body of a chat message, carried as CustomExtra.msgInfo. The factories call the boolean
 * constructor with true, which copies the current user's id, nickname and head picture from the
 * UserInfoConfig singleton. Each factory then sets messageType and its own payload fields.
 * hasNoImage, hasAudio and isText judge the message only by whether its image and audio strings
 * are present, never by messageType. The object is parceled field by field in an order that
 * differs from the declaration order, and the Parcel constructor reads it back the same way.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.message.MessageChecks;
import com.gj.rong.message.MessageJumpInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Message body carried in CustomExtra.msgInfo. messageType selects the kind.
 */
public class GiftMsgInfo implements Parcelable {

    /**
     * The messageType of a text message (createText).
     */
    public static final int TYPE_TEXT = 1;

    @SerializedName("msgId")
    public String  msgId;
    @SerializedName("content")
    public String  content; //消息
    @SerializedName("imageUri")
    public String  imageUri; //图片地址
    @SerializedName("mfCoinStatus")
    public int     mfCoinStatus;
    @SerializedName("mfCoin")
    public String  mfCoin;
    @SerializedName("mfBean")
    public String  mfBean;
    @SerializedName("messageType")
    public int     messageType; //消息类型
    @SerializedName("toUid")
    public String  toUid;
    @SerializedName("uid")
    public String  uid;
    @SerializedName("addTime")
    public long    addTime;
    @SerializedName("imageData")
    public String  imageData;
    @SerializedName("match")
    public int     match;
    @SerializedName("matchTitle")
    public String  matchTitle;
    @SerializedName("matchContent")
    public String  matchContent;
    @SerializedName("maleHeadPic")
    public String  maleHeadPic; //男方头像
    @SerializedName("femaleHeadPic")
    public String  femaleHeadPic; //女方头像
    @SerializedName("vipLevel")
    public int vipLevel;  //会员等级
    @SerializedName("mbId")
    public int mbId;

    @SerializedName("audioUri")
    public String  audioUri; //语音
    @SerializedName("audioData")
    public String  audioData;
    @SerializedName("audioLength")
    public String  audioLength; //语音时长
    @SerializedName("nickname")
    public String  nickname;
    @SerializedName("headPic")
    public String  headPic; //头像

    @SerializedName("logType")
    public int          logType;

    /**
     * voiceMsgCmp is a Parcelable from the base module, so it is parceled inline with its own
     * class loader.
     */
    @SerializedName("voiceMsgCmp")
    public IMVoiceMsgCompanion voiceMsgCmp;

    /**
     * Each jump entry is parceled through MessageJumpInfo.CREATOR as a typed list.
     */
    @SerializedName("jumps")
    public List<MessageJumpInfo>   jumps; //跳转

    @SerializedName("thumbUrl")
    public String  thumbUrl;
    @SerializedName("reward")
    public String  reward;
    @SerializedName("currencyType")
    public int     currencyType;
    @SerializedName("callState")
    public int     callState;

    /**
     * Sets messageType to TYPE_TEXT (1), on top of the sender fields the constructor filled.
     */
    public static GiftMsgInfo createText(String content) {
        GiftMsgInfo giftMsgInfo = new GiftMsgInfo(true);
        giftMsgInfo.messageType = TYPE_TEXT;
        giftMsgInfo.content = content;
        return giftMsgInfo;
    }

    /**
     * Sets only messageType; content and the media fields stay null.
     */
    public static GiftMsgInfo createGift() {
        GiftMsgInfo giftMsgInfo = new GiftMsgInfo(true);
        giftMsgInfo.messageType = MessageChecks.MESSAGE_TYPE_GIFT;
        return giftMsgInfo;
    }

    /**
     * 0 is also the int default, so this gives the same messageType as createWithVipInfo, which
     * leaves the field unset.
     */
    public static GiftMsgInfo createTypeZero(String content) {
        GiftMsgInfo giftMsgInfo = new GiftMsgInfo(true);
        giftMsgInfo.messageType = 0;
        giftMsgInfo.content = content;
        return giftMsgInfo;
    }

    /**
     * The duration is turned into text by string concatenation: 15L gives "15", and a null Long
     * gives the string "null", not a null field.
     */
    public static GiftMsgInfo createAudio(String content, Long time, String uri) {
        GiftMsgInfo giftMsgInfo = new GiftMsgInfo(true);
        giftMsgInfo.messageType = MessageChecks.MESSAGE_TYPE_AUDIO;
        giftMsgInfo.content = content;
        giftMsgInfo.audioUri = uri;
        giftMsgInfo.audioLength = time + "";
        return giftMsgInfo;
    }

    /**
     * Reads vipLevel and mbId from UserInfoConfig at call time, so later changes to the user's
     * level do not update this object. messageType stays 0.
     */
    public static GiftMsgInfo createWithVipInfo(String content) {
        GiftMsgInfo giftMsgInfo = new GiftMsgInfo(true);
        giftMsgInfo.content = content;
        giftMsgInfo.vipLevel = UserInfoConfig.getInstance().vipLevel;
        giftMsgInfo.mbId = UserInfoConfig.getInstance().mbId;
        return giftMsgInfo;
    }

    /**
     * With false, uid, nickname and headPic stay null. Three separate getInstance calls are made,
     * so all three values come from whatever instance the singleton returns at that moment.
     */
    public GiftMsgInfo(boolean bInitUserInfo) {
        if(bInitUserInfo) {
            uid = UserInfoConfig.getInstance().id;
            nickname = UserInfoConfig.getInstance().nickname;
            headPic = UserInfoConfig.getInstance().headPic;
        }
    }

    public boolean hasNoImage() {
        // TextUtils.isEmpty treats null and "" alike, so both image fields must be null or "".
        return TextUtils.isEmpty(imageUri) && TextUtils.isEmpty(imageData);
    }

    public boolean isMatched() {
        // Only a match value of exactly 1 counts; 0, 2 or -1 all give false.
        return 1 == match;
    }

    /**
     * Neither image nor audio.
     */
    public boolean isText() {
        // The check ignores messageType. For example, imageUri "", imageData null, audioUri null
        // and audioData "" give hasNoImage true and hasAudio false, so the result is true.
        return hasNoImage() && !hasAudio();
    }

    public boolean hasAudio() {
        // Either a URI or inline audio data is enough to count as audio.
        return !TextUtils.isEmpty(audioUri) || !TextUtils.isEmpty(audioData);
    }

    @Override
    public String toString() {
        // Leaves out voiceMsgCmp, logType, thumbUrl, reward, currencyType and callState.
        return "GiftMsgInfo{" +
                "msgId='" + msgId + '\'' +
                ", content='" + content + '\'' +
                ", imageUri='" + imageUri + '\'' +
                ", mfCoinStatus=" + mfCoinStatus +
                ", mfCoin='" + mfCoin + '\'' +
                ", mfBean='" + mfBean + '\'' +
                ", messageType=" + messageType +
                ", toUid='" + toUid + '\'' +
                ", uid='" + uid + '\'' +
                ", addTime=" + addTime +
                ", imageData='" + imageData + '\'' +
                ", match=" + match +
                ", matchTitle='" + matchTitle + '\'' +
                ", matchContent='" + matchContent + '\'' +
                ", maleHeadPic='" + maleHeadPic + '\'' +
                ", femaleHeadPic='" + femaleHeadPic + '\'' +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                ", jumps=" + jumps +
                ", audioLength=" + audioLength +
                ", nickname=" + nickname +
                ", headPic=" + headPic +
                ", audioUri=" + audioUri +
                ", audioData=" + audioData +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgId);
        dest.writeString(this.content);
        dest.writeString(this.imageUri);
        dest.writeInt(this.mfCoinStatus);
        dest.writeString(this.mfCoin);
        dest.writeString(this.mfBean);
        dest.writeInt(this.messageType);
        dest.writeString(this.toUid);
        dest.writeString(this.uid);
        dest.writeLong(this.addTime);
        dest.writeInt(this.match);
        dest.writeString(this.matchTitle);
        dest.writeString(this.matchContent);
        dest.writeString(this.maleHeadPic);
        dest.writeString(this.femaleHeadPic);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.mbId);
        dest.writeString(this.audioUri);
        dest.writeString(this.audioData);
        dest.writeString(this.audioLength);
        dest.writeString(this.nickname);
        dest.writeString(this.headPic);
        dest.writeParcelable(this.voiceMsgCmp, flags);
        dest.writeTypedList(this.jumps);
        dest.writeString(this.imageData);
        dest.writeInt(this.logType);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.reward);
        dest.writeInt(this.currencyType);
        dest.writeInt(this.callState);
    }

    /**
     * This constructor does not go through GiftMsgInfo(boolean), so the sender fields come only
     * from the parcel, never from UserInfoConfig.
     */
    protected GiftMsgInfo(Parcel in) {
        this.msgId = in.readString();
        this.content = in.readString();
        this.imageUri = in.readString();
        this.mfCoinStatus = in.readInt();
        this.mfCoin = in.readString();
        this.mfBean = in.readString();
        this.messageType = in.readInt();
        this.toUid = in.readString();
        this.uid = in.readString();
        this.addTime = in.readLong();
        this.match = in.readInt();
        this.matchTitle = in.readString();
        this.matchContent = in.readString();
        this.maleHeadPic = in.readString();
        this.femaleHeadPic = in.readString();
        this.vipLevel = in.readInt();
        this.mbId = in.readInt();
        this.audioUri = in.readString();
        this.audioData = in.readString();
        this.audioLength = in.readString();
        this.nickname = in.readString();
        this.headPic = in.readString();
        this.voiceMsgCmp = in.readParcelable(IMVoiceMsgCompanion.class.getClassLoader());
        this.jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
        this.imageData = in.readString();
        this.logType = in.readInt();
        this.thumbUrl = in.readString();
        this.reward = in.readString();
        this.currencyType = in.readInt();
        this.callState = in.readInt();
    }

    /**
     * Android finds this CREATOR by name; CustomExtra reaches it through readParcelable with this
     * class's loader.
     */
    public static final Parcelable.Creator<GiftMsgInfo> CREATOR = new Parcelable.Creator<GiftMsgInfo>() {
        @Override
        public GiftMsgInfo createFromParcel(Parcel source) {
            return new GiftMsgInfo(source);
        }

        @Override
        public GiftMsgInfo[] newArray(int size) {
            return new GiftMsgInfo[size];
        }
    };
}
