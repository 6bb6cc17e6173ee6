/*
 * A Parcelable with no fields: writeToParcel writes nothing and CREATOR returns a fresh instance,
 * so any instance unparcels as an empty bean. Any field added must be written and read back in the
 * same order in both places.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The auto-greeting set up by the user, carried in a message's extra.
 */
public class AutoGreetContentBean implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AutoGreetContentBean> CREATOR = new Creator<AutoGreetContentBean>() {
        @Override
        public AutoGreetContentBean createFromParcel(Parcel source) {
            return new AutoGreetContentBean();
        }

        @Override
        public AutoGreetContentBean[] newArray(int size) {
            return new AutoGreetContentBean[size];
        }
    };
}
