/*
 * Shows a list of ThumbList users as rows with an avatar, a nickname, up to two profile lines and
 * a follow button, and sends follow or unfollow requests when that button is tapped. getView
 * reuses one ViewHolder per row view and attaches a new MyClickListener on every bind. The
 * listener changes the item's relationship at once, then queues a POST on the shared Volley queue.
 * If the server reports failure, the response and error callbacks set the FollowView back to the
 * status captured before the tap. That captured value sits in the adapter-wide status field, so it
 * holds whatever the most recent tap in any row read.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ThumbList;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.GsonRequest;
import com.lib.quavolia.hilistview.HiAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.CircleImageView;
import com.drabevik.quavolia.widgets.FollowView;
import com.quavolia.model.utils.ApiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThumbListAdapter extends HiAdapter {
	private Context context;
	private List<ThumbList> thumbitem = new ArrayList<ThumbList>();
	private View.OnClickListener listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Relationship value read at the start of the latest follow tap; the request callbacks use it
	 * to restore the button after a failure.
	 */
	private int status = 0;
	private RequestQueue mRequestQueue;// 网络请求队列

	public ThumbListAdapter(Context context, List<ThumbList> list) {
		this.context = context;
		// The caller's list reference is kept, not copied, so the caller's changes appear once the
		// list view is told the data changed.
		this.thumbitem = list;
		// Avatars are cached in memory and on disk, show a grey placeholder while loading, and
		// fade in over 200 ms.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.grey_f1).imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		imageLoader = ImageLoader.getInstance();
		// All adapter instances share one Volley queue; follow and unfollow requests from every
		// row go through it.
		mRequestQueue = ApiUtils.getRequestQueue();
	}

	@Override
	public int getCount() {
		return thumbitem.size();
	}

	@Override
	public Object getItem(int position) {
		return thumbitem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_thumb_list, null, false);
			viewHolder = new ViewHolder();
			viewHolder.followView = (FollowView) convertView
					.findViewById(R.id.thumb_list_follow);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.item_thumb_name);
			viewHolder.tv_field = (TextView) convertView.findViewById(R.id.item_field);
			viewHolder.tv_field2 = (TextView) convertView.findViewById(R.id.item_field2);
			viewHolder.ci_image = (CircleImageView) convertView.findViewById(R.id.item_thumb_avatar);
			// The holder is stored as the view's tag so recycled views skip the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ThumbList thumblist = thumbitem.get(position);
		if (thumblist != null) {
			if (thumblist.getInfo() != null && thumblist.getInfo().getAvatar128() != null) {
			imageLoader.displayImage(thumblist.getInfo().getAvatar128(), viewHolder.ci_image, options);
			} else {
				// Cancelling the pending load stops an earlier request for a recycled view from
				// later replacing the default avatar.
				imageLoader.cancelDisplayTask(viewHolder.ci_image);
				viewHolder.ci_image.setImageResource(R.drawable.my_default_avatar);
			}
			// The row may be recycled, and the extinfo loop only sets the fields it finds. Without
			// this reset, a user with no "major" entry would keep the previous user's major line.
			viewHolder.tv_name.setText("");
			viewHolder.tv_field.setText("");
			viewHolder.tv_field2.setText("");
			viewHolder.tv_field2.setVisibility(View.VISIBLE);
			if (thumblist.getInfo() != null && thumblist.getInfo().getNickname() != null) {
				viewHolder.tv_name.setText(thumblist.getInfo().getNickname());
			}
			viewHolder.followView.setStatus(thumblist.getRelationship(),UserApi.getUid(),thumblist.getUid());
			// A fresh listener on each bind captures the current holder and position, so a tap
			// acts on the item now shown in this row.
			MyClickListener listener=new MyClickListener(viewHolder, position);
			viewHolder.followView.setOnClickListener(listener);
			if (thumblist.getInfo() != null && thumblist.getInfo().getExtinfo()!=null) {
				// Entries are applied in list order, so later ones win. Both "institution" and
				// "college" write tv_field. "student" hides tv_field2, but a later "major" shows
				// it again. For example, [student, major] shows the major line, while [major,
				// student] hides it.
				for (int i = 0; i < thumblist.getInfo().getExtinfo().size(); i++) {
					String mField_name = thumblist.getInfo().getExtinfo().get(i).getField_name();
					if(TextUtils.isEmpty(mField_name)){
						continue;
					}
					String mField_content = thumblist.getInfo().getExtinfo().get(i).getField_content();
					if(mField_name.equals("institution")){
						if(!TextUtils.isEmpty(mField_content)){
						// Empty content shows the label with a placeholder word instead of leaving
						// the line blank.
						viewHolder.tv_field.setText("公司:" + mField_content);
						}else{
							viewHolder.tv_field.setText("公司:暂无");
						}
					}else if (mField_name.equals("student")){
						viewHolder.tv_field2.setVisibility(View.GONE);
					}else if(mField_name.equals("college")){
						if(!TextUtils.isEmpty(mField_content)){
							viewHolder.tv_field.setText("学校:" + mField_content);
						}else{
							viewHolder.tv_field.setText("学校:暂无");
						}
					}else if(mField_name.equals("major")){
						viewHolder.tv_field2.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(mField_content)){
							viewHolder.tv_field2.setText("专业:" + mField_content);
						}else{
							viewHolder.tv_field2.setText("专业:暂无");
						}
					}
				}
			}
		}
		return convertView;

	}
	private class ViewHolder {
		private FollowView followView;
		private CircleImageView ci_image;
        private TextView tv_name,tv_field,tv_field2;
	}
	private class MyClickListener implements View.OnClickListener{
		private ViewHolder viewHolder;
		private int position;
		private ThumbList thumblist;
		public MyClickListener(ViewHolder viewholder,int position) {
			this.viewHolder=viewholder;
			this.position=position;
			// The item is fetched once here; setRelationship changes that list entry itself, so
			// the new value survives later rebinds.
			this.thumblist = thumbitem.get(position);
		}
		@Override
		public void onClick(View view) {
			if(view.getId() == R.id.thumb_list_follow){
				// Taps do nothing unless AccountApi.isLogin(true) returns true.
				if(AccountApi.isLogin(true)){
				status=thumblist.getRelationship();
				FollowView tempFollowView = (FollowView) view;
				viewHolder.followView.getStatus();
				// statuses 0 and 1 mean not yet followed; anything else asks before unfollowing
				if (tempFollowView.getStatus() != 1
						&& tempFollowView.getStatus() != 0) {
					// Unfollowing waits for confirmation. On confirm, status 2 becomes 0 and 3
					// becomes 1; any other value leaves the relationship unchanged but still sends
					// the unfollow request.
					UiUtils.DialogEnquire(context, "确定要取消关注吗？",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(status==2){
                                       thumblist.setRelationship(0);
                                       viewHolder.followView.setStatus(thumblist.getRelationship(),UserApi.getUid(),thumblist.getUid());
									}else if(status==3){
										thumblist.setRelationship(1);
										viewHolder.followView.setStatus(thumblist.getRelationship(),UserApi.getUid(),thumblist.getUid());
									}
									requestCancelFollow(thumblist.getUid());
								}
							});
				} else {
					// Following needs no confirmation: status 0 becomes 2 and 1 becomes 3, the
					// button is redrawn, and then the request is sent.
					if (status ==0) {
						thumblist.setRelationship(2);
						viewHolder.followView.setStatus(thumblist.getRelationship(),UserApi.getUid(),thumblist.getUid());
					} else if (status == 1) {
						thumblist.setRelationship(3);
						viewHolder.followView.setStatus(thumblist.getRelationship(),UserApi.getUid(),thumblist.getUid());
					}
					requestFollow(thumblist.getUid());
				}
			}
			}
		}
		/**
		 * Posts session_id and the target uid as form fields, returned by the getParams override,
		 * to the follow endpoint.
		 */
		private void requestFollow(String uid) {
			viewHolder.followView.setEnabled(false);
			final String tempUid = uid;
			final Map<String, String> params = new HashMap<String, String>();
			params.put("session_id", UserApi.getSessionId());
			params.put("uid", uid);
			GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST,
					Config.USER_FOLLOW_USER,  EntityWrapper.class,
					new Response.Listener<EntityWrapper>() {
						@Override
						public void onResponse(EntityWrapper entityWrapper) {
							if (entityWrapper != null) {
								Logger.logInfo(entityWrapper.getMessage());
							}
							// Only a non-null response with a message and isSuccess false restores
							// the button. A null response or null message keeps the new state.
							// Either way, the item's relationship field keeps the value set at tap
							// time.
							if (entityWrapper != null && entityWrapper.getMessage() != null && !entityWrapper.isSuccess()) {
								viewHolder.followView.setStatus(status, UserApi.getUid(), tempUid);

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Network or parsing errors restore the button to the status captured
							// at the tap.
							viewHolder.followView.setStatus(status, UserApi.getUid(), tempUid);
						}
					},context
			) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return params;
				}
			};
			viewHolder.followView.setEnabled(true);
			mRequestQueue.add(request);
		}

		/**
		 * Same flow as requestFollow but against the unfollow endpoint, with the same revert rules
		 * on failure or error.
		 */
		private void requestCancelFollow(String uid) {
			viewHolder.followView.setEnabled(false);
			final String tempUid = uid;
			final Map<String, String> params = new HashMap<String, String>();
			params.put("session_id", UserApi.getSessionId());
			params.put("uid", uid);
			GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST,
					Config.USER_UNFOLLOW_USER, EntityWrapper.class, new Response.Listener<EntityWrapper>() {
				@Override
				public void onResponse(EntityWrapper entityWrapper) {
					if (entityWrapper != null) {
						Logger.logInfo(entityWrapper.getMessage());
					}
					if(entityWrapper != null && entityWrapper.getMessage() != null && !entityWrapper.isSuccess()) {
						viewHolder.followView.setStatus(status, UserApi.getUid(),tempUid);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					viewHolder.followView.setStatus(status, UserApi.getUid(), tempUid);
				}
			}, context
			) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return params;
				}
			};
			viewHolder.followView.setEnabled(true);
			mRequestQueue.add(request);
		}
	}
}
