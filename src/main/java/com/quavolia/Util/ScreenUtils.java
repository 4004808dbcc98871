/*
 * Returns the default display's width or height in pixels, read through the window service; both
 * values follow the current orientation.
 */
package com.quavolia.Util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
	public static int getScreenW(Context mContext)
	{
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}
	public static int getScreenH(Context mContext)
	{
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getHeight();
	}
}
