/*
 * Core of a room chat message: a type number, text content, an optional image, jump entries and
 * the sender's identity, VIP and mbId values. RoomCustomerMessage factories set messageType 1 for
 * text, image and red-package messages and 3 for gifts, and its checks read contentType and jumps
 * to classify the message. getDisplayContent turns the stored text into the preview shown in the
 * conversation list.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.room.mention.JumpLinkParser;
import com.gj.rong.utils.TextFormatter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房间消息
 */
public class RoomMessageInfo  implements Parcelable{

    @SerializedName("msgId")
    public int msgId;
    /**
     * Set to 1 in text, image and red-package messages and to 3 in gift messages built by
     * RoomCustomerMessage.
     */
    @SerializedName("messageType")
    public int messageType;
    //  内容
    @SerializedName("content")
    public String content;
    //  图片地址
    @SerializedName("imageUri")
    public String imageUri;
    //  是否动态图片
    @SerializedName("isGif")
    public int isGif;
    /**
     * A non-empty list on a TxtMsg makes RoomCustomerMessage.isAtMsg return true.
     */
    @SerializedName("jumps")
    public List<MessageJumpInfo> jumps;
    @SerializedName("mfCoin")
    public long mfCoin;//金币
    @SerializedName("contentType")
    public String contentType;//内容类型，ImgMsg，截图，EmoMsg:表情，TxtMsg: 文字
    @SerializedName("identity")
    public int identity;//身份
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;

    /**
     * Returns null when content is null. Otherwise it runs content through JumpLinkParser.parseTag
     * with the <at> tag and formats the result with TextFormatter, passing null for the other
     * three arguments.
     */
    public CharSequence getDisplayContent() {
        if (content != null) {
            String contentText = JumpLinkParser.parseTag(content,"<at>");
            return TextFormatter.format(null, contentText, null, null);
        }
        return null;
    }

    @Override
    public String toString() {
        return "RoomMessageInfo{" +
                "msgId=" + msgId +
                ", messageType=" + messageType +
                ", content='" + content + '\'' +
                ", imageUri='" + imageUri + '\'' +
                ", isGif=" + isGif +
                ", jumps=" + jumps +
                ", mfCoin=" + mfCoin +
                ", contentType='" + contentType + '\'' +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.msgId);
        dest.writeInt(this.messageType);
        dest.writeString(this.content);
        dest.writeString(this.imageUri);
        dest.writeInt(this.isGif);
        // A null jumps list is written as -1 and createTypedArrayList reads it back as null. The
        // Parcel constructor reads the fields in this same order, field for field.
        dest.writeTypedList(this.jumps);
        dest.writeLong(this.mfCoin);
        dest.writeString(this.contentType);
        dest.writeInt(this.identity);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.mbId);
    }

    public RoomMessageInfo() {
    }

    protected RoomMessageInfo(Parcel in) {
        this.msgId = in.readInt();
        this.messageType = in.readInt();
        this.content = in.readString();
        this.imageUri = in.readString();
        this.isGif = in.readInt();
        this.jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
        this.mfCoin = in.readLong();
        this.contentType = in.readString();
        this.identity = in.readInt();
        this.vipLevel = in.readInt();
        this.mbId = in.readInt();
    }

    public static final Parcelable.Creator<RoomMessageInfo> CREATOR = new Parcelable.Creator<RoomMessageInfo>() {
        @Override
        public RoomMessageInfo createFromParcel(Parcel source) {
            return new RoomMessageInfo(source);
        }

        @Override
        public RoomMessageInfo[] newArray(int size) {
            return new RoomMessageInfo[size];
        }
    };
}
