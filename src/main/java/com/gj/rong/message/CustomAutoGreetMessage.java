/*
 * A message content carrying a greeting text and an optional CustomExtra. encode and the byte
 * constructor move it to and from the IM as UTF-8 JSON. writeToParcel and CREATOR carry the same
 * two fields through a Parcel.
 */
package com.gj.rong.message;

import android.os.Parcel;

import androidx.annotation.Nullable;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTypeTag;

import java.nio.charset.StandardCharsets;

import tv.zenlemex.core.util.ActionEncoder;

/**
 * A greeting sent on the user's behalf; its extra has the same shape as a chat message's.
 */
@MessageTypeTag(value = "GJ:AutoGreetCustom", flag = 3)
public class CustomAutoGreetMessage extends MessageContent {
    private String content;
    @Nullable
    private CustomExtra extra;

    public CustomAutoGreetMessage(String content, @Nullable CustomExtra extra) {
        this.content = content;
        this.extra = extra;
    }

    public CustomAutoGreetMessage(byte[] data) {
        // Parses the bytes into a throwaway instance and copies its two fields, since a
        // constructor cannot take the parsed object as itself.
        CustomAutoGreetMessage model = ActionEncoder.getInstance().fromJson(new String(data, StandardCharsets.UTF_8), CustomAutoGreetMessage.class);
        this.content = model.content;
        this.extra = model.extra;
    }

    public String getContent() {
        return content;
    }

    @Nullable
    public CustomExtra getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        return ActionEncoder.getInstance().toJson(this).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads content and then extra, so these two writes must stay in this
        // order.
        dest.writeString(content);
        dest.writeParcelable(extra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomAutoGreetMessage> CREATOR = new Creator<CustomAutoGreetMessage>() {
        @Override
        public CustomAutoGreetMessage createFromParcel(Parcel source) {
            // CustomExtra's class loader lets readParcelable rebuild the extra; a null extra
            // written here comes back as null.
            return new CustomAutoGreetMessage(source.readString(), source.readParcelable(CustomExtra.class.getClassLoader()));
        }

        @Override
        public CustomAutoGreetMessage[] newArray(int size) {
            return new CustomAutoGreetMessage[size];
        }
    };
}
