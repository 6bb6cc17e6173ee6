package com.gj.basemodule.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The local state of a voice message: where its audio is, whose it is and whether it was heard
 * (readState 1); playing and loading hold only while the app runs.
 */
public class IMVoiceMsgCompanion implements Parcelable {
    @SerializedName("id")
    public int id;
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
    private transient boolean playing;
    private transient boolean loading;

    /** id is the local record's, -1 before it is stored; a new companion is unread. */
    public IMVoiceMsgCompanion(int id, String conversationId, String msgId, String voiceUrl, String voicePath,
                               int mine, long time) {
        this.id = id;
        this.conversationId = conversationId;
        this.msgId = msgId;
        this.voiceUrl = voiceUrl;
        this.voicePath = voicePath;
        this.mine = mine;
        this.time = time;
    }

    public IMVoiceMsgCompanion copy() {
        IMVoiceMsgCompanion copy = new IMVoiceMsgCompanion(id, conversationId, msgId, voiceUrl, voicePath, mine, time);
        copy.readState = readState;
        copy.playing = playing;
        copy.loading = loading;
        return copy;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isMine() {
        return mine == 1;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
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
            int id = in.readInt();
            int readState = in.readInt();
            IMVoiceMsgCompanion companion = new IMVoiceMsgCompanion(id, in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readInt(), in.readLong());
            companion.readState = readState;
            return companion;
        }

        @Override
        public IMVoiceMsgCompanion[] newArray(int size) {
            return new IMVoiceMsgCompanion[size];
        }
    };
}
