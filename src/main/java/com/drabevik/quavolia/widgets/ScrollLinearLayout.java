/*
 * Lets a LinearLayout that wraps a ScrollView be dragged past the ScrollView's top or bottom edge,
 * moving the whole layout by half the finger's travel through layout(). On release it either snaps
 * back or, when dragged far enough and a neighbouring item exists, slides away and reports a page
 * change. dispatchTouchEvent saves the resting bounds in normal on the first dragging move. It
 * compares the current top, and how far the bottom has lifted, against mTouchSlop to choose the
 * tip texts. On ACTION_UP it picks rollBackAnimation2, rollBackAnimation or animation.
 * setOrgEvaluate supplies the tip views and neighbour ids, and setOnPageListener the listener that
 * a finished page turn calls.
 */
package com.drabevik.quavolia.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.OrgEvaluate;

public class ScrollLinearLayout extends LinearLayout
{
	/**
	 * Last vertical touch position, reset on every MOVE, so delta is the step since the previous
	 * event, not since the press.
	 */
	private int mDownY;
	/**
	 * Resting bounds of this layout, captured on the first dragging MOVE and cleared after the
	 * snap-back; an empty rect means no drag is pending, which isNeedAnimation reads.
	 */
	private Rect normal = new Rect();
	/**
	 * First ScrollView child found in onFinishInflate; while it is null, no dragging happens.
	 */
	private ScrollView child;
	/**
	 * Pixel distance read from a dimension resource; a top or bottom displacement at or beyond it
	 * arms a page turn on release.
	 */
	private int mTouchSlop;// 最小滑动距离
	/**
	 * Press position, kept for the whole gesture and used only to tell horizontal moves from
	 * vertical ones.
	 */
	private float mDownX1;
	private float mDownY1;
	private OnPageListener mOnPageListener;
	private TextView tvTop, tvBottom;
	/**
	 * Set by setOrgEvaluate; a value above zero means that neighbour exists, while zero (the
	 * default) disables that direction's page turn.
	 */
	private int next_comment_id, pre_comment_id;

	public ScrollLinearLayout(Context context)
	{
		super(context);
		mTouchSlop = context.getResources().getDimensionPixelSize(R.dimen.org_evaluate_detail_refresh_tip_height);
	}

