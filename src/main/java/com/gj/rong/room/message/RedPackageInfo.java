/*
 * Describes a red packet carried in a room message: its id, total coins and title, plus identity,
 * VIP level and mbId values, all filled by Gson from the annotated JSON keys. RoomCustomExtra
 * parcels it as a nested object, so writeToParcel and the Parcel constructor must keep one shared
 * field order.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RedPackageInfo implements Parcelable {

    /**
     * 红包 ID
     */
    @SerializedName("id")
    public int packageId;

    /**
     * 红包总金币数
     */
    @SerializedName("coin")
    public long coinAmount;

    /**
     * 红包标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 身份
     */
    @SerializedName("identity")
    public int identity;

    /**
     * VIP 等级
     */
    @SerializedName("vipLevel")
    public int vipLevel;

    /**
     * 勋章 ID
     */
    @SerializedName("mbId")
    public int mbId;

    public RedPackageInfo() {

    }

    /**
     * Mirrors writeToParcel: an int id, a long coin amount, a String title, then three ints.
     * coinAmount must use readLong because it was written as a long; readInt here would misalign
     * identity, vipLevel and mbId.
     */
    protected RedPackageInfo(Parcel in) {
        packageId = in.readInt();
        coinAmount = in.readLong();
        title = in.readString();
        identity = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(packageId);
        dest.writeLong(coinAmount);
        dest.writeString(title);
        dest.writeInt(identity);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
    }

    /**
     * Labels use the JSON keys rather than the field names, e.g. RedPackageInfo{id=5, coin=100,
     * title='x', identity=0, vipLevel=0, mbId=0}.
     */
    @NonNull
    @Override
    public String toString() {
        return "RedPackageInfo{" +
                "id=" + packageId +
                ", coin=" + coinAmount +
                ", title='" + title + '\'' +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }

    public static final Creator<RedPackageInfo> CREATOR = new Creator<RedPackageInfo>() {
        @Override
        public RedPackageInfo createFromParcel(Parcel in) {
            return new RedPackageInfo(in);
        }

        @Override
        public RedPackageInfo[] newArray(int size) {
            return new RedPackageInfo[size];
        }
    };

}
