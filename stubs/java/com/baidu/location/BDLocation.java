/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (location service, can't
 * be had here). Only the answer without a fix is ever made: type TypeCriteriaException (62),
 * no city, and the SDK's "unknown" coordinates (Double.MIN_VALUE).
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private int mLocType = TypeCriteriaException;
    private double mLatitude = Double.MIN_VALUE;
    private double mLongitude = Double.MIN_VALUE;
    private String mCity;

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mCity;
    }
}
