/*
 * A chat notice content: a text plus an optional CustomNotiExtra. encode and the byte constructor
 * turn it to and from UTF-8 JSON for the IM. writeToParcel and CREATOR carry it through a Parcel,
 * so both pairs must agree on the same two fields.
 */
package com.gj.rong.message;

import android.os.Parcel;

import androidx.annotation.Nullable;
import com.gj.rong.model.CustomNotiExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTypeTag;

import java.nio.charset.StandardCharsets;

import tv.zenlemex.core.util.ActionEncoder;

/**
 * A notice in the chat (system text with a jump key in its extra), stored but not counted as unread.
 */
@MessageTypeTag(value = "GJ:NotifCustom", flag = 1)
public class CustomNotifMessage extends MessageContent {
    private String content;
    @Nullable
    private CustomNotiExtra extra;

    public CustomNotifMessage(String content, @Nullable CustomNotiExtra extra) {
        this.content = content;
        this.extra = extra;
    }

    public CustomNotifMessage(byte[] data) {
        // Decodes into a temporary instance and copies content and extra, so any field added to
        // the class must also be copied here.
        CustomNotifMessage model = ActionEncoder.getInstance().fromJson(new String(data, StandardCharsets.UTF_8), CustomNotifMessage.class);
        this.content = model.content;
        this.extra = model.extra;
    }

    public String getContent() {
        return content;
    }

    @Nullable
    public CustomNotiExtra getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        return ActionEncoder.getInstance().toJson(this).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel layout is content then extra; createFromParcel reads them in the same order.
        dest.writeString(content);
        dest.writeParcelable(extra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomNotifMessage> CREATOR = new Creator<CustomNotifMessage>() {
        @Override
        public CustomNotifMessage createFromParcel(Parcel source) {
            // Passes CustomNotiExtra's class loader so the nested Parcelable can be recreated; a
            // null extra stays null.
            return new CustomNotifMessage(source.readString(), source.readParcelable(CustomNotiExtra.class.getClassLoader()));
        }

        @Override
        public CustomNotifMessage[] newArray(int size) {
            return new CustomNotifMessage[size];
        }
    };
}
