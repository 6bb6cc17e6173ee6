/*
 * Holds a two-string notification model: the text content and the jumpKey. Gson fills it from the
 * keys "content" and "jumpKey". It is parceled as those two strings, content first, and the Parcel
 * constructor reads them back in that order.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomNotifyModel implements Parcelable {

    @SerializedName("content")
    public String content;
    @SerializedName("jumpKey")
    public String jumpKey;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CustomNotifyModel{" +
                "content='" + content + '\'' +
                ", jumpKey='" + jumpKey + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.jumpKey);
    }

    public CustomNotifyModel() {
    }

    protected CustomNotifyModel(Parcel in) {
        this.content = in.readString();
        this.jumpKey = in.readString();
    }

    public static final Creator<CustomNotifyModel> CREATOR = new Creator<CustomNotifyModel>() {
        @Override
        public CustomNotifyModel createFromParcel(Parcel source) {
            return new CustomNotifyModel(source);
        }

        @Override
        public CustomNotifyModel[] newArray(int size) {
            return new CustomNotifyModel[size];
        }
    };
}
