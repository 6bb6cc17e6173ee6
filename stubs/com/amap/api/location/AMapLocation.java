/* Stand-in for the AMap location SDK's fix (see AMapLocationClient): error code 0 for a fix. */
package com.amap.api.location;

/**
 * Unlike the SDK's class, which extends android.location.Location, this one holds only three
 * fields.
 */
public class AMapLocation {
    private final int errorCode;
    private final double longitude;
    private final double latitude;

    AMapLocation(int errorCode, double longitude, double latitude) {
        this.errorCode = errorCode;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + errorCode + ", longitude=" + longitude + ", latitude=" + latitude + "}";
    }
}
