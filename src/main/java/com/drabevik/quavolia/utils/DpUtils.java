package com.drabevik.quavolia.utils;

import android.content.Context;

/**
 * dp与px的换算
 */
public class DpUtils {

    /**
     * Rounds to the nearest pixel: 3dp at density 1.5 gives 5px.
     */
    public static int dip2px(Context context, float dipValue) {
        return UiUtil.dip2px(context, dipValue);
    }
}
