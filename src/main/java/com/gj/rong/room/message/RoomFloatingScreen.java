/*
 * Data for a floating-screen banner that RoomGiftInfo carries under the bullet key: sender name
 * and avatar, separate Android and iOS image URLs, a payload, a jump key and a room id. Gson maps
 * the JSON keys, and the Parcelable methods copy all nine fields.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoomFloatingScreen implements Parcelable {

    @SerializedName("payload")
    public String payload;

    /**
     * The JSON key nickname maps to senderNickname; headPic below maps to senderHeadPic the same
     * way.
     */
    @SerializedName("nickname")
    public String senderNickname;

    @SerializedName("headPic")
    public String senderHeadPic;

    @SerializedName("backgroundImgAndroid")
    public String backgroundImgAndroid;

    @SerializedName("backgroundImgIos")
    public String backgroundImgIos;

    @SerializedName("starImgAndroid")
    public String starImgAndroid;

    @SerializedName("starImgIos")
    public String starImgIos;

    @SerializedName("jumpKey")
    public String jumpKey;

    @SerializedName("roomId")
    public int roomId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes starImgAndroid before backgroundImgIos, unlike the field order. The Parcel
     * constructor reads in this same order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payload);
        dest.writeString(this.senderNickname);
        dest.writeString(this.senderHeadPic);
        dest.writeString(this.backgroundImgAndroid);
        dest.writeString(this.starImgAndroid);
        dest.writeString(this.backgroundImgIos);
        dest.writeString(this.starImgIos);
        dest.writeString(this.jumpKey);
        dest.writeInt(this.roomId);
    }

    public RoomFloatingScreen() {
    }

    protected RoomFloatingScreen(Parcel in) {
        this.payload = in.readString();
        this.senderNickname = in.readString();
        this.senderHeadPic = in.readString();
        this.backgroundImgAndroid = in.readString();
        this.starImgAndroid = in.readString();
        this.backgroundImgIos = in.readString();
        this.starImgIos = in.readString();
        this.jumpKey = in.readString();
        this.roomId = in.readInt();
    }

    public static final Creator<RoomFloatingScreen> CREATOR = new Creator<RoomFloatingScreen>() {
        @Override
        public RoomFloatingScreen createFromParcel(Parcel source) {
            return new RoomFloatingScreen(source);
        }

        @Override
        public RoomFloatingScreen[] newArray(int size) {
            return new RoomFloatingScreen[size];
        }
    };
}
