/*
 * Room member entry used for mention lists; it extends BaseRoomMember, is filled from JSON by Gson
 * names and can be copied through a Parcel. It reports uid as both its account id and its user id,
 * and nickname as its display name. equals and hashCode compare uid alone, so sets and lists treat
 * two entries with the same uid as one member. The all flag has no SerializedName and is reached
 * through getAll and setAll.
 */
package com.gj.rong.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.gj.rong.room.mention.BaseRoomMember;
import com.google.gson.annotations.SerializedName;

public class RoomMember extends BaseRoomMember implements Parcelable {
    @SerializedName("uid")
    private String uid;      // 用户ID
    @SerializedName("nickname")
    private String nickname; // 昵称
    @SerializedName("headPic")
    private String headPic;  // 头像
    /**
     * Stored as an int, unlike the boolean isOwner in SimpleUserInfo and SimpleRoomData.
     */
    @SerializedName("isOwner")
    private int owner;       // 是否是房主
    @SerializedName("age")
    private int age;
    @SerializedName("sex")
    private int sex;      // 性别
    @SerializedName("signature")
    private String signature; // 签名
    @SerializedName("identity")
    public int identity;
    @SerializedName("familyFrame")
    public String familyFrame; // 家族头像框
    @SerializedName("familyMedal")
    public String familyMedal; // 家族徽章

    private boolean all;

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The account id and the user id are the same uid value.
     */
    @Override
    public
    @NonNull
    String getAccountId() {
        return uid;
    }

    @Override
    public
    @NonNull
    String getUserId() {
        return uid;
    }

    @Override
    public
    @NonNull
    String getDisplayName() {
        return nickname;
    }

    public static final Creator<RoomMember> CREATOR =
            new Creator<RoomMember>() {
                @Override
                public RoomMember createFromParcel(Parcel source) {
                    return new RoomMember(source);
                }

                @Override
                public RoomMember[] newArray(int size) {
                    return new RoomMember[size];
                }
            };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RoomMember member = (RoomMember) o;

        return uid.equals(member.uid);
    }

    public RoomMember() {
    }

    public int getAge() {
        return age;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getOwner() {
        return owner;
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getUid() {
        return uid;
    }

    public boolean getAll() {
        return all;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public RoomMember(String uid, String nickname, String headPic) {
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
        // The layout is uid, nickname, headPic, owner, age, sex, signature, identity. The Parcel
        // constructor reads the same sequence, and both must change together.
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.headPic);
        dest.writeInt(this.owner);
        dest.writeInt(this.age);
        dest.writeInt(this.sex);
        dest.writeString(this.signature);
        dest.writeInt(this.identity);
    }

    protected RoomMember(Parcel in) {
        this.uid = in.readString();
        this.nickname = in.readString();
        this.headPic = in.readString();
        this.owner = in.readInt();
        this.age = in.readInt();
        this.sex = in.readInt();
        this.signature = in.readString();
        this.identity = in.readInt();
    }
}
