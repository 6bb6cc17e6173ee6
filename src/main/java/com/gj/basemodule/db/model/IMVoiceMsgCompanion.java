package com.gj.basemodule.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The local state of a voice message: where its audio is, whose it is and whether it was heard.
 */
public class IMVoiceMsgCompanion implements Parcelable {
    @SerializedName("readState")
    public int readState;
    @SerializedName("conversationId")
    public String conversationId;
    @SerializedName("msgId")
    public String msgId;
    @SerializedName("voiceUrl")
    public String voiceUrl;
    @SerializedName("voicePath")
    public String voicePath;
    @SerializedName("mine")
    public int mine;
    @SerializedName("time")
    public long time;

    public IMVoiceMsgCompanion(int readState, String conversationId, String msgId, String voiceUrl, String voicePath,
                               int mine, long time) {
        this.readState = readState;
        this.conversationId = conversationId;
        this.msgId = msgId;
        this.voiceUrl = voiceUrl;
        this.voicePath = voicePath;
        this.mine = mine;
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(readState);
        dest.writeString(conversationId);
        dest.writeString(msgId);
        dest.writeString(voiceUrl);
        dest.writeString(voicePath);
        dest.writeInt(mine);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IMVoiceMsgCompanion> CREATOR = new Creator<IMVoiceMsgCompanion>() {
        @Override
        public IMVoiceMsgCompanion createFromParcel(Parcel in) {
            return new IMVoiceMsgCompanion(in.readInt(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readInt(), in.readLong());
        }

        @Override
        public IMVoiceMsgCompanion[] newArray(int size) {
            return new IMVoiceMsgCompanion[size];
        }
    };
}
