/*
 * Holds the thumbnail URL of a moment's video and parcels that single string, so
 * CustomDynamicExtra can carry it through writeParcelable.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class CustomVideoInfo implements Parcelable {

    /**
     * writeString and readString carry a null through the parcel unchanged, and toString then
     * prints null inside the quotes.
     */
    @Nullable
    @SerializedName("thumbUrl")
    public String thumbUrl;

    public CustomVideoInfo() {

    }

    @Override
    public String toString() {
        return "CustomVideoInfo{" +
                "thumbUrl='" + thumbUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumbUrl);
    }

    protected CustomVideoInfo(Parcel in) {
        this.thumbUrl = in.readString();
    }

    public static final Creator<CustomVideoInfo> CREATOR = new Creator<CustomVideoInfo>() {
        @Override
        public CustomVideoInfo createFromParcel(Parcel source) {
            return new CustomVideoInfo(source);
        }

        @Override
        public CustomVideoInfo[] newArray(int size) {
            return new CustomVideoInfo[size];
        }
    };
}
