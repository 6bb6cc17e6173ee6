/*
 * Holds one feed post and its author's profile fields, filled by Gson from the JSON keys named in
 * each @SerializedName, and lets it pass between Android components as a Parcelable. A Parcel
 * carries no field names, so writeToParcel and the Parcel constructor must handle the fields in
 * the same order and with matching types. CREATOR calls that constructor, and clone makes its copy
 * through the same round trip. Any field added here must be added to both methods, or parcels and
 * copies will drop or misread it. Nested images, video and live data are parcelled by their own
 * Parcelable code, so changes to those classes also reach this one.
 */
package com.zenlemex.chatapp.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.basemodule.utils.CloneUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DynamicBean implements Parcelable {
    /**
     * Server key "id" maps here, and toString prints it under "id" rather than the Java name.
     */
    @SerializedName("id")
    protected long dynamicId;
    @SerializedName("uid")
    protected String authorUid;
    @SerializedName("headPic")
    protected String headPic;
    @SerializedName("nickname")
    protected String nickname;
    @SerializedName("sex")
    protected int sex;
    @SerializedName("age")
    protected int age;
    @SerializedName("constellation")
    protected String constellation;
    @SerializedName("city")
    protected String city;
    @SerializedName("isTPAuth")
    protected boolean isTPAuth;
    @SerializedName("isManualGreet")
    protected boolean isManualGreet;
    @SerializedName("content")
    protected String content;
    @SerializedName("addTime")
    protected String addTime;
    @SerializedName("likeNum")
    protected int likeNum;
    @SerializedName("viewNum")
    protected int viewNum;
    @SerializedName("replyNum")
    protected int replyNum;
    /**
     * May be null when the JSON has no pic key. writeTypedList writes a null list as a marker, and
     * createTypedArrayList reads that marker back as null, so null survives parcelling instead of
     * becoming an empty list.
     */
    @SerializedName("pic")
    protected List<DynamicImageBean> pic;
    @SerializedName("isLike")
    protected boolean isLike;
    @SerializedName("isAttention")
    protected boolean isAttention;
    @SerializedName("distance")
    protected String distance;
    /**
     * Null when the post carries no video object; hasVideoUrl checks for that before reading the
     * URL.
     */
    @SerializedName("videoInfo")
    protected DynamicVideoBean videoInfo;
    @SerializedName("live")
    protected DynamicLiveBean live;
    @SerializedName("vipLevel")
    protected int vipLevel;
    /**
     * These three fields are public while the others are protected, so callers can assign them
     * directly as well as through the setters.
     */
    @SerializedName("identityVerify")
    public int identityVerify;
    @SerializedName("novice")
    public boolean novice;
    @SerializedName("remark")
    public String remark;

    public int getViewNum() {
        return viewNum;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public boolean isLike() {
        return isLike;
    }

    public boolean isManualGreet() {
        return isManualGreet;
    }

    public boolean isNovice() {
        return novice;
    }

    public boolean isTPAuth() {
        return isTPAuth;
    }

    /**
     * Returns true only when a video object exists and its URL is non-null and non-empty. A
     * videoInfo whose videoUrl is "" gives false, and so does a null videoInfo, so callers don't
     * need to repeat these null checks.
     */
    public boolean hasVideoUrl() {
        return videoInfo != null && videoInfo.getVideoUrl() != null && videoInfo.getVideoUrl().length() > 0;
    }


    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAttention(boolean attention) {
        isAttention = attention;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setIdentityVerify(int identityVerify) {
        this.identityVerify = identityVerify;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * A deep copy (CloneUtils.deepCopy, through a Parcel), so pic, videoInfo and live are copied
     * as well.
     */
    @Override
    public DynamicBean clone() {
        return CloneUtils.deepCopy(this);
    }


    public void setLive(DynamicLiveBean live) {
        this.live = live;
    }

    public void setManualGreet(boolean manualGreet) {
        isManualGreet = manualGreet;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAge() {
        return age;
    }

    public void setNovice(boolean novice) {
        this.novice = novice;
    }

    public String getCity() {
        return city;
    }

    public void setPic(List<DynamicImageBean> pic) {
        this.pic = pic;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getContent() {
        return content;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDistance() {
        return distance;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    public int getIdentityVerify() {
        return identityVerify;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setTPAuth(boolean TPAuth) {
        isTPAuth = TPAuth;
    }

    public DynamicLiveBean getLive() {
        return live;
    }

    public void setAuthorUid(String authorUid) {
        this.authorUid = authorUid;
    }

    public void setVideoInfo(DynamicVideoBean videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getNickname() {
        return nickname;
    }

    public List<DynamicImageBean> getPic() {
        return pic;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Lists every field under its JSON key, with string values in single quotes. pic, videoInfo
     * and live print through their own toString.
     */
    @Override
    public String toString() {
        return "DynamicBean{" +
                "id=" + dynamicId +
                ", uid='" + authorUid + '\'' +
                ", headPic='" + headPic + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", age=" + age +
                ", constellation='" + constellation + '\'' +
                ", city='" + city + '\'' +
                ", isTPAuth=" + isTPAuth +
                ", isManualGreet=" + isManualGreet +
                ", content='" + content + '\'' +
                ", addTime='" + addTime + '\'' +
                ", likeNum=" + likeNum +
                ", viewNum=" + viewNum +
                ", replyNum=" + replyNum +
                ", pic=" + pic +
                ", isLike=" + isLike +
                ", isAttention=" + isAttention +
                ", distance='" + distance + '\'' +
                ", videoInfo=" + videoInfo +
                ", vipLevel=" + vipLevel +
                ", identityVerify=" + identityVerify +
                ", novice=" + novice +
                ", remark='" + remark + '\'' +
                ", live=" + live +
                '}';
    }

    /**
     * Used by Gson and by callers that fill the bean through setters; every field starts at its
     * Java default (0, false or null).
     */
    public DynamicBean() {
    }

    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order of writes is the wire format. The Parcel constructor must read the same types
        // in the same sequence: first the long id, then the uid, headPic and nickname strings, and
        // so on.
        dest.writeLong(this.dynamicId);
        dest.writeString(this.authorUid);
        dest.writeString(this.headPic);
        dest.writeString(this.nickname);
        dest.writeInt(this.sex);
        dest.writeInt(this.age);
        dest.writeString(this.constellation);
        dest.writeString(this.city);
        // Each boolean is written as a single byte, 1 or 0, and read back with != 0.
        dest.writeByte(this.isTPAuth ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isManualGreet ? (byte) 1 : (byte) 0);
        dest.writeString(this.content);
        dest.writeString(this.addTime);
        dest.writeInt(this.likeNum);
        dest.writeInt(this.viewNum);
        dest.writeInt(this.replyNum);
        dest.writeTypedList(this.pic);
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAttention ? (byte) 1 : (byte) 0);
        dest.writeString(this.distance);
        // writeParcelable records the concrete class, so a null videoInfo or live is written and
        // read back as null.
        dest.writeParcelable(this.videoInfo, flags);
        dest.writeParcelable(this.live, flags);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.identityVerify);
        dest.writeByte(this.novice ? (byte) 1 : (byte) 0);
        dest.writeString(this.remark);
    }

    public String getAuthorUid() {
        return authorUid;
    }

    public DynamicVideoBean getVideoInfo() {
        return videoInfo;
    }

    /**
     * Rebuilds a bean by reading fields in exactly the order writeToParcel wrote them. A mismatch
     * would shift every later read onto the wrong bytes.
     */
    protected DynamicBean(Parcel in) {
        this.dynamicId = in.readLong();
        this.authorUid = in.readString();
        this.headPic = in.readString();
        this.nickname = in.readString();
        this.sex = in.readInt();
        this.age = in.readInt();
        this.constellation = in.readString();
        this.city = in.readString();
        this.isTPAuth = in.readByte() != 0;
        this.isManualGreet = in.readByte() != 0;
        this.content = in.readString();
        this.addTime = in.readString();
        this.likeNum = in.readInt();
        this.viewNum = in.readInt();
        this.replyNum = in.readInt();
        // Builds each image through DynamicImageBean.CREATOR, so the list holds new instances
        // rather than the sender's.
        this.pic = in.createTypedArrayList(DynamicImageBean.CREATOR);
        this.isLike = in.readByte() != 0;
        this.isAttention = in.readByte() != 0;
        this.distance = in.readString();
        // The class loaders let readParcelable find the nested classes' CREATOR fields.
        this.videoInfo = in.readParcelable(DynamicVideoBean.class.getClassLoader());
        this.live = in.readParcelable(DynamicLiveBean.class.getClassLoader());
        this.vipLevel = in.readInt();
        this.identityVerify = in.readInt();
        this.novice = in.readByte() != 0;
        this.remark = in.readString();
    }

    /**
     * The framework and typed Parcel reads use this to build beans from a Parcel; newArray only
     * allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<DynamicBean> CREATOR = new Parcelable.Creator<DynamicBean>() {
        @Override
        public DynamicBean createFromParcel(Parcel source) {
            return new DynamicBean(source);
        }

        @Override
        public DynamicBean[] newArray(int size) {
            return new DynamicBean[size];
        }
    };
}
