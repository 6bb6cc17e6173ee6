/*
 * Parcels as nothing: writeToParcel writes no data, and createFromParcel returns a new empty
 * instance without reading. Any field added must be written in writeToParcel and read back in the
 * same order in CREATOR.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A suggested reply carried in a message's extra ("推荐回复").
 */
public class ReplyMsgInfo implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReplyMsgInfo> CREATOR = new Creator<ReplyMsgInfo>() {
        @Override
        public ReplyMsgInfo createFromParcel(Parcel source) {
            return new ReplyMsgInfo();
        }

        @Override
        public ReplyMsgInfo[] newArray(int size) {
            return new ReplyMsgInfo[size];
        }
    };
}
