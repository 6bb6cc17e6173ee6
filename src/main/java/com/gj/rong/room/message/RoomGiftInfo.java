/*
 * Gift details inside a room message: identity, name, preview image, counts, price, effect
 * resources, an optional list of emperor effects and an optional floating screen.
 * RoomCustomerMessage.obtainGiftMsg puts an instance into the extra, isGiftMsg treats a non-null
 * one as a gift, and getGiftName reads giftName for the preview. Gson fills it by JSON key, and
 * the Parcelable methods copy every field.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房间内礼物消息扩展信息
 */
public class RoomGiftInfo implements Parcelable {

    /**
     * Several JSON keys differ from the field names: id, name, price, bullet and
     * androidEmperorEffect map to giftId, giftName, giftPrice, bulletScreen and
     * androidEmperorEffects.
     */
    @SerializedName("id")
    public int giftId;
    @SerializedName("name")
    public String giftName;
    @SerializedName("imgPreview")
    public String giftImgPreview;
    @SerializedName("giftNum")
    public int giftNum;
    @SerializedName("androidEffect")
    public String androidEffect;
    @SerializedName("androidVapEffect")
    public String androidVapEffect;
    @SerializedName("comboNum")
    public int comboNum;//连击数
    @SerializedName("price")
    public int giftPrice;
    @SerializedName("sendNum")
    public int sendNum;//赠送礼物数量
    @SerializedName("showType")
    public int showType;
    @SerializedName("androidEmperorEffect")
    public List<String> androidEmperorEffects;//王者动画效果
    @SerializedName("bullet")
    public RoomFloatingScreen bulletScreen;//浮屏

    @SerializedName("index")
    public int index;

    /**
     * Prints the JSON key names and leaves out androidVapEffect and index.
     */
    @Override
    public String toString() {
        return "RoomGiftInfo{" +
                "id=" + giftId +
                ", name='" + giftName + '\'' +
                ", imgPreview='" + giftImgPreview + '\'' +
                ", giftNum=" + giftNum +
                ", androidEffect='" + androidEffect + '\'' +
                ", comboNum=" + comboNum +
                ", price=" + giftPrice +
                ", sendNum=" + sendNum +
                ", showType=" + showType +
                ", androidEmperorEffect=" + androidEmperorEffects +
                ", bullet=" + bulletScreen +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.giftId);
        dest.writeString(this.giftName);
        dest.writeString(this.giftImgPreview);
        dest.writeInt(this.giftNum);
        dest.writeString(this.androidEffect);
        dest.writeString(this.androidVapEffect);
        dest.writeInt(this.comboNum);
        dest.writeInt(this.giftPrice);
        dest.writeInt(this.sendNum);
        dest.writeInt(this.showType);
        // A null list is written as -1 and createStringArrayList reads it back as null, so an
        // absent list stays null rather than becoming empty. The same holds for a null
        // bulletScreen through writeParcelable.
        dest.writeStringList(this.androidEmperorEffects);
        dest.writeParcelable(this.bulletScreen, flags);
        dest.writeInt(this.index);
    }

    public RoomGiftInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding a field means
     * changing both.
     */
    protected RoomGiftInfo(Parcel in) {
        this.giftId = in.readInt();
        this.giftName = in.readString();
        this.giftImgPreview = in.readString();
        this.giftNum = in.readInt();
        this.androidEffect = in.readString();
        this.androidVapEffect = in.readString();
        this.comboNum = in.readInt();
        this.giftPrice = in.readInt();
        this.sendNum = in.readInt();
        this.showType = in.readInt();
        this.androidEmperorEffects = in.createStringArrayList();
        this.bulletScreen = in.readParcelable(RoomFloatingScreen.class.getClassLoader());
        this.index = in.readInt();
    }

    public static final Parcelable.Creator<RoomGiftInfo> CREATOR = new Parcelable.Creator<RoomGiftInfo>() {
        @Override
        public RoomGiftInfo createFromParcel(Parcel source) {
            return new RoomGiftInfo(source);
        }

        @Override
        public RoomGiftInfo[] newArray(int size) {
            return new RoomGiftInfo[size];
        }
    };
}
