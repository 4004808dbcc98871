/*
 * Shows short toasts at the bottom of the screen through one reused Toast, replacing its text when
 * calls come quickly. It cancels and drops the toast one second after the last call.
 */
package com.drabevik.quavolia.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	private static Toast mToast;
	private static Handler mHandler=new Handler();
	private static Runnable r=new Runnable() {
		@Override
		public void run() {			
			mToast.cancel(); 
			mToast=null;
		}
	};
	public static void show(Context context,String info){
		// Removing the pending cancel first restarts the one-second window, so rapid calls keep
		// reusing the same toast.
		mHandler.removeCallbacks(r);
		if(mToast==null){
			mToast=Toast.makeText(context, info, Toast.LENGTH_SHORT);
			mToast.setText(info);
			mToast.setDuration(Toast.LENGTH_SHORT);     //显示时间
			mToast.setGravity(Gravity.BOTTOM,0,150);
		}else{
			mToast.setText(info);
		}
		mHandler.postDelayed(r, 1000);
		mToast.show();
	}
}
