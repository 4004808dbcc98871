/*
 * Builds, without showing, two styled progress dialogs from layout resources: a full-size one and
 * one anchored near the bottom of the screen. Both set the message text on the inflated view
 * before creating the Dialog. Both refuse back-key and outside-touch cancellation, so the caller
 * must show and later dismiss them.
 */
package com.quavolia.Util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolia.lib.R;

/**
 * 自定义LoadingDialog 用于显示正在处理、载入等
 *
 */
public final class LoadingDialog {
	/**
	 * 实现 Loading Dialog
	 */
	public static Dialog createLoadingDialog(Context ctx,String msg) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View v = inflater.inflate(R.layout.generic_loading_dialog, null); // 得到加载视图
		TextView tvMsg = (TextView) v.findViewById(R.id.tvMsg);
		if(!TextUtils.isEmpty(msg)){
			tvMsg.setVisibility(View.VISIBLE);
			// A non-empty message gets an ellipsis appended, so "Loading" becomes "Loading...". An
			// empty or null message hides the TextView with GONE so it takes no space.
			tvMsg.setText(msg + "...");
		}else {
			tvMsg.setVisibility(View.GONE);
		}
		Dialog loadingDialog = new Dialog(ctx, R.style.generic_loading_dialog);// 创建自定义样式
		loadingDialog.setCancelable(false);// 不可以用"返回键"取消
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)); // 设置布局
		return loadingDialog;
	}

	/**
	 * 底部Dialog
	 */
	public static Dialog createBottomLoadingDialog(Context ctx,String msg){
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View v = inflater.inflate(R.layout.generic_login_loading_dialog, null); // 得到加载视图
		TextView tvMsg = (TextView) v.findViewById(R.id.tvMsg);
		// Unlike the full-size dialog, an empty message here keeps whatever text the layout
		// defines, and the view stays visible.
		if(!TextUtils.isEmpty(msg)){
			tvMsg.setText(msg);
		}
		Dialog loadingDialog = new Dialog(ctx, R.style.generic_loading_dialog);// 创建自定义样式
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		int paddingBottom = ctx.getResources().getDimensionPixelSize(R.dimen.generic_login_loading_dialog_padding_bottom);
		// With bottom gravity, y is the pixel offset up from the bottom edge, taken from a
		// dimension resource. These attributes take effect only once setAttributes is called
		// below.
		lp.y = paddingBottom;//设置y座标
		lp.alpha = 0.9f;//设置窗口透明度
		window.setAttributes(lp);
		loadingDialog.setCancelable(false);// 不可以用"返回键"取消
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)); // 设置布局
		return loadingDialog;
	}
}
