/*
 * Holds the user details shown with a message: icon, name, id, city, remark, and the vipLevel and
 * mbId that getLevelInfo joins into one string. Gson fills it by the annotated keys; note that
 * JSON "id" becomes userId. It is parceled as the four strings, the two ints and then remark, and
 * the Parcel constructor reads them back in that order.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MsgUserInfo implements Parcelable {

    @SerializedName("icon")
    public String icon;
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String userId;
    @SerializedName("locationCity")
    public String locationCity;
    @SerializedName("remark")
    public String remark;
    @SerializedName("vipLevel")
    public int vipLevel;  //会员等级
    @SerializedName("mbId")
    public int mbId;

    /** "vipLevel,mbId", as the message rows read the sender's level and bubble skin. */
    public String getLevelInfo() {
        // For example, vipLevel 3 and mbId 7 give "3,7", and an object with neither value set
        // gives "0,0".
        return vipLevel + "," + mbId;
    }

    @Override
    public String toString() {
        // Prints userId under the JSON name id and leaves out remark.
        return "MsgUserInfo{" +
                "icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", id='" + userId + '\'' +
                ", locationCity='" + locationCity + '\'' +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The four strings, the two ints, then remark, in the order the Parcel constructor reads them.
     * Changing one side alone misaligns every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.userId);
        dest.writeString(this.locationCity);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.mbId);
        dest.writeString(this.remark);
    }

    public MsgUserInfo() {
    }

    /**
     * remark comes last because writeToParcel writes it after the two ints.
     */
    protected MsgUserInfo(Parcel in) {
        this.icon = in.readString();
        this.name = in.readString();
        this.userId = in.readString();
        this.locationCity = in.readString();
        this.vipLevel = in.readInt();
        this.mbId = in.readInt();
        this.remark = in.readString();
    }

    public static final Creator<MsgUserInfo> CREATOR = new Creator<MsgUserInfo>() {
        @Override
        public MsgUserInfo createFromParcel(Parcel source) {
            return new MsgUserInfo(source);
        }

        @Override
        public MsgUserInfo[] newArray(int size) {
            return new MsgUserInfo[size];
        }
    };
}
