/*
 * Payload of a room notice, mapped from JSON by Gson: message texts, the target and acting user,
 * mic and stream details, family and profile data, a mount and jump entries. Only part of it
 * crosses a Parcel, so an object passed that way keeps the notice texts, identifiers and mount but
 * loses the rest. writeToParcel and the Parcel constructor must keep one shared field order.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.message.MessageJumpInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房间内扩展消息
 */
public class RoomNotifyExtra implements Parcelable {

    @SerializedName("msg")
    public String msg;

    @SerializedName("toUid")
    public String toUid;

    /**
     * The JSON key position maps to notifyPosition; this field is not written to the Parcel.
     */
    @SerializedName("position")
    public int notifyPosition;

    @SerializedName("headPic")
    public String headPic;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("familyFrame")
    public String familyFrame;

    @SerializedName("familyMedal")
    public String familyMedal;

    @SerializedName("familyRole")
    public int familyRole;

    @SerializedName("age")
    public int age;

    @SerializedName("sex")
    public int sex;

    @SerializedName("logId")
    public int logId;

    @SerializedName("streamFlv")
    public String streamFlv;

    @SerializedName("micStatus")
    public int micStatus;

    @SerializedName("fromMsg")
    public String fromMsg;

    @SerializedName("toMsg")
    public String toMsg;

    @SerializedName("micNum")
    public int micNum;

    @SerializedName("uid")
    public String uid;

    @SerializedName("messageType")
    public int messageType;

    @SerializedName("content")
    public String content;

    @SerializedName("action")
    public String action;

    @SerializedName("rpContent")
    public String rpContent;

    /**
     * Written with writeParcelable and read back with MountData's class loader; null stays null.
     */
    @SerializedName("mount")
    public MountData mount;

    //  跳转列表
    @SerializedName("jumps")
    public List<MessageJumpInfo> jumps;


    /**
     * Prints only uid, nickname, messageType, content, rpContent, mount and jumps, so text built
     * from toString lacks the other fields.
     */
    @Override
    public String toString() {
        return "RoomNotifyExtra{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", messageType=" + messageType +
                ", content='" + content + '\'' +
                ", rpContent='" + rpContent + '\'' +
                ", mount=" + mount +
                ", jumps=" + jumps +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uid, nickname, messageType, content, rpContent, mount, jumps and the texts of hidden
        // notices (msg, toUid, fromMsg, toMsg, action) go through the parcel. The mic, stream,
        // family and profile fields come back as 0 or null after unparcelling.
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeInt(this.messageType);
        dest.writeString(this.content);
        dest.writeString(this.rpContent);
        dest.writeParcelable(this.mount, flags);
        // A null jumps list is written as -1 and comes back as null from createTypedArrayList, not
        // as an empty list.
        dest.writeTypedList(this.jumps);
        dest.writeString(this.msg);
        dest.writeString(this.toUid);
        dest.writeString(this.fromMsg);
        dest.writeString(this.toMsg);
        dest.writeString(this.action);
    }

    public RoomNotifyExtra() {
    }

    /**
     * Reads the same fields in the same order as writeToParcel. Adding a parcelled field
     * means changing both methods.
     */
    protected RoomNotifyExtra(Parcel in) {
        this.uid = in.readString();
        this.nickname = in.readString();
        this.messageType = in.readInt();
        this.content = in.readString();
        this.rpContent = in.readString();
        this.mount = in.readParcelable(MountData.class.getClassLoader());
        this.jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
        this.msg = in.readString();
        this.toUid = in.readString();
        this.fromMsg = in.readString();
        this.toMsg = in.readString();
        this.action = in.readString();
    }

    /**
     * Used by Android to rebuild notices from a Parcel; newArray only allocates an empty array of
     * the given size.
     */
    public static final Parcelable.Creator<RoomNotifyExtra> CREATOR = new Parcelable.Creator<RoomNotifyExtra>() {
        @Override
        public RoomNotifyExtra createFromParcel(Parcel source) {
            return new RoomNotifyExtra(source);
        }

        @Override
        public RoomNotifyExtra[] newArray(int size) {
            return new RoomNotifyExtra[size];
        }
    };
}
