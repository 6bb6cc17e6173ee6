/*
 * Holds four strings, jumpKey, uid, fid and inviteId, and parcels them in that order in both
 * writeToParcel and the Parcel constructor.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessageJumpInfo implements Parcelable {
    @SerializedName("jumpKey")
    public String jumpKey;
    @SerializedName("uid")
    public String uid;
    @SerializedName("fid")
    public String fid;
    @SerializedName("inviteId")
    public String inviteId;


    public MessageJumpInfo() {

    }

    /**
     * Takes uid first and jumpKey second, the reverse of the field and parcel order. fid and
     * inviteId stay null, which writeString carries through the parcel.
     */
    public MessageJumpInfo(String uid, String jumpKey) {
        this.jumpKey = jumpKey;
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "MessageJumpInfo{" +
                "jumpKey='" + jumpKey + '\'' +
                ", uid='" + uid + '\'' +
                ", fid='" + fid + '\'' +
                ", inviteId='" + inviteId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jumpKey);
        dest.writeString(this.uid);
        dest.writeString(this.fid);
        dest.writeString(this.inviteId);
    }

    protected MessageJumpInfo(Parcel in) {
        this.jumpKey = in.readString();
        this.uid = in.readString();
        this.fid = in.readString();
        this.inviteId = in.readString();
    }

    /**
     * Android looks this field up by name when rebuilding the object from a parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<MessageJumpInfo> CREATOR = new Creator<MessageJumpInfo>() {
        @Override
        public MessageJumpInfo createFromParcel(Parcel source) {
            return new MessageJumpInfo(source);
        }

        @Override
        public MessageJumpInfo[] newArray(int size) {
            return new MessageJumpInfo[size];
        }
    };
}
