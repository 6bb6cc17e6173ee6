/*
 * Holds a content string and an isFirst flag, filled by Gson from "content" and "isFirst".
 * CustomExtra carries it as firstPaid, and a non-null value there makes CustomExtra.isEmpty return
 * false. It is parceled as the string followed by one byte.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FirstPaid implements Parcelable {

    @SerializedName("content")
    public String  content;
    @SerializedName("isFirst")
    public boolean isFirst;

    @Override
    public String toString() {
        return "FirstPaid{" +
                "content='" + content + '\'' +
                ", isFirst=" + isFirst +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        // The boolean goes out as one byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte(this.isFirst ? (byte) 1 : (byte) 0);
    }

    public FirstPaid() {
    }

    protected FirstPaid(Parcel in) {
        this.content = in.readString();
        this.isFirst = in.readByte() != 0;
    }

    public static final Creator<FirstPaid> CREATOR = new Creator<FirstPaid>() {
        @Override
        public FirstPaid createFromParcel(Parcel source) {
            return new FirstPaid(source);
        }

        @Override
        public FirstPaid[] newArray(int size) {
            return new FirstPaid[size];
        }
    };
}
