/*
 * Describes a gift: its id, name, price, count, preview image and effect references, plus a
 * showType that defaults to 1. Gson fills it by the annotated keys, and the create factory builds
 * one locally. The factory picks androidEffect from two candidate effects. The object is parceled
 * field by field, with the emperor-effect list as a string list.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftInfo implements Parcelable {

    @SerializedName("id")
    public String     giftId;
    @SerializedName("name")
    public String     giftName;
    @SerializedName("price")
    public String     price;
    @SerializedName("num")
    public String     num;
    @SerializedName("imgPreview")
    public String     imgPreview;
    @SerializedName("comboNum")
    public String     comboNum;
    @SerializedName("androidEffect")
    public String     androidEffect;
    @SerializedName("androidVapEffect")
    public String     androidVapEffect;
    @SerializedName("androidEmperorEffect")
    public List<String> androidEmperorEffect;
    /**
     * The initializer runs in both constructors, so createEmpty and Gson objects built through the
     * no-arg constructor keep 1 when the JSON has no showType key.
     */
    @SerializedName(value = "showType")
    public int        showType = 1; //礼物展示方式

    /**
     * Every string and list field is null and showType is 1.
     */
    public static GiftInfo createEmpty() {
        return new GiftInfo();
    }

    /**
     * The factory never sets comboNum or androidVapEffect. vapEffect is only a fallback for
     * androidEffect, and the emperor-effect list is stored by reference.
     */
    public static GiftInfo create(String giftId,
                                  String giftNum,
                                  String img,
                                  String giftName,
                                  String price,
                                  String normalEffect,
                                  String vapEffect,
                                  List<String> emperorEffect,
                                  int showType) {
        GiftInfo giftInfo = new GiftInfo();
        giftInfo.giftId = giftId;
        giftInfo.num = giftNum;
        giftInfo.imgPreview = img;
        giftInfo.giftName = giftName;
        giftInfo.price = price;
        // A non-empty normalEffect wins. Otherwise vapEffect is used even if it too is null or
        // empty: normalEffect "" with vapEffect "v" gives androidEffect "v", and both null gives
        // null.
        if (null != normalEffect && !normalEffect.isEmpty()) {
            giftInfo.androidEffect = normalEffect;
        } else {
            giftInfo.androidEffect = vapEffect;
        }
        giftInfo.androidEmperorEffect = emperorEffect;
        giftInfo.showType = showType;
        return giftInfo;
    }

    @Override
    public String toString() {
        // Labels giftId as id and showType as type, and leaves out androidVapEffect.
        return "GiftInfo{" +
                "id='" + giftId + '\'' +
                ", name='" + giftName + '\'' +
                ", price='" + price + '\'' +
                ", type='" + showType + '\'' +
                ", num='" + num + '\'' +
                ", imgPreview='" + imgPreview + '\'' +
                ", comboNum='" + comboNum + '\'' +
                ", androidEffect='" + androidEffect + '\'' +
                ", androidEmperorEffect='" + androidEmperorEffect + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.giftId);
        dest.writeString(this.giftName);
        dest.writeString(this.price);
        dest.writeString(this.num);
        dest.writeString(this.imgPreview);
        dest.writeString(this.comboNum);
        dest.writeString(this.androidEffect);
        dest.writeString(this.androidVapEffect);
        // writeStringList keeps a null list as null, and createStringArrayList returns null for it
        // on read.
        dest.writeStringList(this.androidEmperorEffect);
        dest.writeInt(this.showType);
    }

    /**
     * Reads the same ten values in the order writeToParcel wrote them, which overwrites the
     * showType default with the parceled value.
     */
    protected GiftInfo(Parcel in) {
        this.giftId = in.readString();
        this.giftName = in.readString();
        this.price = in.readString();
        this.num = in.readString();
        this.imgPreview = in.readString();
        this.comboNum = in.readString();
        this.androidEffect = in.readString();
        this.androidVapEffect = in.readString();
        this.androidEmperorEffect = in.createStringArrayList();
        this.showType = in.readInt();
    }

    public GiftInfo() {
    }

    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel in) {
            return new GiftInfo(in);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };
}
