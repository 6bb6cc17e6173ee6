package com.gj.basemodule.utils;

import android.os.Parcel;
import android.os.Parcelable;

/** Deep copies of objects. */
public final class CloneUtils {
    private CloneUtils() {
    }

    /** A deep copy of a Parcelable: written into a Parcel and read back. */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T deepCopy(T object) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(object, 0);
            parcel.setDataPosition(0);
            return (T) parcel.readParcelable(object.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
