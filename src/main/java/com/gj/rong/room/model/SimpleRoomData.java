/*
 * Snapshot of a voice room, filled from JSON through Gson names and passed between components as a
 * Parcel. Besides the room's own fields, it holds per-user values such as identity, vipLevel,
 * mbId, myFamilyFrame and myFamilyMedal, plus voice-chat and family-join flags.
 * SimpleUserInfo.create reads familyName from it. writeToParcel and the Parcel constructor walk
 * all nineteen fields in one shared order.
 */
package com.gj.rong.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 语音房简单信息
 */
public class SimpleRoomData implements Parcelable {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("name")
    public String name; //房间名称
    @SerializedName("icon")
    public String icon;

    @SerializedName("isOwner")
    public boolean owner; //是否是房间创建者

    /**
     * The JSON key is snake_case, unlike the camelCase keys around it, and the ids are held as
     * strings here.
     */
    @SerializedName("admin_uids")
    public List<String> adminUids;

    @SerializedName("isSign")
    public boolean signed; //是否报名

    @SerializedName("identity")
    public int identity;

    @SerializedName("vipLevel")
    public int vipLevel;  // vip等级

    @SerializedName("mbId")
    public int mbId;

    @SerializedName("announcement")
    public String announcement;  // 公告

    @SerializedName("myFamilyFrame")
    public String myFamilyFrame;

    @SerializedName("myFamilyMedal")
    public String myFamilyMedal;

    @SerializedName("richestHeadPic")
    public String richestHeadPic;  // 巨富

    @SerializedName("voiceChating")
    public boolean voiceChating;  // 是否正在语聊 true: 正在语聊  false: 非语聊

    @SerializedName("canVoiceChat")
    public boolean canVoiceChat;  // 是否允许语聊

    @SerializedName("voiceNotice")
    public String voiceNotice;  // 展示播报

    // 语音房 家族审核数量
    @SerializedName("pendingApplicationNum")
    public int pendingApplicationNum;

    // 语音房 是否展示家族入驻的按钮
    @SerializedName("showJoinBanner")
    public boolean showJoinBanner;

    // 语音房 家族名
    @SerializedName("familyName")
    public String familyName;

    public SimpleRoomData() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor. A field added to one side but
        // not the other shifts every later read.
        dest.writeString(this.roomId);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        // Each boolean is written as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.owner ? (byte) 1 : (byte) 0);
        // writeStringList accepts a null list, and createStringArrayList then returns null, so a
        // missing list stays missing after the round trip.
        dest.writeStringList(this.adminUids);
        dest.writeByte(this.signed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.identity);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.mbId);
        dest.writeString(this.announcement);
        dest.writeString(this.myFamilyFrame);
        dest.writeString(this.myFamilyMedal);
        dest.writeString(this.richestHeadPic);
        dest.writeByte(this.voiceChating ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canVoiceChat ? (byte) 1 : (byte) 0);
        dest.writeString(this.voiceNotice);
        dest.writeInt(this.pendingApplicationNum);
        dest.writeByte(this.showJoinBanner ? (byte) 1 : (byte) 0);
        dest.writeString(this.familyName);
    }

    /**
     * Reads the nineteen values in the order writeToParcel wrote them; the list comes back as a
     * new ArrayList.
     */
    protected SimpleRoomData(Parcel in) {
        this.roomId = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.owner = in.readByte() != 0;
        this.adminUids = in.createStringArrayList();
        this.signed = in.readByte() != 0;
        this.identity = in.readInt();
        this.vipLevel = in.readInt();
        this.mbId = in.readInt();
        this.announcement = in.readString();
        this.myFamilyFrame = in.readString();
        this.myFamilyMedal = in.readString();
        this.richestHeadPic = in.readString();
        this.voiceChating = in.readByte() != 0;
        this.canVoiceChat = in.readByte() != 0;
        this.voiceNotice = in.readString();
        this.pendingApplicationNum = in.readInt();
        this.showJoinBanner = in.readByte() != 0;
        this.familyName = in.readString();
    }

    public static final Parcelable.Creator<SimpleRoomData> CREATOR = new Parcelable.Creator<SimpleRoomData>() {
        @Override
        public SimpleRoomData createFromParcel(Parcel source) {
            return new SimpleRoomData(source);
        }

        @Override
        public SimpleRoomData[] newArray(int size) {
            return new SimpleRoomData[size];
        }
    };
}
