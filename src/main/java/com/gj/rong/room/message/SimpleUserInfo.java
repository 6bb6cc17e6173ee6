/*
 * Describes a chat user for room messages: identity, profile, family decoration and mic fields.
 * Gson annotations map them to JSON keys, and the object can be copied through a Parcel. The two
 * factories fill it for the current user. The family name comes from an optional SimpleRoomData,
 * and in create only, the family frame and medal come from RoomMsgManager. isIncomplete lets
 * callers reject entries that lack a uid or nickname.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.room.RoomMsgManager;
import com.gj.rong.room.model.SimpleRoomData;
import com.google.gson.annotations.SerializedName;

public class SimpleUserInfo implements Parcelable {
    @SerializedName("uid")
    public String uid;          //用户ID
    @SerializedName("nickname")
    public String nickname;     //昵称
    @SerializedName("headPic")
    public String headPic;      //头像
    @SerializedName("sex")
    public int sex;             //性别
    @SerializedName("age")
    public int age;

    @SerializedName("isOwner")
    public boolean owner;
    @SerializedName("identity")
    public int identity;

    @SerializedName("vipLevel")
    public int vipLevel;  // vip等级

    @SerializedName("mbId")
    public int mbId;

    @SerializedName("familyName")
    public String familyName; //家族名称

    @SerializedName("familyFrame")
    public String familyFrame; // 家族头像框

    @SerializedName("familyMedal")
    public String familyMedal; // 家族徽章

    @SerializedName("micStatus")
    public int micStatus;

    public SimpleUserInfo() {
    }

    /**
     * Profile fields are read from the UserInfoConfig singleton.
     */
    public static SimpleUserInfo create(UserInfoConfig userInfo, boolean owner, int identity, int vipLevel, int mbId, SimpleRoomData roomData) {
        SimpleUserInfo info = new SimpleUserInfo();
        info.age = UserInfoConfig.getInstance().getAge();
        info.headPic = UserInfoConfig.getInstance().headPic;
        info.nickname = UserInfoConfig.getInstance().nickname;
        info.sex = UserInfoConfig.getInstance().sex;
        info.uid = UserInfoConfig.getInstance().id;
        info.owner = owner;
        info.identity = identity;
        // A null roomData gives an empty family name rather than null.
        info.familyName = roomData == null ? "" : roomData.familyName;
        info.vipLevel = vipLevel;
        info.mbId = mbId;
        // Frame and medal come from the RoomMsgManager singleton's current state, not from
        // roomData.myFamilyFrame or myFamilyMedal.
        info.familyFrame = RoomMsgManager.Companion.getInstance().getFamilyFrame();
        info.familyMedal = RoomMsgManager.Companion.getInstance().getFamilyMedal();
        return info;
    }

    /**
     * Same as create, except that mbId, familyFrame and familyMedal keep their defaults (0, null,
     * null). micStatus is left at 0 by both factories.
     */
    public static SimpleUserInfo createBasic(UserInfoConfig userInfo, boolean owner, int identity, int vipLevel, SimpleRoomData roomData) {
        SimpleUserInfo info = new SimpleUserInfo();
        info.age = UserInfoConfig.getInstance().getAge();
        info.headPic = UserInfoConfig.getInstance().headPic;
        info.nickname = UserInfoConfig.getInstance().nickname;
        info.sex = UserInfoConfig.getInstance().sex;
        info.uid = UserInfoConfig.getInstance().id;
        info.familyName = roomData == null ? "" : roomData.familyName;
        info.owner = owner;
        info.identity = identity;
        info.vipLevel = vipLevel;
        return info;
    }

    /**
     * 判断用户数据是否不完整
     */
    public boolean isIncomplete() {
        // True when uid or nickname is null or empty; headPic and the other fields are not
        // checked. Example: uid "12" with nickname "" gives true.
        boolean incomplete = false;
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(nickname)) {
            incomplete = true;
        }
        return incomplete;
    }

    @Override
    public String toString() {
        // familyName and micStatus are not part of this text.
        return "SimpleUserInfo{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headPic='" + headPic + '\'' +
                ", sex=" + sex +
                ", age=" + age +
                ", isOwner=" + owner +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                ", familyFrame='" + familyFrame + '\'' +
                ", familyMedal='" + familyMedal + '\'' +
                '}';
    }

    /**
     * Sets only the three identity fields. The numbers stay 0, the boolean stays false and the
     * other strings stay null.
     */
    public SimpleUserInfo(String uid, String nickname, String headPic) {
        this.uid = uid;
        this.nickname = nickname;
        this.headPic = headPic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the Parcel layout, and the Parcel constructor reads in this same
        // order. micStatus and familyName come last, after familyMedal. A new field must be
        // appended to both methods at the same position.
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.headPic);
        dest.writeInt(this.sex);
        dest.writeInt(this.age);
        // The boolean is stored as one byte, 1 for true and 0 for false. On reading, any nonzero
        // byte means true.
        dest.writeByte(this.owner ? (byte) 1 : (byte) 0);
        dest.writeInt(this.identity);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.mbId);
        dest.writeString(this.familyFrame);
        dest.writeString(this.familyMedal);
        dest.writeInt(this.micStatus);
        dest.writeString(this.familyName);
    }

    protected SimpleUserInfo(Parcel in) {
        this.uid = in.readString();
        this.nickname = in.readString();
        this.headPic = in.readString();
        this.sex = in.readInt();
        this.age = in.readInt();
        this.owner = in.readByte() != 0;
        this.identity = in.readInt();
        this.vipLevel = in.readInt();
        this.mbId = in.readInt();
        this.familyFrame = in.readString();
        this.familyMedal = in.readString();
        this.micStatus = in.readInt();
        this.familyName = in.readString();
    }

    public static final Parcelable.Creator<SimpleUserInfo> CREATOR = new Parcelable.Creator<SimpleUserInfo>() {
        @Override
        public SimpleUserInfo createFromParcel(Parcel source) {
            return new SimpleUserInfo(source);
        }

        @Override
        public SimpleUserInfo[] newArray(int size) {
            return new SimpleUserInfo[size];
        }
    };
}
