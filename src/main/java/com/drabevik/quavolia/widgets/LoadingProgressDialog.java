/*
 * A loading dialog built from its own layout: a message TextView and an ImageView whose frame
 * animation runs while the dialog is showing. The layout is inflated in the constructor but
 * attached in onCreate, and the type chosen at construction decides whether the window dims what
 * lies behind it. create builds a configured dialog, and both show methods also display it.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.quavolia.R;

public class LoadingProgressDialog extends SafeProgressDialog {

	private TextView mTextView;
	private View mView;
	private Context mContext;
	private ImageView mImageView;
	private AnimationDrawable mAnimDrawable;
	private int mType;

	public LoadingProgressDialog(Context context, int theme, int type) {
		super(context, theme);
		mContext = context;
		mType = type;

		// Inflating here, before onCreate, lets setMessage fill the text before the dialog is
		// first shown.
		mView = View.inflate(mContext, R.layout.dialog_loading_progress, null);
		mTextView = (TextView) mView.findViewById(R.id.progress_dialog_text);
		mImageView = (ImageView) mView.findViewById(R.id.progress_dialog_anim);
		// The layout must give this ImageView an AnimationDrawable background, or this cast
		// throws.
		mAnimDrawable = (AnimationDrawable) mImageView.getBackground();

		setCanceledOnTouchOutside(true);
	}

	public void startAnim() {
		mAnimDrawable.start();
	}

	public void stopAnim() {
		mAnimDrawable.stop();
	}
	
	/**
	 * Builds the dialog without showing it. A null message leaves the layout's own text in place,
	 * and isCancelable governs both the back key and touches outside.
	 */
	public static LoadingProgressDialog create(Context context,
			CharSequence charSequence, boolean isCancelable, int type,
			DialogInterface.OnCancelListener onCancelListener) {
		int styleId = R.style.loadingTipsDialog;

		LoadingProgressDialog wpd = new LoadingProgressDialog(context, styleId,
				type);
		if (charSequence != null) {
			wpd.setMessage(charSequence);
		}
		wpd.setCancelable(isCancelable);
		wpd.setOnCancelListener(onCancelListener);
		wpd.setCanceledOnTouchOutside(isCancelable);
		return wpd;
	}

	public static LoadingProgressDialog show(Context context,
			CharSequence charSequence, boolean isCancelable, int type,
			DialogInterface.OnCancelListener onCancelListener) {
		LoadingProgressDialog wpd = create(context, charSequence, isCancelable,
				type, onCancelListener);
		wpd.show();
		return wpd;
	}

	/**
	 * Shorthand for a dimmed (type 0), cancelable dialog with no message and no cancel listener.
	 */
	public static LoadingProgressDialog show(Context context)
    {
      return show(context, null, true, 0, null);
    }
	
	/**
	 * Hides the animated image so only the message shows.
	 */
	public final void setProgressGone() {
		if (mImageView != null) {
			mImageView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void show() {

		// The animation starts only after the window is shown. dismiss stops it after the window
		// closes.
		super.show();
		startAnim();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		stopAnim();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView,
				new ViewGroup.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT));
		// The dialog spans the screen width and wraps its content's height;
		// onWindowAttributesChanged applies the changed params.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Only type 0 dims what lies behind, by this amount. Other types keep the theme's window
		// settings.
		if (this.mType == 0) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			params.dimAmount = 0.65F;
		}
		onWindowAttributesChanged(params);
	}

	/**
	 * Keeps the back key and outside-touch cancelling in step, including when create calls it.
	 */
	@Override
	public final void setCancelable(boolean isCancelable) {
		super.setCancelable(isCancelable);
		setCanceledOnTouchOutside(isCancelable);
	}

	/**
	 * Writes into this dialog's own TextView and does not call super, so the superclass never sees
	 * the message.
	 */
	@Override
	public final void setMessage(CharSequence charSequence) {
		mTextView.setText(charSequence);
	}

}
