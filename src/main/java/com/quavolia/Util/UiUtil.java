/*
 * Wraps toasts and a confirm dialog. DialogEnquire shows an AlertDialog first and then replaces
 * its window content with a custom layout. Cancel only dismisses the dialog, while confirm
 * dismisses it and then calls the caller's listener.
 */
package com.quavolia.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavolia.lib.R;

public class UiUtil {

	public static void ToastShort(Context context, String str) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void ToastLong(Context context, String str) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 确认框
	 * 定义全局变量
	 */
	private static AlertDialog enquireDialog;
	public static AlertDialog DialogEnquire(Context context, String msg, final View.OnClickListener listener) {
		enquireDialog = new AlertDialog.Builder(context).show();
		// The listeners capture this local copy, so each dialog dismisses itself even after a
		// later call has replaced the static enquireDialog.
		final AlertDialog dialog = enquireDialog;
		// Content is set after show(), since AlertDialog installs its own content when first shown
		// and would overwrite anything set earlier.
		enquireDialog.getWindow().setContentView(R.layout.dialog_enquire);
		enquireDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		TextView content = (TextView) enquireDialog.findViewById(R.id.content);
		content.setText(msg);
		Button cancel = (Button) enquireDialog.findViewById(R.id.cancel);
		Button confirm = (Button) enquireDialog.findViewById(R.id.confirm);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});//取消监听事件
		//确定点击事件回调给调用方
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Dismisses before calling back, and the listener gets the confirm button as its
				// view. A null listener throws here, but only when confirm is tapped.
				listener.onClick(view);
			}
		});
		return enquireDialog;
	}

	private static AlertDialog editDialog;

	private static AlertDialog profileDialog;

	private static AlertDialog radioDialog;
}
