/*
 * Shows short toasts through one shared Toast, created on the first call with the application
 * context. Later calls change its text and show it again, so messages replace one another rather
 * than queue.
 */
package com.drabevik.quavolia.utils;

import android.widget.Toast;

import com.drabevik.quavolia.QuavoliaApplication;

/**
 * Toast统一管理类
 *
 */
public class T {

    public static void show( CharSequence message)
    {
    	if (toast == null)
        {
            toast = Toast.makeText(QuavoliaApplication.context, message, Toast.LENGTH_SHORT);
        } else
        {
            toast.setText(message);
        }
        toast.show();
    }

    private static Toast toast;

}
