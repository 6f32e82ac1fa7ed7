package com.baidu.location;

/*
 * Stand-in for the device location service's result (com.baidu.location.BDLocation), which no
 * registry serves. LocationClient fills it from the platform's last known location: the type
 * says which provider gave the fix (or that there was none), city and province come from the
 * platform's Geocoder.
 */
public class BDLocation {

    /** Fix from the GPS provider. */
    public static final int TypeGpsLocation = 1;
    /** Fix from the network provider. */
    public static final int TypeNetWorkLocation = 2;
    /** Fix kept by another provider (fused, passive). */
    public static final int TypeOffLineLocation = 3;
    /** No fix available (no provider had one, or location is not permitted). */
    static final int TypeNone = 0;

    private final int mLocType;
    private final String mCity;
    private final String mProvince;

    BDLocation(int locType, String city, String province) {
        mLocType = locType;
        mCity = city;
        mProvince = province;
    }

    public int getLocType() {
        return mLocType;
    }

    /** The city, or null when unknown. */
    public String getCity() {
        return mCity;
    }

    /** The province, or null when unknown. */
    public String getProvince() {
        return mProvince;
    }
}
