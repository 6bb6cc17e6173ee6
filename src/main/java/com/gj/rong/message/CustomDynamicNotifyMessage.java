/*
 * A message content for notices about the user's moments: a text plus an optional
 * CustomDynamicNotifyExtra. It travels to the IM as UTF-8 JSON through encode and the byte
 * constructor. It moves between components as a Parcel through writeToParcel and CREATOR.
 */
package com.gj.rong.message;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTypeTag;

import java.nio.charset.StandardCharsets;

import tv.zenlemex.core.util.ActionEncoder;

/**
 * A notice that someone liked or commented on the user's moment.
 */
@MessageTypeTag(value = "GJ:Sess:DynamicNotifyCustom", flag = 3)
public class CustomDynamicNotifyMessage extends MessageContent {
    private String content;
    @Nullable
    private CustomDynamicNotifyExtra extra;

    public CustomDynamicNotifyMessage(String content, @Nullable CustomDynamicNotifyExtra extra) {
        this.content = content;
        this.extra = extra;
    }

    public CustomDynamicNotifyMessage(byte[] data) {
        // The JSON is decoded into a separate instance whose fields are copied here; encode
        // produces the bytes this constructor reads back.
        CustomDynamicNotifyMessage model = ActionEncoder.getInstance().fromJson(new String(data, StandardCharsets.UTF_8), CustomDynamicNotifyMessage.class);
        this.content = model.content;
        this.extra = model.extra;
    }

    public String getContent() {
        return content;
    }

    @Nullable
    public CustomDynamicNotifyExtra getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        return ActionEncoder.getInstance().toJson(this).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // content is written before extra, matching the read order in createFromParcel; swapping
        // either side breaks unparcelling.
        dest.writeString(content);
        dest.writeParcelable(extra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomDynamicNotifyMessage> CREATOR = new Creator<CustomDynamicNotifyMessage>() {
        @Override
        public CustomDynamicNotifyMessage createFromParcel(Parcel source) {
            // readParcelable needs CustomDynamicNotifyExtra's class loader to recreate the nested
            // extra.
            return new CustomDynamicNotifyMessage(source.readString(), source.readParcelable(CustomDynamicNotifyExtra.class.getClassLoader()));
        }

        @Override
        public CustomDynamicNotifyMessage[] newArray(int size) {
            return new CustomDynamicNotifyMessage[size];
        }
    };
}
