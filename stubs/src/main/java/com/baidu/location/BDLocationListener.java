package com.baidu.location;

/*
 * Stand-in for the device location service's callback (com.baidu.location.BDLocationListener),
 * which no registry serves.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
