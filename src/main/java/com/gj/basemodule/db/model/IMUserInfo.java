/*
 * Holds one chat contact's profile and keeps it in three forms: a Room row in table im_user_info,
 * an object Gson fills from JSON keys named by the SerializedName tags, and a Parcel for passing
 * between Android components. Fields marked Ignore exist only in memory, JSON and the Parcel, not
 * in the database. Parceling relies on the Parcel constructor reading the same fields, in the same
 * order and types, that writeToParcel writes. copyFrom merges a chosen subset of fields from
 * another instance into this one.
 */
package com.gj.basemodule.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unique index on uid means at most one row per uid, so a second row with the same uid breaks
 * the index unless the insert replaces or skips the old row.
 */
@Entity(tableName = "im_user_info",
        indices = {@Index(value = "uid", unique = true)})
public class IMUserInfo implements Parcelable {
    // Marks closeFriend as not reported. Gson runs the public no-arg constructor, so a JSON body
    // without isCloseFriend leaves -1 in place.
    public static final int UNSET_VALUE = -1;
    // Android uses this to rebuild objects and arrays from a Parcel; each object comes from the
    // protected Parcel constructor.
    public static final Creator<IMUserInfo> CREATOR = new Creator<IMUserInfo>() {
        @Override
        public IMUserInfo createFromParcel(Parcel in) {
            return new IMUserInfo(in);
        }

        @Override
        public IMUserInfo[] newArray(int size) {
            return new IMUserInfo[size];
        }
    };

    // The database assigns this on insert, so a new object holds 0 until Room or setPrimaryKey
    // gives it a value. It has no SerializedName, so JSON does not name it, but it does travel
    // through the Parcel.
    @PrimaryKey(autoGenerate = true)
    private int primaryKey;

    @ColumnInfo(name = "uid")
    @SerializedName("uid")
    public String uid;
    //用户昵称

    @ColumnInfo(name = "nickname")
    @SerializedName("nickname")
    public String nickname;

    //备注

    @ColumnInfo(name = "remark")
    @SerializedName("remark")
    public String remark;

    @ColumnInfo(name = "attention")
    @SerializedName("attention")
    public boolean attention;

    @ColumnInfo(name = "level")
    @SerializedName("level")
    public String level;

    @ColumnInfo(name = "headPic")
    @SerializedName("headPic")
    public String headPic;

    @ColumnInfo(name = "sex")
    @SerializedName("sex")
    public String sex = "1";

    @ColumnInfo(name = "locationCity")
    @SerializedName("locationCity")
    public String locationCity;

    @ColumnInfo(name = "verified")
    @SerializedName("verified")
    public boolean verified;

    @ColumnInfo(name = "moderatorLevel")
    @SerializedName("moderatorLevel")
    public String moderatorLevel;

    // 账号类型
    @ColumnInfo(name = "type")
    @SerializedName("type")
    public int type;

    @ColumnInfo(name = "messageCardAvailable")
    @SerializedName("messageCardAvailable")
    public boolean messageCardAvailable;

    @ColumnInfo(name = "isAttentionTogether")
    @SerializedName("isAttentionTogether")
    public boolean attentionTogether;

    // Like sex, this keeps its initial value when JSON or copyFrom gives none; the numbers are
    // used as they stand.
    @ColumnInfo(name = "systemId")
    @SerializedName("systemId")
    public int systemId = 2;

