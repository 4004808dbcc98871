/*
 * A small popup for one forum user, described by a ForumUserInfo, that offers a follow/unfollow
 * toggle and a button that opens PostTopicActivity. attentionStatus picks which of the two follow
 * views is visible from the relationship code and installs their click handlers. After a follow or
 * unfollow request succeeds, it updates the relationship, calls attentionStatus again and hands
 * the changed info to the listener set through setOnCommunitySelectListener. showPopupWindow is a
 * toggle: it opens the popup to the left of the anchor, or dismisses it if it is already showing.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabevik.quavolia.utils.UiUtil;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ForumUserInfo;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.widgets.DrawableCenterTextView;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.PostTopicActivity;
import com.drabevik.quavolia.manager.SubmitHttpRequest;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.DpUtils;
import com.drabevik.quavolia.utils.UiUtils;

public class ForumDetailCommentWindow extends PopupWindow {
	private Context context;
	private TextView tvAttentions;
	private DrawableCenterTextView tvAttention,tvQuestion;
	/**
	 * Both request success callbacks call this listener, so it must be set through
	 * setOnCommunitySelectListener before either request completes.
	 */
	FourmDetailSelectListener fourmDetailSelectListener;
	/**
	 * The object passed to the constructor. setRelationship in the callbacks changes this same
	 * object, and that object is what the listener receives.
	 */
	private ForumUserInfo info;


	public ForumDetailCommentWindow(Context context,ForumUserInfo info) {
		super(context);
		this.context = context;
		this.info = info;
		initWindow();
	}

	private void initWindow() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_forumdetail_comment_dialog, null);
		setContentView(contentView);
		// Fixed size of 150 x 30 dp, converted to pixels. showPopupWindow reads getWidth() from
		// here to place the popup left of its anchor.
		setHeight(DpUtils.dip2px(context, 30));
		setWidth(DpUtils.dip2px(context, 150));
		// Focusable and outside-touchable, together with the transparent background set below, let
		// a touch outside the popup close it.
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
		tvAttentions = contentView.findViewById(R.id.tvAttentions);
		tvAttention = contentView.findViewById(R.id.tvAttention);
		tvQuestion = contentView.findViewById(R.id.tvQuestion);
		// Must run after the three findViewById calls, because it sets visibility and listeners on
		// those views.
		attentionStatus();
		tvQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing happens unless isLogin(true) returns true. The Action and intent are
				// built fresh on each tap from the current info.
				if (AccountApi.isLogin(true)) {
					Action action = new Action();
					// The viewed user's nickname and uid are sent as the topic title and id,
					// tagged with the source "ForumDetailComment".
					action.type = "PostTopic";
					action.put("_FROM","ForumDetailComment");
					action.put("topic_title", info.getNickname());
					action.put("topic_id", info.getUid());

					Intent mIntent = new Intent(context, PostTopicActivity.class);
					mIntent.putExtra("android.intent.extra.TITLE_NAME", "发帖");
					mIntent.putExtra("android.intent.extra.ACTION", action);
					mIntent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
					context.startActivity(mIntent);
				}
			}
		});
	}

	private void attentionStatus(){
		// Relationship 0 or 1 shows the follow view. Any other value, such as the 2 set after a
		// successful follow, shows the followed view whose tap leads to unfollow.
		if (info.getRelationship()==1 || info.getRelationship()==0){
			tvAttention.setVisibility(View.VISIBLE);
			tvAttentions.setVisibility(View.GONE);
		}else{
			tvAttention.setVisibility(View.GONE);
			tvAttentions.setVisibility(View.VISIBLE);
		}
		// setOnClickListener replaces any earlier listener, so each call of attentionStatus
		// rebinds both views without stacking handlers.
		tvAttentions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unfollow asks for confirmation first. The request is sent only from the dialog's
				// click handler.
				UiUtils.DialogEnquire(context, "确定要取消关注吗？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SubmitHttpRequest.cancelAttentionUser(info.getUid(), new ApiListener<EntityWrapper>() {
							@Override
							public void onSuccess(EntityWrapper entityWrapper) {
								// Back to 1, which the check above maps to the follow view.
								// Clearing tvAttention's listener is undone at once, because
								// attentionStatus sets a new one.
								info.setRelationship(1);
								tvAttention.setOnClickListener(null);
								attentionStatus();
								fourmDetailSelectListener.onSelect(info);
							}
							@Override
							public void onFaile() {
								UiUtil.ToastShort(context, "取消关注失败");
							}
						});
					}
				});
			}
		});
		tvAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AccountApi.isLogin(true)){
					int relationship = info.getRelationship();
					// Rechecked at click time, so a follow request is sent only while the
					// relationship is still 0 or 1.
					if (relationship == 1 || relationship == 0){
						SubmitHttpRequest.attentionUser(info.getUid(), new ApiListener<EntityWrapper>() {
							@Override
							public void onSuccess(EntityWrapper entityWrapper) {
								// 2 maps to the followed view in the check above, so the visible
								// view swaps after attentionStatus reruns.
								info.setRelationship(2);
								tvAttention.setOnClickListener(null);
								attentionStatus();
								fourmDetailSelectListener.onSelect(info);
							}
							@Override
							public void onFaile() {
								UiUtil.ToastShort(context, "关注失败");
							}
						});
					}
				}
			}
		});
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			// With no gravity the position is in screen coordinates, and the window's right edge
			// lines up with the parent's left edge. For example, a parent at x=600 and a 300 px
			// window give x=300.
			showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - getWidth(), location[1]);
		} else {
			this.dismiss();
		}
	}

	public void setOnCommunitySelectListener(FourmDetailSelectListener fourmDetailSelectListener) {
		this.fourmDetailSelectListener = fourmDetailSelectListener;
	}

	/**
	 * Called with the same info object after its relationship code has changed to 1 (unfollowed)
	 * or 2 (followed).
	 */
	public interface FourmDetailSelectListener {
		void onSelect(ForumUserInfo info);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
