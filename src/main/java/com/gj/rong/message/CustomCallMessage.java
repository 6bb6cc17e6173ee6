/*
 * Carries a call-related chat message as public fields and moves it between three forms: JSON
 * bytes, an Android Parcel and the live object. encode writes the JSON and the byte[] constructor
 * reads it back. writeToParcel writes the Parcel, and the Parcel constructor, reached through
 * CREATOR, reads it back. Both round trips copy the same eight fields, so a new field must be
 * added to the byte[] constructor, writeToParcel and the Parcel constructor together. Unlike the
 * other message classes here, encode sends content as is, without turning [/uXXXX] markers into
 * characters.
 */
package com.gj.rong.message;

import android.os.Parcel;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTypeTag;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import tv.zenlemex.core.util.ActionEncoder;

/**
 * Message sent under the tag "GJ:CallCustom".
 */
@MessageTypeTag(value = "GJ:CallCustom", flag = 3)
public class CustomCallMessage extends MessageContent {

    /**
     * isVideoCallMsg treats a null extra as not a video call.
     */
    @SerializedName("extra")
    public CustomExtra extra;
    @SerializedName("content")
    public String content;
    @SerializedName("user")
    public MsgUserInfo user;
    @SerializedName("needUnRead")
    public boolean needUnRead; // 是否需要未读数
    @SerializedName("messageType")
    public int messageType;
    @SerializedName("joinMicroTime")
    public double joinMicroTime;
    @SerializedName("rYMsgType")
    public String rYMsgType;
    @SerializedName("changeDirection")
    public boolean changeDirection;

    public CustomCallMessage() {

    }

    /**
     * Decodes the bytes as UTF-8 JSON into a temporary instance and copies each field across,
     * because a constructor cannot replace this. Nothing is caught here: any exception thrown by
     * fromJson reaches the caller, and a null result fails at the first copy.
     */
    public CustomCallMessage(byte[] data) {
        CustomCallMessage model = ActionEncoder.getInstance().fromJson(new String(data, StandardCharsets.UTF_8), CustomCallMessage.class);
        this.extra = model.extra;
        this.content = model.content;
        this.user = model.user;
        this.needUnRead = model.needUnRead;
        this.messageType = model.messageType;
        this.joinMicroTime = model.joinMicroTime;
        this.rYMsgType = model.rYMsgType;
        this.changeDirection = model.changeDirection;
    }

    @Override
    public byte[] encode() {
        // The byte[] constructor reads this JSON back.
        String json = ActionEncoder.getInstance().toJson(this);
        try {
            return json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isVideoCallMsg() {
        return extra != null && extra.videoMatch;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is extra, content, user, then the call fields; the Parcel constructor reads them in
        // the same order.
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
        dest.writeParcelable(this.user, flags);
        // Each boolean is written as a single byte, 1 or 0, and the Parcel constructor maps any
        // non-zero byte back to true.
        dest.writeByte(this.needUnRead ? (byte) 1 : (byte) 0);
        dest.writeInt(this.messageType);
        dest.writeDouble(this.joinMicroTime);
        dest.writeString(this.rYMsgType);
        dest.writeByte(this.changeDirection ? (byte) 1 : (byte) 0);
    }

    protected CustomCallMessage(Parcel in) {
        this.extra = in.readParcelable(CustomExtra.class.getClassLoader());
        this.content = in.readString();
        this.user = in.readParcelable(MsgUserInfo.class.getClassLoader());
        this.needUnRead = in.readByte() != 0;
        this.messageType = in.readInt();
        this.joinMicroTime = in.readDouble();
        this.rYMsgType = in.readString();
        this.changeDirection = in.readByte() != 0;
    }

    public static final Creator<CustomCallMessage> CREATOR = new Creator<CustomCallMessage>() {
        @Override
        public CustomCallMessage createFromParcel(Parcel source) {
            return new CustomCallMessage(source);
        }

        @Override
        public CustomCallMessage[] newArray(int size) {
            return new CustomCallMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
