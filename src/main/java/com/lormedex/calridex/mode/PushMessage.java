package com.lormedex.calridex.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push from the server (JSON): its kind ("call" for a call push), the sender's nickname, the
 * title and content to show, and the call's log id.
 */
public class PushMessage implements Parcelable {
    public String type;
    public String nickname;
    public String title;
    public String content;
    public int logId;

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        type = in.readString();
        nickname = in.readString();
        title = in.readString();
        content = in.readString();
        logId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(nickname);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(logId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PushMessage{type=" + type + ", title=" + title + ", logId=" + logId + "}";
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
