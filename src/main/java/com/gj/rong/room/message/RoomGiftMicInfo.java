/*
 * Mic-position data with a position, a user id and a charm value, mapped from JSON by Gson and
 * copied through a Parcel as position, uid, charm in that order. Its only declared constructor is
 * protected and reads a Parcel, so code outside the package and its subclasses cannot call new on
 * it.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoomGiftMicInfo implements Parcelable {

	@SerializedName("position")
	public int position;

	@SerializedName("uid")
	public String uid;

	@SerializedName("charm")
	public int charm;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.position);
		dest.writeString(this.uid);
		dest.writeInt(this.charm);
	}

	protected RoomGiftMicInfo(Parcel in) {
		this.position = in.readInt();
		this.uid = in.readString();
		this.charm = in.readInt();
	}

	public static final Parcelable.Creator<RoomGiftMicInfo> CREATOR = new Parcelable.Creator<RoomGiftMicInfo>() {
		@Override
		public RoomGiftMicInfo createFromParcel(Parcel source) {
			return new RoomGiftMicInfo(source);
		}

		@Override
		public RoomGiftMicInfo[] newArray(int size) {
			return new RoomGiftMicInfo[size];
		}
	};
}
