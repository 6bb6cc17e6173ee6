/*
 * Mount record holding an id, a name, an action and per-platform asset strings (plain and SVGA for
 * iOS and Android, plus VAP for Android), exposed through plain getters and setters. Gson fills
 * the private fields from the annotated JSON keys, while Parcel support lets the object travel
 * inside Android bundles and intents. writeToParcel and the protected Parcel constructor form a
 * matched pair that handles the eight strings in one fixed order.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MountData implements Parcelable {
    @SerializedName("mountId")
    private String mountId;
    @SerializedName("mountName")
    private String mountName;
    @SerializedName("mountAction")
    private String mountAction;
    @SerializedName("iosMount")
    private String iosMount;
    @SerializedName("androidMount")
    private String androidMount;
    @SerializedName("iosSvgaMount")
    private String iosSvgaMount;
    @SerializedName("androidSvgaMount")
    private String androidSvgaMount;
    @SerializedName("androidVapMount")
    private String androidVapMount;
    /**
     * Needed because declaring the Parcel constructor removes the implicit default constructor;
     * empty instances are created through this one.
     */
    public MountData() {

    }
    public String getAndroidMount() {
        return androidMount;
    }
    public String getAndroidSvgaMount() {
        return androidSvgaMount;
    }
    public String getAndroidVapMount() {
        return androidVapMount;
    }
    public String getIosMount() {
        return iosMount;
    }
    public String getIosSvgaMount() {
        return iosSvgaMount;
    }
    public String getMountAction() {
        return mountAction;
    }
    public String getMountId() {
        return mountId;
    }
    public String getMountName() {
        return mountName;
    }
    public void setAndroidMount(String androidMount) {
        this.androidMount = androidMount;
    }
    public void setAndroidSvgaMount(String androidSvgaMount) {
        this.androidSvgaMount = androidSvgaMount;
    }
    public void setAndroidVapMount(String androidVapMount) {
        this.androidVapMount = androidVapMount;
    }
    public void setIosMount(String iosMount) {
        this.iosMount = iosMount;
    }
    public void setIosSvgaMount(String iosSvgaMount) {
        this.iosSvgaMount = iosSvgaMount;
    }
    public void setMountAction(String mountAction) {
        this.mountAction = mountAction;
    }
    public void setMountId(String mountId) {
        this.mountId = mountId;
    }
    public void setMountName(String mountName) {
        this.mountName = mountName;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes id, name, action, iOS, Android, iOS SVGA, Android SVGA and Android VAP in that order;
     * a null string is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mountId);
        dest.writeString(mountName);
        dest.writeString(mountAction);
        dest.writeString(iosMount);
        dest.writeString(androidMount);
        dest.writeString(iosSvgaMount);
        dest.writeString(androidSvgaMount);
        dest.writeString(androidVapMount);
    }
    /**
     * Must read in the exact write order: because every slot is a String, swapping two lines gives
     * no error and instead silently puts, say, the iOS asset into the Android field.
     */
    protected MountData(Parcel in) {
        mountId = in.readString();
        mountName = in.readString();
        mountAction = in.readString();
        iosMount = in.readString();
        androidMount = in.readString();
        iosSvgaMount = in.readString();
        androidSvgaMount = in.readString();
        androidVapMount = in.readString();
    }
    /**
     * Static CREATOR that Parcel uses to rebuild MountData instances and arrays.
     */
    public static final Creator<MountData> CREATOR = new Creator<MountData>() {
        @Override
        public MountData createFromParcel(Parcel in) {
            return new MountData(in);
        }
        @Override
        public MountData[] newArray(int size) {
            return new MountData[size];
        }
    };
}
