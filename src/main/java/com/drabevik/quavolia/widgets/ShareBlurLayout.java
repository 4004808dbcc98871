/*
 * Shows a panel of four share buttons over a blurred backdrop. applyBlur takes the window's
 * drawing cache, a gradient it draws itself, or a given bitmap. It crops off the height above the
 * content area, shrinks the image by 18 and blurs it with FastBlur. The result becomes the
 * background of bgLinearLayout, and then show slides the buttons up from 2200 pixels with
 * staggered durations. Tapping the background calls hide, which slides the buttons back down and,
 * when the last animation ends or is cancelled, clears the background and hides every view. Only
 * the two-argument constructor inflates the layout and binds the views.
 */
package com.drabevik.quavolia.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.ShareBlurActivity;
import com.drabevik.quavolia.utils.FastBlur;

public class ShareBlurLayout extends LinearLayout
{
	private LinearLayout mBGLinearLayout;
	private TextView mShare_wxTextView;
	private TextView mShare_pyqTextView;
	private TextView mShare_wbTextView;
	private TextView mShare_qqTextView;
	/**
	 * Cast to Activity in applyBlur and getOtherHeight, and to ShareBlurActivity in hide, so it
	 * has to be one.
	 */
	private Context mContext;

	/**
	 * Each button's animation runs sp ms longer than the one before: 300, 450, 600 and 750 ms; y
	 * is the off-screen translation in pixels.
	 */
	final int duration = 300;
	final int sp = 150;
	final int y = 2200;
	/**
	 * When true, hide also finishes the hosting ShareBlurActivity.
	 */
	public boolean finish = false;

	/**
	 * Stores the context only; it inflates nothing, so every view field stays null.
	 */
	public ShareBlurLayout(Context context)
	{
		super(context);
		mContext = context;
	}

	public boolean isFinish()
	{
		return finish;
	}

	public void setFinish(boolean finish)
	{
		this.finish = finish;
	}

