/*
 * Holds one process-wide Context stored by init(); getContext() throws a RuntimeException if
 * init() has not stored a non-null value first.
 */
package com.quavolia.model;

import android.content.Context;

/**
 * 需要初始化此类提供Application上下文
 */
public class ModelInit {
    private static Context context;

    public static void init(Context context) {
        ModelInit.context = context;
    }

    public static Context getContext() {
        if (context == null) {
            throw new RuntimeException("Mode模块没有初始化");
        }
        return context;
    }

}
