/*
 * Carries the answer to a call so it can be passed between components as a Parcelable. The nested
 * data fields are flattened into the parcel after errno and msg.
 */
package com.calridex.audiochat.onevone.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A call was answered (acceptCall / onAcceptCall): errno "0" on success, else msg says why.
 */
public class AcceptCallResult implements Parcelable {
    public String errno;
    public String msg;
    /**
     * Always set, so the parcel constructor can fill its fields directly.
     */
    public Data data = new Data();

    public static class Data {
        public String tips;
        public int logId;
        /** 0 video, 1 voice. */
        public int type;
        public int rtcType;
    }

    public AcceptCallResult() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side without the other shifts
     * every later field.
     */
    protected AcceptCallResult(Parcel in) {
        errno = in.readString();
        msg = in.readString();
        data.tips = in.readString();
        data.logId = in.readInt();
        data.type = in.readInt();
        data.rtcType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errno);
        dest.writeString(msg);
        dest.writeString(data.tips);
        dest.writeInt(data.logId);
        dest.writeInt(data.type);
        dest.writeInt(data.rtcType);
    }

    @Override
    public int describeContents() {
        // No field in this parcel holds a file descriptor.
        return 0;
    }

    public static final Creator<AcceptCallResult> CREATOR = new Creator<AcceptCallResult>() {
        @Override
        public AcceptCallResult createFromParcel(Parcel in) {
            return new AcceptCallResult(in);
        }

        @Override
        public AcceptCallResult[] newArray(int size) {
            return new AcceptCallResult[size];
        }
    };
}