    public void setAge(int age) {
        this.age = age;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public void setAttentionTogether(boolean attentionTogether) {
        this.attentionTogether = attentionTogether;
    }

    public void setGreetCount(long greetCount) {
        this.greetCount = greetCount;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setPrimaryKey(int primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public void setLastMsgTimeMills(long lastMsgTimeMills) {
        this.lastMsgTimeMills = lastMsgTimeMills;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public void setMessageCardAvailable(boolean messageCardAvailable) {
        this.messageCardAvailable = messageCardAvailable;
    }

    public void setModeratorLevel(String moderatorLevel) {
        this.moderatorLevel = moderatorLevel;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRt(long rt) {
        this.rt = rt;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    //年龄
    @ColumnInfo(name = "age")
    @SerializedName("age")
    public int age;

    //亲密度是否显示，0显示
    @ColumnInfo(name = "isShowIntimacy")
    @SerializedName("isShowIntimacy")
    public int showIntimacy;

    // Stored under column isSend and read from JSON key isSend, though the field is send.
    @ColumnInfo(name = "isSend")
    @SerializedName("isSend")
    public int send;

    //亲密度
    @ColumnInfo(name = "intimacy", defaultValue = "-1")
    @SerializedName("intimacy")
    public int intimacy;

    //最后发信时间

    @ColumnInfo(name = "lastMsgTimeMills", defaultValue = "0")
    @SerializedName("lastMsgTimeMills")
    public long lastMsgTimeMills;

    @ColumnInfo(name = "rt")
    @SerializedName("rt")
    public long rt;

    @ColumnInfo(name = "greetCount")
    @SerializedName("greetCount")
    public long greetCount;

    // The Java name infoType differs from the column and JSON key info_type, and toString writes
    // it as infoType.
    @ColumnInfo(name = "info_type", defaultValue = "0")
    @SerializedName("info_type")
    public int infoType;

    // These two have no annotations, so Room stores them in columns named after the fields and
    // Gson reads them from keys of the same names.
    public boolean flagOne;
    public boolean flagTwo;

    // Ignored by Room, so this and the other Ignore fields below come back at their default values
    // whenever a row is loaded from the database.
    @Ignore
    @SerializedName("isVip")
    public int vip;

    @Ignore
    @SerializedName("vipIcon")
    public String vipIcon;

    @Ignore
    @SerializedName("vipLevel")
    public int vipLevel;

    @Ignore
    @SerializedName("mbId")
    public int mbId;

    @Ignore
    public boolean extraFlag;

    @Ignore
    public String extraText;

    @Ignore
    @SerializedName("inMyBlackList")
    public boolean inMyBlackList;

    // Not Ignored, so Room keeps it in a column named closeFriend; only the JSON key differs.
    @SerializedName("isCloseFriend")
    public int closeFriend = UNSET_VALUE;

    public IMUserInfo() {
    }

    public boolean isMessageCardAvailable() {
        return messageCardAvailable;
    }

    public boolean isVerified() {
        return verified;
    }

    // Overwrites only uid, nickname, remark, attention, level, headPic, sex, locationCity, the two
    // flags, systemId, age and rt; verified, type, intimacy, lastMsgTimeMills, greetCount,
    // primaryKey and the rest keep this object's values. Returns this so calls can be chained; a
    // null info throws NullPointerException.
    public IMUserInfo copyFrom(IMUserInfo info) {
        uid = info.uid;
        nickname = info.nickname;
        remark = info.remark;
        attention = info.attention;
        level = info.level;
        headPic = info.headPic;
        sex = info.sex;
        locationCity = info.locationCity;
        messageCardAvailable = info.messageCardAvailable;
        attentionTogether = info.attentionTogether;
        systemId = info.systemId;
        age = info.age;
        rt = info.rt;
        return this;
    }

    public int getAge() {
        return age;
    }

    public long getGreetCount() {
        return greetCount;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getPrimaryKey() {
        return primaryKey;
    }

    public int getIntimacy() {
        return intimacy;
    }

    // Zero means show, so showIntimacy 0 gives true and 1 gives false.
    public boolean isShowIntimacy() {
        return showIntimacy == 0;
    }

    public long getLastMsgTimeMills() {
        return lastMsgTimeMills;
    }

    public String getLevel() {
        return level;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public String getModeratorLevel() {
        return moderatorLevel;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }

    public long getRt() {
        return rt;
    }

    public String getSex() {
        return sex;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        try {
            // JSONObject.put drops a key whose value is null, so a null uid or nickname leaves no
            // key in the output.
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("nickname", nickname);
            object.put("remark", remark);
            object.put("intimacy", intimacy);
            object.put("lastMsgTimeMills", lastMsgTimeMills);
            object.put("rt", rt);
            object.put("greetCount", greetCount);
            object.put("infoType", infoType);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws; unlike the JSON form, this text leaves out
        // infoType.
        return "IMUserInfo{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", remark='" + remark + '\'' +
                ", intimacy='" + intimacy + '\'' +
                ", lastMsgTimeMills='" + lastMsgTimeMills + '\'' +
                ", rt='" + rt + '\'' +
                ", greetCount='" + greetCount + '\'' +
                '}';
    }

    public boolean isAttention() {
        return attention;
    }

    public boolean isAttentionTogetherFlag() {
        return attentionTogether;
    }

    // The order of reads here must match writeToParcel exactly, because a Parcel has no field
    // names; moving or skipping one read shifts every later value.
    protected IMUserInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        remark = in.readString();
        // Booleans travel as one byte, 1 or 0, and any non-zero byte reads back as true.
        attention = in.readByte() != 0;
        level = in.readString();
        headPic = in.readString();
        sex = in.readString();
        locationCity = in.readString();
        verified = in.readByte() != 0;
        moderatorLevel = in.readString();
        type = in.readInt();
        messageCardAvailable = in.readByte() != 0;
        attentionTogether = in.readByte() != 0;
        systemId = in.readInt();

        // From age to closeFriend the reads continue in the same order; primaryKey comes near the
        // end, after extraText.
        age = in.readInt();
        showIntimacy = in.readInt();
        send = in.readInt();
        intimacy = in.readInt();
        lastMsgTimeMills = in.readLong();
        rt = in.readLong();
        greetCount = in.readLong();
        infoType = in.readInt();
        flagOne = in.readByte() != 0;
        flagTwo = in.readByte() != 0;
        vip = in.readInt();
        vipIcon = in.readString();
        vipLevel = in.readInt();
        mbId = in.readInt();
        extraFlag = in.readByte() != 0;
        extraText = in.readString();
        primaryKey = in.readInt();
        inMyBlackList = in.readByte() != 0;
        closeFriend = in.readInt();
    }

    // Zero says the Parcel holds no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    // Writes every field, Ignore fields included, so a parceled copy keeps the in-memory values
    // that the database would drop.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(remark);
        dest.writeByte((byte) (attention ? 1 : 0));
        dest.writeString(level);
        dest.writeString(headPic);
        dest.writeString(sex);
        dest.writeString(locationCity);
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeString(moderatorLevel);
        dest.writeInt(type);
        dest.writeByte((byte) (messageCardAvailable ? 1 : 0));
        dest.writeByte((byte) (attentionTogether ? 1 : 0));
        dest.writeInt(systemId);

        dest.writeInt(age);
        dest.writeInt(showIntimacy);
        dest.writeInt(send);
        dest.writeInt(intimacy);
        dest.writeLong(lastMsgTimeMills);
        dest.writeLong(rt);
        dest.writeLong(greetCount);
        dest.writeInt(infoType);
        dest.writeByte((byte) (flagOne ? 1 : 0));
        dest.writeByte((byte) (flagTwo ? 1 : 0));
        dest.writeInt(vip);
        dest.writeString(vipIcon);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
        dest.writeByte((byte) (extraFlag ? 1 : 0));
        dest.writeString(extraText);
        dest.writeInt(primaryKey);
        dest.writeByte((byte) (inMyBlackList ? 1 : 0));
        // closeFriend goes last and is read last, so a value of -1 (UNSET_VALUE) survives the
        // trip.
        dest.writeInt(closeFriend);
    }
}
