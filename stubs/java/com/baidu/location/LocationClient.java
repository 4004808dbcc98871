/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (location service,
 * can't be had here). start() answers the registered listeners once, on the main looper,
 * with a location that has no fix (see BDLocation); stop() ends the request.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption;
    private boolean mStarted;
    private Runnable mPendingAnswer;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /**
     * Only one answer is posted, always without a fix, and the option's scan span is ignored.
     * Baidu's client locates the device and repeats when the scan span is 1000 ms or more.
     */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mPendingAnswer = new Runnable() {
            @Override
            public void run() {
                if (!mStarted || mPendingAnswer != this) {
                    return;
                }
                mPendingAnswer = null;
                BDLocation location = new BDLocation();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        };
        mHandler.post(mPendingAnswer);
    }

    public void stop() {
        mStarted = false;
        mPendingAnswer = null;
    }

    public boolean isStarted() {
        return mStarted;
    }
}
