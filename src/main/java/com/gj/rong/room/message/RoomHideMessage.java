package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTypeTag;

import java.nio.charset.StandardCharsets;

import tv.zenlemex.core.util.ActionEncoder;

/**
 * A room notice that the room shows but the conversation list does not (e.g. who was moved off a
 * mic seat): its text is in extra (msg, or fromMsg/toMsg for the actor and the target).
 */
@MessageTypeTag(value = "MF:ChatHideNotice", flag = 1)
public class RoomHideMessage extends MessageContent {
    public RoomNotifyExtra extra;

    public RoomHideMessage() {
    }

    public RoomHideMessage(byte[] data) {
        extra = ActionEncoder.getInstance().fromJson(new String(data, StandardCharsets.UTF_8), RoomHideMessage.class).extra;
    }

    @Override
    public byte[] encode() {
        return ActionEncoder.getInstance().toJson(this).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(extra, flags);
    }

    public static final Parcelable.Creator<RoomHideMessage> CREATOR = new Parcelable.Creator<RoomHideMessage>() {
        @Override
        public RoomHideMessage createFromParcel(Parcel source) {
            RoomHideMessage message = new RoomHideMessage();
            message.extra = source.readParcelable(RoomNotifyExtra.class.getClassLoader());
            return message;
        }

        @Override
        public RoomHideMessage[] newArray(int size) {
            return new RoomHideMessage[size];
        }
    };
}