	public ShareBlurLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_share_layout, this);
		mBGLinearLayout = (LinearLayout) findViewById(R.id.bgLinearLayout);
		mShare_wxTextView = (TextView) findViewById(R.id.share_wxTextView);
		mShare_pyqTextView = (TextView) findViewById(R.id.share_pyqTextView);
		mShare_wbTextView = (TextView) findViewById(R.id.share_wbTextView);
		mShare_qqTextView = (TextView) findViewById(R.id.share_qqTextView);

		mShare_wxTextView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});

		// The background tap listener is left off in the layout editor preview.
		if (!isInEditMode())
		{
			mBGLinearLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hide();
				}
			});
		}
	}

	public void show()
	{
		mShare_wxTextView.setVisibility(View.VISIBLE);
		// Same start offset but longer durations, so the buttons arrive one after another.
		ObjectAnimator.ofFloat(mShare_wxTextView, "translationY", y, 0).setDuration(duration).start();

		mShare_pyqTextView.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(mShare_pyqTextView, "translationY", y, 0).setDuration(duration + sp).start();

		mShare_wbTextView.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(mShare_wbTextView, "translationY", y, 0).setDuration(duration + sp * 2).start();

		mShare_qqTextView.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(mShare_qqTextView, "translationY", y, 0).setDuration(duration + sp * 3).start();
	}

	public void hide()
	{
		ObjectAnimator.ofFloat(mShare_wxTextView, "translationY", 0, y).setDuration(duration).start();

		ObjectAnimator.ofFloat(mShare_pyqTextView, "translationY", 0, y).setDuration(duration + sp).start();

		ObjectAnimator.ofFloat(mShare_wbTextView, "translationY", 0, y).setDuration(duration + sp * 2).start();

		// The listener goes only on the longest animation, so cleanup waits until all four have
		// finished.
		ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(mShare_qqTextView, "translationY", 0, y).setDuration(duration + sp * 3);
		mObjectAnimator.start();

		mObjectAnimator.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator arg0)
			{

			}

			@Override
			public void onAnimationRepeat(Animator arg0)
			{

			}

			@Override
			public void onAnimationEnd(Animator arg0)
			{
				// Drops the blurred bitmap before the views are hidden.
				mBGLinearLayout.setBackgroundDrawable(null);
				mShare_wxTextView.setVisibility(View.GONE);
				mShare_pyqTextView.setVisibility(View.GONE);
				mShare_wbTextView.setVisibility(View.GONE);
				mShare_qqTextView.setVisibility(View.GONE);
				mBGLinearLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator arg0)
			{
				mBGLinearLayout.setBackgroundDrawable(null);
				mShare_wxTextView.setVisibility(View.GONE);
				mShare_pyqTextView.setVisibility(View.GONE);
				mShare_wbTextView.setVisibility(View.GONE);
				mShare_qqTextView.setVisibility(View.GONE);
				mBGLinearLayout.setVisibility(View.GONE);
			}
		});

		// Checked right after the animations start, not inside the listener.
		if (isFinish())
		{
			((ShareBlurActivity) mContext).finish();
		}
	}

	public void applyBlur(boolean bg)
	{
		mBGLinearLayout.setVisibility(View.VISIBLE);

		View view = ((Activity) mContext).getWindow().getDecorView();
		// The drawing cache is built here because the false branch reads the current screen from
		// it.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);

		Bitmap screen = null;
		// When bg is true, a full-size diagonal gradient between two colour resources, mirrored,
		// replaces the screenshot.
		if (bg)
		{
			screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(screen);
			final Paint paint = new Paint();
			LinearGradient linearGradient = new LinearGradient(0, 0, view.getWidth(), view.getHeight(),
					mContext.getResources().getColor(R.color.shares), mContext.getResources().getColor(R.color.sharen),
					Shader.TileMode.MIRROR);
			paint.setShader(linearGradient);
			canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), paint);
		} else
		{
			screen = view.getDrawingCache();
		}
		int otherHeight = this.getOtherHeight(); // 把状态栏＋标题栏的高度减掉
		// For a 1920-pixel-tall decor and otherHeight 75, this keeps the 1845 rows starting at row
		// 75.
		Bitmap cropped = Bitmap.createBitmap(screen, 0, otherHeight, screen.getWidth(), screen.getHeight() - otherHeight);

		blur(cropped, mBGLinearLayout, otherHeight);
		show();
	}

	public void applyBlur(Bitmap bmp)
	{
		mBGLinearLayout.setVisibility(View.VISIBLE);

		int otherHeight = this.getOtherHeight();
		Bitmap cropped = Bitmap.createBitmap(bmp, 0, otherHeight, bmp.getWidth(), bmp.getHeight() - otherHeight);

		blur(cropped, mBGLinearLayout, otherHeight);
		show();
	}

	@SuppressLint("NewApi")
	private void blur(Bitmap bkg, View view, int otherHeight)
	{
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int displayWidth = windowManager.getDefaultDisplay().getWidth();
		// On a 1080x1920 display with otherHeight 75, the overlay is (int)(1080/18)=60 by
		// (int)(1845/18)=102 pixels.
		int displayHeight = windowManager.getDefaultDisplay().getHeight() - otherHeight;
		float scaleFactor = 18;
		float radius = 40;
		int X = 0;
		int Y = 0;

		Bitmap overlay = Bitmap.createBitmap((int) (displayWidth / scaleFactor), (int) (displayHeight / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// X and Y are zero, so the translate is a no-op; the scale draws bkg at 1/18 size with
		// bitmap filtering.
		canvas.translate(-X / scaleFactor, -Y / scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		// Blurring the small bitmap keeps the 40-pixel radius cheap; stretching it back up as a
		// background softens it further.
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
	}

	// 获得状态栏＋标题栏的高度
	private int getOtherHeight()
	{
		// Status bar height is the visible frame's top, and the title bar is the content top minus
		// that, so the sum equals the content view's top.
		Rect frame = new Rect();
		((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int contentTop = ((Activity) mContext).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		// 标题栏
		int titleBarHeight = contentTop - statusBarHeight;
		return statusBarHeight + titleBarHeight;
	}
}