	public ScrollLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTouchSlop = context.getResources().getDimensionPixelSize(R.dimen.org_evaluate_detail_refresh_tip_height);
	}

	@SuppressLint("NewApi")
	public ScrollLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mTouchSlop = context.getResources().getDimensionPixelSize(R.dimen.org_evaluate_detail_refresh_tip_height);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Only the first ScrollView child is kept; any later ones are ignored.
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			View view = getChildAt(i);
			if (view instanceof ScrollView)
			{
				child = (ScrollView) view;
				break;
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Read before any layout() call in this event, so the checks below see the position left
		// by the previous event.
		int top = getTop();
		int bottom = getBottom();
		int y = (int) ev.getY();
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mDownX1 = ev.getX();
			mDownY1 = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with more horizontal than vertical travel since the press goes straight to
			// the children, with no drag and no tip update.
			if (Math.abs(ev.getX() - mDownX1) > Math.abs(ev.getY() - mDownY1))
			{
				return super.dispatchTouchEvent(ev);
			}
			if (child != null)
			{
				// Positive when the finger moved up: going from y=300 to y=280 gives delta=20, and
				// each layout() below shifts by delta/2=10 pixels, so the layout follows at half
				// speed.
				int delta = mDownY - y;

				if (pre_comment_id > 0)
				{
					if (top > 0 && top < mTouchSlop)
					{
						if (tvTop != null)
						{
							tvTop.setText("下拉加载前一篇");
						}
					} else if (top >= mTouchSlop)
					{
						if (tvTop != null)
						{
							tvTop.setText("松开即显示");
						}
					}
				} else
				{
					if (tvTop != null)
					{
						tvTop.setText("已到第一篇评价");
					}
				}

				// Captured once per gesture, before the first shift, so normal holds the
				// undisplaced position.
				if (normal.isEmpty())
				{
					normal.set(getLeft(), getTop(), getRight(), getBottom());
				}
				// ScrollView at its top and finger moving down: pull the whole layout down.
				if (child.getScrollY() == 0 && delta < 0)
				{ // 到顶上滑
					layout(getLeft(), getTop() - delta / 2, getRight(), getBottom() - delta / 2);
				}

				// While already pulled down, an upward move shrinks the pull and consumes the
				// event, so the ScrollView does not scroll while the layout is offset.
				if (top > 0 && child.getScrollY() == 0 && delta > 0)
				{// 拉下了moveView 并且是向下脱动
					layout(getLeft(), getTop() - delta / 2, getRight(), getBottom() - delta / 2);
					return true;
				}
				if (next_comment_id > 0)
				{
					// How far the bottom has lifted above its resting bottom; for example,
					// normal.bottom 1000 and bottom 940 give 60.
					int tmpBottom = normal.bottom - bottom;
					if (tmpBottom > 0 && tmpBottom < mTouchSlop)
					{
						if (tvBottom != null)
						{
							tvBottom.setText("上拉加载后一篇");
						}
					} else if (tmpBottom >= mTouchSlop)
					{
						if (tvBottom != null)
						{
							tvBottom.setText("松开即显示");
						}
					}
				} else
				{
					if (tvBottom != null)
					{
						tvBottom.setText("已到最后一篇评价");
					}
				}
				// 底下
				View view = child.getChildAt(child.getChildCount() - 1);
				// When the last content child is no taller than the ScrollView's bottom
				// coordinate, every move shifts the layout, except a downward pull at the top,
				// which is already handled above.
				if (view.getHeight() <= child.getBottom() && !(child.getScrollY() == 0 && delta < 0))
				{ // 底下数据不足一屏
					layout(getLeft(), getTop() - delta / 2, getRight(), getBottom() - delta / 2);
				} else if (child.getScrollY() == view.getHeight() - child.getBottom()
						&& child.getScrollY() > 0)
				{// 上滑并且到第二页没数据了
					// At the end of the scrolled content, an upward finger lifts the layout
					// further.
					if (delta > 0)
					{
						layout(getLeft(), getTop() - delta / 2, getRight(), getBottom() - delta / 2);
					} else if (delta < 0)
					{// 上滑
						int topDown = getTop();
						// While moving back down from a lift, once top returns to zero or more,
						// events go to the children again so the ScrollView can scroll.
						if (topDown >= 0)// 回弹完成
						{
							return super.dispatchTouchEvent(ev);
						}
						layout(getLeft(), getTop() - delta / 2, getRight(), getBottom() - delta / 2);
					}
				}

			}
			mDownY = y;
			// Events reach the children only when the layout is not pulled down and not lifted;
			// otherwise this layout consumes them.
			if (top <= 0 && bottom >= normal.bottom)
			{
				return super.dispatchTouchEvent(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A pull-down is checked before a lift; with mTouchSlop 80 and top 95, a press on a
			// page that has a previous item starts rollBackAnimation2.
			if (top >= mTouchSlop && pre_comment_id > 0)
			{
				rollBackAnimation2();
				return true;
			}
			int tmpBottom = normal.bottom - bottom;
			if (tmpBottom >= mTouchSlop && next_comment_id > 0)
			{
				rollBackAnimation();
				return true;
			}
			if (isNeedAnimation())
			{
				animation();
			}
			// Still displaced after the snap-back starts: consume the release so the children get
			// no click.
			if (top > 0 || tmpBottom > 0)
			{
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void animation()
	{
		// Animates from the current offset to normal.top in 200 ms; when it ends, the real bounds
		// are set with top 0 and normal is cleared for the next gesture.
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, normal.top - getTop());
		ta.setDuration(200);
		ta.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				clearAnimation();
				layout(normal.left, 0, normal.right, normal.bottom);
				normal.setEmpty();
			}
		});
		startAnimation(ta);
	}

	public boolean isNeedAnimation()
	{
		return !normal.isEmpty();
	}

	public void rollBackAnimation()
	{
		// Slides the layout up by its own bottom over 500 ms, hides both tips, then reports page
		// 1.
		TranslateAnimation tranAnim = new TranslateAnimation(0, 0, 0f, -getBottom());
		tranAnim.setDuration(500);
		startAnimation(tranAnim);
		tranAnim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
				if (tvTop != null)
				{
					tvTop.setVisibility(View.INVISIBLE);
				}
				if (tvBottom != null)
				{
					tvBottom.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				mOnPageListener.onPageListener(1);
			}
		});
	}

	public void rollBackAnimation2()
	{
		// Slides the layout down by the ScrollView's height over 500 ms, hides both tips, then
		// reports page 0.
		TranslateAnimation tranAnim = new TranslateAnimation(0, 0, 0f, child.getHeight());
		tranAnim.setDuration(500);
		startAnimation(tranAnim);
		tranAnim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
				if (tvTop != null)
				{
					tvTop.setVisibility(View.INVISIBLE);
				}
				if (tvBottom != null)
				{
					tvBottom.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{

				mOnPageListener.onPageListener(0);
			}
		});
	}

	/**
	 * A failed parse is swallowed and leaves the previous id, which starts at 0.
	 */
	public void setOrgEvaluate(OrgEvaluate mOrgEvaluate, TextView tvTop, TextView tvBottom)
	{
		this.tvTop = tvTop;
		this.tvBottom = tvBottom;
		try
		{
			pre_comment_id = Integer.valueOf(mOrgEvaluate.pre_comment_id);
		} catch (Exception e)
		{
		}
		try
		{
			next_comment_id = Integer.valueOf(mOrgEvaluate.next_comment_id);
		} catch (Exception e)
		{
		}
	}

	/**
	 * Called with 0 after a pull to the previous item and with 1 after a lift to the next one.
	 */
	public interface OnPageListener
	{
		public void onPageListener(int page);
	}

	public void setOnPageListener(OnPageListener listener)
	{
		this.mOnPageListener = listener;
	}
}
