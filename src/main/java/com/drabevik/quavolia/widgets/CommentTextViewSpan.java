/*
 * Clickable span for comment text that draws in a fixed color without underline and, when tapped,
 * passes the strings given at construction to the registered callback.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 评论内容 添加上href
 */
public class CommentTextViewSpan extends ClickableSpan {

	private Context context;
	private String name;
	private String[] params;

	public CommentTextViewSpan(Context context, String name,
			String... params) {
		this.context = context;
		this.name = name;
		// Varargs arrive as an array, empty when no extra strings are given; it goes to the
		// callback unchanged.
		this.params = params;
	}

	@Override
	public void updateDrawState(TextPaint ds) { // 改变样式
		super.updateDrawState(ds);
		ds.setColor(Color.parseColor("#587eab"));
		ds.setUnderlineText(false); // 去掉下划线
	}

	@Override
	public void onClick(View widget) {
		// With no listener set, a tap does nothing.
		if (mOnClickListener != null) { // 执行对应点击动作
			mOnClickListener.onClick(params);
		}
	}

	private OnClickListener mOnClickListener; // 点击事件回调接口

	public interface OnClickListener {
		void onClick(String[] params);
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

}
