/*
 * Holds one post image as a full-size URL and a thumbnail URL, read by Gson and parcelled as two
 * strings, thumbUrl first and then imgUrl. It serves the BaseImageBean URL getters from its own
 * fields.
 */
package com.zenlemex.chatapp.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DynamicImageBean extends BaseImageBean implements Parcelable {
    @SerializedName("thumbUrl")
    public String thumbUrl;
    @SerializedName("imgUrl")
    public String imgUrl;

    public DynamicImageBean() {
    }

    /**
     * Leaves thumbUrl null, so only the full-size URL is set.
     */
    public DynamicImageBean(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumbUrl);
        dest.writeString(this.imgUrl);
    }

    /**
     * Reads in the write order, thumbUrl then imgUrl; swapping the reads would swap the two URLs.
     */
    protected DynamicImageBean(Parcel in) {
        this.thumbUrl = in.readString();
        this.imgUrl = in.readString();
    }

    public static final Parcelable.Creator<DynamicImageBean> CREATOR = new Parcelable.Creator<DynamicImageBean>() {
        @Override
        public DynamicImageBean createFromParcel(Parcel source) {
            return new DynamicImageBean(source);
        }

        @Override
        public DynamicImageBean[] newArray(int size) {
            return new DynamicImageBean[size];
        }
    };
}
