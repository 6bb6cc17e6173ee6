package com.gj.rong.message;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTypeTag;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;

import tv.zenlemex.core.util.ActionEncoder;

/**
 * Message sent under the tag "GJ:CallCustom". Only extra, content and user are written to a
 * parcel; the other fields are not.
 */
@SuppressLint("ParcelCreator")
@MessageTypeTag(value = "GJ:CallCustom", flag = 3)
public class CustomCallMessage extends MessageContent {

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

    @Override
    public byte[] encode() {
        String temp = ActionEncoder.getInstance().toJson(this);
        try {
            // Java requires every runtime to support UTF-8, so the catch below is not reached in
            // practice and null comes back only from it.
            return temp.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null extra counts as not a video call.
     */
    public boolean isVideoCallMsg() {
        return extra != null && extra.videoMatch;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is extra, content, user; any reader must take them in this same order.
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
        dest.writeParcelable(this.user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
