/*
 * Holds the server's call state for a call push and makes it passable between components as a
 * Parcelable. The parcel holds the int fields first, then fee as a long and callTime as a string.
 */
package com.calridex.audiochat.onevone.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's call state for a call push (getRequestCall): the call still waiting for me
 * (lastCallId, lastType, lastFromUid), or, with lastFromUid 0, the peer (uid) and time of an ended
 * one. type 0 video, 1 voice; fee is the price per minute.
 */
public class OVORequestCallModel implements Parcelable {
    public int lastCallId;
    public int lastType;
    public int lastFromUid;
    public int uid;
    public int type;
    public int rtcType;
    public int vipLevel;
    public int mbId;
    public long fee;
    /**
     * Kept as the server's text; nothing here parses it.
     */
    public String callTime;

    public OVORequestCallModel() {
    }

    /**
     * Field order must mirror writeToParcel, and fee is read with readLong to match its writeLong.
     */
    protected OVORequestCallModel(Parcel in) {
        lastCallId = in.readInt();
        lastType = in.readInt();
        lastFromUid = in.readInt();
        uid = in.readInt();
        type = in.readInt();
        rtcType = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
        fee = in.readLong();
        callTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lastCallId);
        dest.writeInt(lastType);
        dest.writeInt(lastFromUid);
        dest.writeInt(uid);
        dest.writeInt(type);
        dest.writeInt(rtcType);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
        dest.writeLong(fee);
        dest.writeString(callTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The text lists only the call id, caller, peer, type and time; rtcType, fee, vipLevel and
        // mbId do not appear in it.
        return "OVORequestCallModel{lastCallId=" + lastCallId + ", lastFromUid=" + lastFromUid + ", uid=" + uid
                + ", type=" + type + ", callTime=" + callTime + "}";
    }

    /**
     * Android rebuilds instances through this CREATOR, which always goes through the constructor
     * that reads a Parcel.
     */
    public static final Creator<OVORequestCallModel> CREATOR = new Creator<OVORequestCallModel>() {
        @Override
        public OVORequestCallModel createFromParcel(Parcel in) {
            return new OVORequestCallModel(in);
        }

        @Override
        public OVORequestCallModel[] newArray(int size) {
            return new OVORequestCallModel[size];
        }
    };
}
