/*
 * Plain text message content tagged "RC:TxtMsg", holding the text and the sender's info. It goes
 * over the IM as the UTF-8 JSON that encode() writes, and the byte[] constructor reads that JSON
 * back when RongIMClient.decode calls it by reflection. Inside the app it moves as a Parcel, which
 * writeToParcel and CREATOR write and read in the same field order.
 */
package com.gj.rong.rongTim;

import android.os.Parcel;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.model.MsgUserInfo;

import java.nio.charset.StandardCharsets;

import tv.zenlemex.core.util.ActionEncoder;

/**
 * A plain text message, with the sender's info (name, avatar, level and bubble skin).
 */
@MessageTypeTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {
    private String content;
    private MsgUserInfo user;

    /** A text of the signed-in user. */
    public static TextMessage obtain(String content) {
        // The sender's fields are copied from UserInfoConfig when the message is made, so later
        // profile changes do not reach it.
        TextMessage message = new TextMessage();
        message.content = content;
        UserInfoConfig me = UserInfoConfig.getInstance();
        message.user = new MsgUserInfo();
        message.user.userId = me.id;
        message.user.name = me.nickname;
        message.user.icon = me.headPic;
        message.user.vipLevel = me.vipLevel;
        message.user.mbId = me.mbId;
        return message;
    }

    private TextMessage() {
    }

    public TextMessage(byte[] data) {
        // The JSON is parsed into a temporary instance and its two fields are copied. A parse that
        // fails with an unchecked exception, or that yields null (then model.content throws),
        // makes this constructor throw; RongIMClient.decode catches that and returns null.
        TextMessage model = ActionEncoder.getInstance().fromJson(new String(data, StandardCharsets.UTF_8), TextMessage.class);
        content = model.content;
        user = model.user;
    }

    public String getContent() {
        return content;
    }

    @Override
    public MsgUserInfo getUserInfo() {
        return user;
    }

    @Override
    public byte[] encode() {
        return ActionEncoder.getInstance().toJson(this).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order content then user must match createFromParcel.
        dest.writeString(content);
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            TextMessage message = new TextMessage();
            message.content = source.readString();
            // MsgUserInfo's class loader is given so its Parcelable creator can be found.
            message.user = source.readParcelable(MsgUserInfo.class.getClassLoader());
            return message;
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
