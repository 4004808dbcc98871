/*
 * Shows a full-width loading dialog built from an inflated layout with a message TextView and an
 * ImageView whose background AnimationDrawable plays while the dialog is up. The constructor
 * inflates and caches the views. The static create and show factories apply the message and cancel
 * settings. The show and dismiss overrides start and stop the animation together with the window,
 * and onCreate installs the cached view and, for type 0, dims what lies behind.
 */
package com.raldevan.quavolia.ui.widgets;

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
    public LoadingProgressDialog(Context context, int theme, int type) {
        super(context, theme);

        mContext = context;
        mType = type;

        mView = View.inflate(mContext, R.layout.dialog_loading_progress, null);
        mTextView = (TextView) mView.findViewById(R.id.progress_dialog_text);
        mImageView = (ImageView) mView.findViewById(R.id.progress_dialog_anim);
        // The cast requires the layout's ImageView background to be an AnimationDrawable; any
        // other drawable throws ClassCastException here.
        mAnimDrawable = (AnimationDrawable) mImageView.getBackground();
        
        // Outside-touch cancelling defaults to on; create replaces it with its cancelable
        // argument.
        setCanceledOnTouchOutside(true);
    }
    
    public void startAnim() {
    	mAnimDrawable.start();
    }
    
    public void stopAnim() {
    	mAnimDrawable.stop();
    }

    public static LoadingProgressDialog create(Context context, CharSequence message, boolean cancelable, int type,
                                               DialogInterface.OnCancelListener cancelListener) {
        int theme = R.style.loadingTipsDialog;

        LoadingProgressDialog progressDialog = new LoadingProgressDialog(context, theme, type);
        
        // With a null message the TextView keeps whatever text the layout gives it.
        if (message != null) {
            progressDialog.setMessage(message);
        }

        // setCancelable is the final override below, which already ties outside-touch cancelling
        // to the same flag.
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.setCanceledOnTouchOutside(cancelable);

        return progressDialog;
    }

    public static LoadingProgressDialog show(Context context, CharSequence message, boolean indeterminate,
                                             int type, DialogInterface.OnCancelListener cancelListener) {
        // The argument named indeterminate is passed on as cancelable. For example, show(context)
        // passes true, 0 and null, giving a cancelable, dimmed dialog with no cancel listener and
        // the layout's own text.
        LoadingProgressDialog progressDialog = create(context, message, indeterminate, type, cancelListener);
        progressDialog.show();

        return progressDialog;
    }
    
    public static LoadingProgressDialog show(Context context) {
        LoadingProgressDialog progressDialog = show(context, null, true, 0, null);
        return progressDialog;
    }

    public final void setProgressGone() {
        if (mImageView != null) {
            mImageView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void show() {
        super.show();
        // Every show, including the factory ones, starts the animation; dismiss stops it.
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
        setContentView(mView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The window spans the screen width and is as tall as its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        // Only type 0 adds the dim flag, at 0.65; any other type leaves the dim setting untouched.
        if (mType == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            params.dimAmount = 0.65f;
        }
        onWindowAttributesChanged(params);
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public final void setMessage(CharSequence message) {
        // Writes straight into the inflated TextView, so a message can be set before the dialog is
        // shown.
        mTextView.setText(message);
    }
    
    private Context 		mContext;
    /**
     * Fixed at construction and read only in onCreate to decide dimming.
     */
    private int         	mType;
    private ImageView 		mImageView;
    private TextView 		mTextView;
    private AnimationDrawable mAnimDrawable;
    private View 			mView;
}
