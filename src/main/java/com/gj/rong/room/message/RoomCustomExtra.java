/*
 * Bundles the custom extra of a room message, which holds the message info, gift, mic list,
 * receiver, sender, animation, red packet, live share and extra text, all mapped by Gson from the
 * annotated keys. RoomCustomerAtMessage and RoomCustomerLowMessage hold it as their extra and
 * parcel it with writeParcelable. The parcel covers only some of these fields, in a fixed order
 * shared by writeToParcel and the Parcel constructor.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomCustomExtra implements Parcelable {

    /**
     * 消息信息
     */
    @SerializedName("msgInfo")
    public RoomMessageInfo msgInfo;

    /**
     * 礼物信息
     */
    @SerializedName("gift")
    public RoomGiftInfo giftInfo;

    /**
     * 麦上用户信息
     */
    @SerializedName("mic")
    public List<RoomGiftMicInfo> micInfos;

    /**
     * 接收者信息
     */
    @SerializedName("toUser")
    @Nullable
    public SimpleUserInfo toUser;

    /**
     * 发送者信息
     */
    @SerializedName("user")
    public SimpleUserInfo user;

    /**
     * 动画
     */
    @SerializedName("animation")
    public RoomAnimation animation;

    /**
     * 发红包的信息
     */
    @SerializedName("redPackage")
    public RedPackageInfo redPackage;

    /**
     * 直播分享
     */
    @SerializedName("liveShare")
    public FamilyLiveShare liveShare;
    /**
     * 额外的文字
     */
    public String extraText;

    /**
     * No-argument constructor used by the obtain methods, which fill the fields after creating the
     * object.
     */
    public RoomCustomExtra() {

    }

    /**
     * Reads the same seven entries in the same order as writeToParcel. micInfos and animation are
     * not in the parcel, so they stay null on a rebuilt instance. Each read passes the nested
     * type's class loader so readParcelable can find its CREATOR.
     */
    protected RoomCustomExtra(Parcel in) {
        msgInfo = in.readParcelable(RoomMessageInfo.class.getClassLoader());
        giftInfo = in.readParcelable(RoomGiftInfo.class.getClassLoader());
        toUser = in.readParcelable(SimpleUserInfo.class.getClassLoader());
        user = in.readParcelable(SimpleUserInfo.class.getClassLoader());
        redPackage = in.readParcelable(RedPackageInfo.class.getClassLoader());
        liveShare = in.readParcelable(FamilyLiveShare.class.getClassLoader());
        extraText = in.readString();
    }

    @NonNull
    @Override
    public String toString() {
        return "RoomCustomExtra{" +
                "msgInfo=" + msgInfo +
                ", gift=" + giftInfo +
                ", toUser=" + toUser +
                ", user=" + user +
                ", redPackage=" + redPackage +
                ", liveShare=" + liveShare +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable accepts null, so an absent toUser, redPackage or liveShare comes back as
     * null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(msgInfo, flags);
        dest.writeParcelable(giftInfo, flags);
        dest.writeParcelable(toUser, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(redPackage, flags);
        dest.writeParcelable(liveShare, flags);
        dest.writeString(extraText);
    }

    public static final Creator<RoomCustomExtra> CREATOR = new Creator<RoomCustomExtra>() {
        @Override
        public RoomCustomExtra createFromParcel(Parcel source) {
            return new RoomCustomExtra(source);
        }
        @Override
        public RoomCustomExtra[] newArray(int size) {
            return new RoomCustomExtra[size];
        }
    };

}
