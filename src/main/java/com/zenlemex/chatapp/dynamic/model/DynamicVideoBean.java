/*
 * Describes a post's video: a status code, the video URL, a cover image URL, an optional thumbnail
 * URL, and a playback position. All five fields pass through the Parcel in a fixed order, so the
 * position is kept when the bean is parcelled or deep-copied along with its post.
 */
package com.zenlemex.chatapp.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DynamicVideoBean implements Parcelable {
    @SerializedName("status")
    private int status;
    @SerializedName("videoUrl")
    private String videoUrl;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("thumbUrl")
    private String thumbUrl;

    private int currentPosition;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Falls back to imgUrl when thumbUrl is null or empty: with thumbUrl "" and imgUrl "a.jpg" it
     * returns "a.jpg". The result is still null when imgUrl is null too.
     */
    public String getThumbUrl() {
        if (thumbUrl == null || thumbUrl.length() == 0) {
            return imgUrl;
        }
        return thumbUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.videoUrl);
        dest.writeString(this.imgUrl);
        dest.writeString(this.thumbUrl);
        dest.writeInt(this.currentPosition);
    }

    public DynamicVideoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the five values in the order writeToParcel wrote them: status, videoUrl, imgUrl,
     * thumbUrl, currentPosition.
     */
    protected DynamicVideoBean(Parcel in) {
        this.status = in.readInt();
        this.videoUrl = in.readString();
        this.imgUrl = in.readString();
        this.thumbUrl = in.readString();
        this.currentPosition = in.readInt();
    }

    public static final Parcelable.Creator<DynamicVideoBean> CREATOR = new Parcelable.Creator<DynamicVideoBean>() {
        @Override
        public DynamicVideoBean createFromParcel(Parcel source) {
            return new DynamicVideoBean(source);
        }

        @Override
        public DynamicVideoBean[] newArray(int size) {
            return new DynamicVideoBean[size];
        }
    };
}
