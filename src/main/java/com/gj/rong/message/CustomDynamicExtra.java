/*
 * Holds the details of a shared moment that CustomDynamicMessage carries as its extra: text, type,
 * id, time, thumbnail, name and optional video info. It parcels these details so they can pass
 * between Android components. The @SerializedName annotations give each field its JSON key. The
 * parcel uses its own fixed field order, which differs from the declaration order.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomDynamicExtra implements Parcelable {
    @SerializedName("content")
    public String content;
    @SerializedName("momentType")
    public int momentType;
    /**
     * May be null. writeParcelable and readParcelable carry a null through, and toString prints it
     * as null.
     */
    @SerializedName("videoInfo")
    public CustomVideoInfo videoInfo;
    @SerializedName("momentId")
    public int momentId;
    @SerializedName("addTime")
    public long addTime;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("name")
    public String name;

    public CustomDynamicExtra() {

    }

    @Override
    public String toString() {
        return "CustomDynamicExtra{" +
                "momentId=" + momentId +
                ", thumbnail='" + thumbnail + '\'' +
                ", content='" + content + '\'' +
                ", addTime=" + addTime +
                ", momentType=" + momentType +
                ", videoInfo=" + videoInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // To add a field, append it here and at the same position in the Parcel constructor. A
        // mismatch shifts every later read, because the parcel holds no field names.
        dest.writeInt(this.momentId);
        dest.writeString(this.thumbnail);
        dest.writeString(this.content);
        dest.writeLong(this.addTime);
        dest.writeInt(this.momentType);
        dest.writeParcelable(this.videoInfo, flags);
        dest.writeString(this.name);
    }

    /**
     * Reads momentId, thumbnail, content, addTime, momentType, videoInfo, name: the exact order
     * writeToParcel uses.
     */
    protected CustomDynamicExtra(Parcel in) {
        this.momentId = in.readInt();
        this.thumbnail = in.readString();
        this.content = in.readString();
        this.addTime = in.readLong();
        this.momentType = in.readInt();
        this.videoInfo = in.readParcelable(CustomVideoInfo.class.getClassLoader());
        this.name = in.readString();
    }

    public static final Creator<CustomDynamicExtra> CREATOR = new Creator<CustomDynamicExtra>() {
        @Override
        public CustomDynamicExtra createFromParcel(Parcel source) {
            return new CustomDynamicExtra(source);
        }

        @Override
        public CustomDynamicExtra[] newArray(int size) {
            return new CustomDynamicExtra[size];
        }
    };
}
