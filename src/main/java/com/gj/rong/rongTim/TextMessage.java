package com.gj.rong.rongTim;

import android.os.Parcel;

import java.nio.charset.StandardCharsets;

import tv.zenlemex.core.util.ActionEncoder;

/**
 * A plain text message.
 */
@MessageTypeTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {
    private String content;

    public static TextMessage obtain(String content) {
        TextMessage message = new TextMessage();
        message.content = content;
        return message;
    }

    private TextMessage() {
    }

    public TextMessage(byte[] data) {
        content = ActionEncoder.getInstance().fromJson(new String(data, StandardCharsets.UTF_8), TextMessage.class).content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        return ActionEncoder.getInstance().toJson(this).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            return obtain(source.readString());
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
