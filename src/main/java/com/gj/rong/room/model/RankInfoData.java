/*
 * Holds a ranking entry's head picture and family frame, filled from JSON by their Gson names and
 * passed through a Parcel. writeToParcel and the Parcel constructor handle headPic, then
 * familyFrame, and that order must stay matched.
 */
package com.gj.rong.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RankInfoData implements Parcelable {
    @SerializedName("headPic")
    public String headPic;

    @SerializedName("familyFrame")
    public String familyFrame;

    public RankInfoData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel's string methods write a null string as null and read it back as null.
        dest.writeString(this.headPic);
        dest.writeString(this.familyFrame);
    }

    protected RankInfoData(Parcel in) {
        this.headPic = in.readString();
        this.familyFrame = in.readString();
    }

    public static final Parcelable.Creator<RankInfoData> CREATOR = new Parcelable.Creator<RankInfoData>() {
        @Override
        public RankInfoData createFromParcel(Parcel source) {
            return new RankInfoData(source);
        }

        @Override
        public RankInfoData[] newArray(int size) {
            return new RankInfoData[size];
        }
    };
}
