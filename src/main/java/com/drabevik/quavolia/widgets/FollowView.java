/*
 * Shows one of three follow-state icons inflated from a layout, picked from an integer status, and
 * keeps that status for getStatus. Each of the three setStatus overloads stores the status first
 * and then sets each icon to VISIBLE or GONE. The two overloads that take a uid also hide every
 * icon when that uid matches the current user's id. The two-argument overload compares against the
 * User in the user field, so setUser must be called before it; otherwise it only logs an error.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavolia.model.entity.User;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;

public class FollowView extends LinearLayout {

	/**
	 * Status codes passed to setStatus and returned by getStatus. NO_FOLLOW and FOLLOW both show
	 * the follow icon alone, CANCEL_FOLLOW shows only the cancel icon, and FOLLOWED_EACH_OTHER
	 * shows only the mutual icon.
	 */
	public static final int STATUS_NO_FOLLOW = 0;
	public static final int STATUS_FOLLOW = 1;
	public static final int STATUS_CANCEL_FOLLOW = 2;
	public static final int STATUS_FOLLOWED_EACH_OTHER = 3;

	private ImageView mFollowView;
	private ImageView mCancelFollowView;
	private ImageView mFollowedEachOtherView;

	/**
	 * Last status passed to any setStatus overload. It is stored even when the uid or user check
	 * fails and the icons stay unchanged. A value outside 0..3 is stored but changes no icon.
	 */
	private int mStatus;

	/**
	 * Compared by uid in setStatus(int, String). It stays null until setUser is called.
	 */
	private User user;

	public FollowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the layout into this LinearLayout itself, so the three ImageViews can be found
		// as its children. The lookups below must follow this call.
		inflate(context, R.layout.view_follow1, this);

		mFollowView = (ImageView)findViewById(R.id.status_follow);
		mCancelFollowView = (ImageView)findViewById(R.id.status_cancel_follow);
		mFollowedEachOtherView = (ImageView)findViewById(R.id.status_followed_each_other);

	}

	/**
	 * 个人主界面设置状态
	 *
	 * @param status
	 * @param uid 被关注用户的uid
	 * @param uuid 自己的uuid
     */
	public void setStatus(int status,String uid,String uuid){
		// Stored before the checks, so getStatus reports the requested status even when uid is
		// null and nothing is redrawn.
		this.mStatus = status;
		// A null uuid makes equals return false, so a non-null uid then falls through to the
		// status branches. For example, uid "a" with uuid null and status 3 shows only the mutual
		// icon.
		if (uid != null) {
			//判断是否是自己
			if (uid.equals(uuid)){
				mFollowView.setVisibility(View.GONE);
				mCancelFollowView.setVisibility(View.GONE);
				mFollowedEachOtherView.setVisibility(View.GONE);
			}else if (status == STATUS_NO_FOLLOW){
				mFollowView.setVisibility(View.VISIBLE);
				mCancelFollowView.setVisibility(View.GONE);
				mFollowedEachOtherView.setVisibility(View.GONE);
			}else if (status == STATUS_FOLLOW){
				mFollowView.setVisibility(View.VISIBLE);
				mCancelFollowView.setVisibility(View.GONE);
				mFollowedEachOtherView.setVisibility(View.GONE);
			}else if (status == STATUS_CANCEL_FOLLOW){
				mFollowView.setVisibility(View.GONE);
				mFollowedEachOtherView.setVisibility(View.GONE);
				mCancelFollowView.setVisibility(View.VISIBLE);
			}else if (status == STATUS_FOLLOWED_EACH_OTHER){
				mFollowView.setVisibility(View.GONE);
				mFollowedEachOtherView.setVisibility(View.VISIBLE);
				mCancelFollowView.setVisibility(View.GONE);
			}
		} else {
			Logger.logError("followView.setStatus()，uid或user为空");
		}

	}

	/**
	 * 其它模块设置状态
	 * @param status
	 * @param uid 被关注用户的uid
     */
	public void setStatus(int status,String uid){
		// With a null uid or a null user only the error is logged, and the icons keep whatever
		// visibility they had before.
		this.mStatus = status;
		if (uid != null && user != null) {
			//判断是否是自己
			if (uid.equals(user.getUid())){
				mFollowView.setVisibility(View.GONE);
				mCancelFollowView.setVisibility(View.GONE);
				mFollowedEachOtherView.setVisibility(View.GONE);
			}else if (status == STATUS_NO_FOLLOW){
				mFollowView.setVisibility(View.VISIBLE);
				mCancelFollowView.setVisibility(View.GONE);
				mFollowedEachOtherView.setVisibility(View.GONE);
			}else if (status == STATUS_FOLLOW){
				mFollowView.setVisibility(View.VISIBLE);
				mCancelFollowView.setVisibility(View.GONE);
				mFollowedEachOtherView.setVisibility(View.GONE);
			}else if (status == STATUS_CANCEL_FOLLOW){
				mFollowView.setVisibility(View.GONE);
				mFollowedEachOtherView.setVisibility(View.GONE);
				mCancelFollowView.setVisibility(View.VISIBLE);
			}else if (status == STATUS_FOLLOWED_EACH_OTHER){
				mFollowView.setVisibility(View.GONE);
				mFollowedEachOtherView.setVisibility(View.VISIBLE);
				mCancelFollowView.setVisibility(View.GONE);
			}
		} else {
			Logger.logError("followView.setStatus()，uid或user为空");
		}

	}

	//仅仅根据自己的状态更改
	public void setStatus(int status){
		// No uid comparison is made here, so this overload never hides all three icons. For
		// example, status 2 shows only the cancel icon.
		this.mStatus = status;

		if (status == STATUS_NO_FOLLOW){
			mFollowView.setVisibility(View.VISIBLE);
			mCancelFollowView.setVisibility(View.GONE);
			mFollowedEachOtherView.setVisibility(View.GONE);
		}else if (status == STATUS_FOLLOW){
			mFollowView.setVisibility(View.VISIBLE);
			mCancelFollowView.setVisibility(View.GONE);
			mFollowedEachOtherView.setVisibility(View.GONE);
		}else if (status == STATUS_CANCEL_FOLLOW){
			mFollowView.setVisibility(View.GONE);
			mFollowedEachOtherView.setVisibility(View.GONE);
			mCancelFollowView.setVisibility(View.VISIBLE);
		}else if (status == STATUS_FOLLOWED_EACH_OTHER){
			mFollowView.setVisibility(View.GONE);
			mFollowedEachOtherView.setVisibility(View.VISIBLE);
			mCancelFollowView.setVisibility(View.GONE);
		}

	}

	public int getStatus(){
		return mStatus;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Must be set before setStatus(int, String) can change any icon.
	 */
	public void setUser(User user) {
		this.user = user;
	}
}
