/*
 * Carries a live-share payload (jump key, room id, room type) that Gson fills from the JSON keys
 * jumpKey, rid and type, and that Parcel stores field by field. writeToParcel and the Parcel
 * constructor must agree on one field order.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FamilyLiveShare implements Parcelable {

    @SerializedName("jumpKey")
    public String jumpKey;

    /**
     * 房间id
     */
    @SerializedName("rid")
    public int rid;
    /**
     * 房间类型
     */
    @SerializedName("type")
    public int type;

    public FamilyLiveShare(String jumpKey, int rid, int type) {
        this.jumpKey = jumpKey;
        this.rid = rid;
        this.type = type;
    }

    /**
     * Reads jumpKey, rid and type in exactly the order writeToParcel writes them; reordering
     * either side shifts every later value.
     */
    protected FamilyLiveShare(Parcel in) {
        jumpKey = in.readString();
        rid = in.readInt();
        type = in.readInt();
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jumpKey);
        dest.writeInt(rid);
        dest.writeInt(type);
    }
    public static final Creator<FamilyLiveShare> CREATOR = new Creator<FamilyLiveShare>() {
        @Override
        public FamilyLiveShare createFromParcel(Parcel in) {
            return new FamilyLiveShare(in);
        }
        @Override
        public FamilyLiveShare[] newArray(int size) {
            return new FamilyLiveShare[size];
        }
    };
}
