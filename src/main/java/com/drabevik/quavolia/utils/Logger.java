/*
 * Writes messages to the Android log under one fixed tag at info, debug or error level. A null or
 * empty message is replaced by a fixed placeholder, so each call writes a line.
 */
package com.drabevik.quavolia.utils;

import android.util.Log;

public class Logger {
	private static final String LOG_TAG = "quavolia";
	public static void logInfo(String msg) {
		if (msg != null && msg.length() > 0) {				
			Log.i(LOG_TAG,""+msg);
		} else {
			Log.i(LOG_TAG,"LOG没有内容");
		}
	}
	
	public static void logDebug(String msg) {
		if (msg != null && msg.length() > 0) {			
			Log.d(LOG_TAG,""+msg);
		} else {
			Log.d(LOG_TAG,"LOG没有内容");
		}
	}
	
	public static void logError(String msg) {
		if (msg != null && msg.length() > 0) {			
			Log.e(LOG_TAG,""+msg);
		} else {
			Log.e(LOG_TAG,"LOG没有内容");
		}
	}
}
