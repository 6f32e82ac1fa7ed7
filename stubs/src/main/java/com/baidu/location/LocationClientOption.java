package com.baidu.location;

/*
 * Stand-in for the device location service's request options
 * (com.baidu.location.LocationClientOption), which no registry serves. Of the options the app
 * sets, this stand-in uses two: setIsNeedAddress (look up city and province with the Geocoder)
 * and setOpenGps (whether the GPS provider's fix may be used). The others have nothing to act on
 * here, since LocationClient reports the platform's last known location once per start(): they
 * are accepted and have no effect.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean mIsNeedAddress;
    boolean mOpenGps;

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
