/*
 * Binds a list of User objects to list rows. Each row gets an avatar, a nickname, up to two
 * profile-field lines and a FollowView. Every FollowView click goes through one shared listener:
 * it sends a follow request for status 0 or 1, or an unfollow request after a confirmation dialog.
 * Both requests post the member's session id and the target uid through the shared Volley queue.
 * When a response has a message, it is toasted and the hosting UserListActivity reloads page 1 of
 * the list that matches type, so the context must be a UserListActivity for those types.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lib.quavolia.hilistview.HiAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.UserListActivity;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.User;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.FollowView;
import com.quavolia.model.utils.ApiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListAdapter extends HiAdapter {
	
	private Context context;
	/**
	 * Rows read by getCount and getView; setList replaces this list and addList appends to it.
	 */
	private List<User> list = new ArrayList<User>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private RequestQueue mRequestQueue;
	
	/**
	 * One of the UserListActivity list-type constants; it decides which list is reloaded after a
	 * follow change.
	 */
	private int type;
	/**
	 * Uid whose fans or following list is shown; it is passed back when the non-member list types
	 * reload.
	 */
	private String mUid;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public UserListAdapter(Context context, int type, String uid) {
		this.context = context;
		this.type = type;
		mUid = uid;
		// Avatars are cached in memory and on disk, show the grey placeholder while loading and
		// fade in over 200 ms.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.grey_f1)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		imageLoader = ImageLoader.getInstance();
		// All follow and unfollow requests go through this shared queue.
		mRequestQueue = ApiUtils.getRequestQueue();
	}

	/**
	 * 获取数据源
	 * 
	 * @return
	 */
	public List<User> getList() {
		return list;
	}

	/**
	 * 改变数据源
	 * 
	 * @param list
	 */
	public void setList(List<User> list) {
		// The old rows are cleared, then the adapter keeps the caller's list object itself, so
		// later changes to that list show up on the next notify.
		this.list.clear();
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void addList(List<User> list) {
		// Appends a further page after the existing rows.
		this.list.addAll(list);
		notifyDataSetChanged();
		notifyDataSetChanged();
	}

	/**
	 * 获取长度
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 获取item
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * 获取item的id
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 获取视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A row is inflated only when no recycled view is offered. Its child views are kept in a
		// ViewHolder tag so recycled rows skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater
					.inflate(R.layout.item_my_follow_list, null, false);
			holder = new ViewHolder();
			holder.followView = (FollowView) convertView.findViewById(R.id.follow_list_follow);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.item_follow_avatar);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_follow_name);
			holder.fieldView = (TextView) convertView
					.findViewById(R.id.item_field);
			holder.fieldView2 = (TextView) convertView
					.findViewById(R.id.item_field2);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		User user = list.get(position);
		// A recycled row may still have an avatar load pending for an earlier user. Cancelling it
		// and resetting every field first keeps the old user's data off this row.
		imageLoader.cancelDisplayTask(holder.avatarView);
		holder.avatarView.setImageResource(R.drawable.grey_f1);
		holder.nameView.setText("");
		holder.fieldView.setText("");
		holder.fieldView2.setText("");
		// The second field line starts visible and stays so unless a student entry hides it.
		holder.fieldView2.setVisibility(View.VISIBLE);
		if(user.getInfo() != null){
			if (user.getInfo().getAvatar128() != null)
				imageLoader.displayImage(user.getInfo().getAvatar128(),
						holder.avatarView, options);
			if (user.getInfo().getNickname() != null)
				holder.nameView.setText(user.getInfo().getNickname());
			
			// Extinfo entries are applied in order, and later entries overwrite earlier ones.
			// Institution and college both write the first line, so the last one wins. Student
			// hides the second line and a later major shows it again. Example: college=X, then
			// student, then major with empty content ends with school X on line one and line two
			// visible with the none placeholder.
			String mField_name = null, mField_content = null;
			if(user.getInfo() != null) {
				if(user.getInfo().getExtinfo() != null) {
					for(int i = 0; i < user.getInfo().getExtinfo().size(); i ++) {
						mField_name = user.getInfo().getExtinfo().get(i).getField_name();
						// Entries with an empty field name are skipped entirely.
						if(!TextUtils.isEmpty(mField_name)) {
							mField_content = user.getInfo().getExtinfo().get(i).getField_content();
							if(mField_name.equals("institution")) {
								if(!TextUtils.isEmpty(mField_content)) {
									holder.fieldView.setText("公司:" + mField_content);
								} else {
									holder.fieldView.setText("公司:暂无");
								}
							} else if(mField_name.equals("student")) {
								holder.fieldView2.setVisibility(View.GONE);
							} else if(mField_name.equals("college")) {
								if(!TextUtils.isEmpty(mField_content)) {
									holder.fieldView.setText("学校:" + mField_content);
								} else {
									holder.fieldView.setText("学校:暂无");
								}
							} else if(mField_name.equals("major")) {
								holder.fieldView2.setVisibility(View.VISIBLE);
								if(!TextUtils.isEmpty(mField_content)) {
									holder.fieldView2.setText("专业:" + mField_content);
								} else {
									holder.fieldView2.setText("专业:暂无");
								}
							}
						
						}
					}
				}
			}

		}
	        
		holder.followView.setUser(user);
		// A logged-in viewer's status comes from the user's relationship and their own uid.
		// Everyone else gets status 0, which the listener treats as a follow.
		if (DataManager.getInstance().isLoggedIn())
			holder.followView.setStatus(user.getRelationship(), DataManager.getInstance().getMemberEntity().getUid());
		else
			holder.followView.setStatus(0);
		// The tag carries the target uid to the shared click listener.
		holder.followView.setTag(user.getUid());
		holder.followView.setOnClickListener(listener);
				
		return convertView;
	}
	
	// 关注状态为0或1时关注，否则确认后取消关注
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FollowView followView = (FollowView)v;
			// The uid is read back from the tag set in getView.
			final String uid = followView.getTag().toString();
			
			if (followView.getStatus() == 1 || followView.getStatus() == 0)
				requestFollow(uid);
			else 
				UiUtils.DialogEnquire(context, "确定要取消关注吗？", new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						requestCancelFollow(uid);
					}
					
				});
		}
	};
	
	/**
	 * Sends session_id and uid as POST form fields through getParams. A successful response
	 * reloads from page 1 with PAGE_COUNT entries, so the row shows the new relationship.
	 */
	private void requestFollow(final String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
		params.put("uid", uid);
		
		GsonRequest<EntityWrapper> followRequest = new GsonRequest<EntityWrapper>(
				Request.Method.POST,
				"https://api.example/api.php?s=/user/followuser",
				EntityWrapper.class,
				new Response.Listener<EntityWrapper>() {

					@Override
					public void onResponse(EntityWrapper response) {
						// A null response or a missing message ends handling with no toast and no
						// reload.
						if (response == null || response.getMessage() == null)
							return;
						Logger.logInfo(response.getMessage());
						Logger.logError("type = " + type);
                        UiUtils.ToastShort(context, response.getMessage());
                        // FANS and FOLLOWING reload mUid's list, the MY_ variants reload the
                        // member's own list, and any other type reloads nothing.
                        if (type == UserListActivity.TYPE_FANS) {
							((UserListActivity)context).requestFansList(1, UserListActivity.PAGE_COUNT, mUid);
						} else if (type == UserListActivity.TYPE_FOLLOWING) {
							((UserListActivity)context).requestFollowList(1, UserListActivity.PAGE_COUNT, mUid);
						} else if (type == UserListActivity.TYPE_MY_FANS) {
							((UserListActivity)context).requestFansList(1, UserListActivity.PAGE_COUNT);
						} else if (type == UserListActivity.TYPE_MY_FOLLOWING) {
							((UserListActivity)context).requestFollowList(1, UserListActivity.PAGE_COUNT);
						}
                        
                    }

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only shows a toast; the list is left as it is.
						UiUtils.ToastShort(context, "关注失败，请检查网络");
					}
				}, context) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};

		mRequestQueue.add(followRequest);
	}
	
	/**
	 * Works like requestFollow against the unfollow endpoint, with the same parameters, reload
	 * rules and failure toast.
	 */
	private void requestCancelFollow(final String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
		params.put("uid", uid);
		
		GsonRequest<EntityWrapper> unfollowRequest = new GsonRequest<EntityWrapper>(
				Request.Method.POST,
				"https://api.example/api.php?s=/user/unfollowuser",
				EntityWrapper.class,
				new Response.Listener<EntityWrapper>() {

					@Override
					public void onResponse(EntityWrapper response) {
						if (response == null || response.getMessage() == null)
							return;
						Logger.logInfo(response.getMessage());

                        UiUtils.ToastShort(context, response.getMessage());
                        if (type == UserListActivity.TYPE_FANS) {
							((UserListActivity)context).requestFansList(1, UserListActivity.PAGE_COUNT, mUid);
						} else if (type == UserListActivity.TYPE_FOLLOWING) {
							((UserListActivity)context).requestFollowList(1, UserListActivity.PAGE_COUNT, mUid);
						} else if (type == UserListActivity.TYPE_MY_FANS) {
							((UserListActivity)context).requestFansList(1, UserListActivity.PAGE_COUNT);
						} else if (type == UserListActivity.TYPE_MY_FOLLOWING) {
							((UserListActivity)context).requestFollowList(1, UserListActivity.PAGE_COUNT);
						}
                    }

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UiUtils.ToastShort(context, "取消关注失败，请检查网络");
					}
				}, context) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		

		mRequestQueue.add(unfollowRequest);
	}

	/**
	 * Child views of one row, cached in the row's tag by getView.
	 */
	private static class ViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView signitrueView;
		TextView fieldView;
		TextView fieldView2;
		FollowView followView;
	}

}
