/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (location
 * service, can't be had here).
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
