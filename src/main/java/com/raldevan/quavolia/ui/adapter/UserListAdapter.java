/*
 * Lists users with an avatar, a nickname, up to two profile lines taken from their extra fields,
 * and a follow button. Clicking the button follows the user, or unfollows them after a
 * confirmation dialog. Each change is sent as a Volley form POST carrying the member's session id
 * and the target uid. When the response has a message, the adapter toasts it and asks the hosting
 * UserListActivity to reload the first page of 20. The type given at construction picks whether
 * fans or follows are reloaded, and whether mUid is passed.
 */
package com.raldevan.quavolia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavolia.model.utils.ApiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.entity.ExtInfo;
import com.raldevan.quavolia.network.entity.User;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.activity.UserListActivity;
import com.raldevan.quavolia.ui.widgets.FollowView;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount returns 0 until setList supplies users.
	 */
	private List<User> list = new ArrayList<User>();
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * One listener is shared by every row's FollowView; the target uid travels in the view's tag,
	 * which getView sets.
	 */
	private View.OnClickListener listener;

	private RequestQueue mRequestQueue;


	/**
	 * Picks the list the hosting activity reloads after a follow change. 1 reloads fans and 2
	 * reloads follows for mUid; 3 and 4 reload fans and follows without a uid. Any other value
	 * reloads nothing.
	 */
	private int type;

	/**
	 * Passed to the reload only for types 1 and 2.
	 */
	private String mUid;

	public UserListAdapter(Context context, int type, String uid) {
		this.context = context;
		this.type = type;
		this.mUid = uid;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.grey_f1)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(200))
				.build();
		imageLoader = ImageLoader.getInstance();

		// All follow and unfollow requests from this adapter go through this queue.
		mRequestQueue = ApiUtils.getRequestQueue();

		listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final FollowView fv = (FollowView) v;
                final String uid = fv.getTag().toString();
                // status 0 or 1: not following yet, so follow; otherwise ask before unfollowing
                if (fv.getStatus() == 1
                        || fv.getStatus() == 0) {
                    requestFollow(uid);
                } else {
                    // Any other status asks for confirmation first, and only the dialog's confirm
                    // listener sends the unfollow.
                    UiUtils.DialogEnquire(context, "确定要取消关注吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestCancelFollow(uid);
                        }
                    });
                }
			}
		};
	}


	public List<User> getList() {
		return list;
	}

	public void setList(List<User> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of the user; the User objects are reachable through getList().
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_follow_list, null, false);
			ViewHolder holder = new ViewHolder();
			holder.followView = (FollowView) convertView.findViewById(R.id.follow_list_follow);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.item_follow_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_follow_name);
            holder.fieldView = (TextView) convertView.findViewById(R.id.item_field);
            holder.fieldView2 = (TextView) convertView.findViewById(R.id.item_field2);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
        User item = list.get(position);
        // Both profile lines are cleared first, so a recycled row shows no text from its previous
        // user when the new user lacks these fields.
        holder.fieldView.setText("");
        holder.fieldView2.setText("");
        if (item.getInfo() != null) {
            if (item.getInfo().getAvatar128() != null) {
                imageLoader.displayImage(item.getInfo().getAvatar128(), holder.avatarView, options);
            }
            if (item.getInfo().getNickname() != null) {
                holder.nameView.setText(item.getInfo().getNickname());
            }
            if (item.getInfo() != null && item.getInfo().getExtinfo() != null) {
                // Fields are applied in list order, and later ones overwrite earlier ones on the
                // same line. institution and college both write fieldView, so the last one wins:
                // [institution=A, college=B] shows 学校:B. Empty content shows the 暂无 placeholder.
                for (int i = 0; i < item.getInfo().getExtinfo().size(); i++) {
                    String mField_name = ((ExtInfo) item.getInfo().getExtinfo().get(i)).getField_name();
                    if (!TextUtils.isEmpty(mField_name)) {
                        String mField_content = ((ExtInfo) item.getInfo().getExtinfo().get(i)).getField_content();
                        if (mField_name.equals("institution")) {
                            if (!TextUtils.isEmpty(mField_content)) {
                                holder.fieldView.setText("公司:" + mField_content);
                            } else {
                                holder.fieldView.setText("公司:暂无");
                            }
                        } else if(mField_name.equals("student")) {
                            // A student field hides the second line and a later major field shows
                            // it again. Only these two fields change its visibility, so otherwise
                            // it stays as the recycled row left it.
                            holder.fieldView2.setVisibility(View.GONE);
                        } else if (mField_name.equals("college")) {
                            if (!TextUtils.isEmpty(mField_content)) {
                                holder.fieldView.setText("学校:" + mField_content);
                            } else {
                                holder.fieldView.setText("学校:暂无");
                            }
                        } else if (mField_name.equals("major")) {
                            holder.fieldView2.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(mField_content)) {
                                holder.fieldView2.setText("专业:" + mField_content);
                            } else {
                                holder.fieldView2.setText("专业:暂无");
                            }
                        }
                    }
                }
            }
        }

        // Logged-in members get a relationship-based status with their own uid passed along.
        // Guests get status 0, which the click listener treats as a follow.
        holder.followView.setUser(item);
		if (DataManager.getInstance().isLoggedIn()) {
            holder.followView.setStatus(item.getRelationship(), DataManager.getInstance().getMemberEntity().getUid());
        } else {
            holder.followView.setStatus(0);
        }
		// Read back by the click listener as the uid to follow or unfollow.
		holder.followView.setTag(item.getUid());
		holder.followView.setOnClickListener(listener);
		return convertView;
	}

	private static class ViewHolder {
		FollowView followView;
		ImageView avatarView;
		TextView nameView;
        TextView fieldView;
        TextView fieldView2;
		TextView signitrueView;
	}

	/**
	 * Posts the target uid with the member's session id; method 1 is Volley's POST, and getParams
	 * supplies the form body. A non-null message is the only condition checked before the toast
	 * and the reload.
	 */
	private void requestFollow(final String uid) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
		params.put("uid", uid);

		GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
				1, "https://www.service.example/api.php?s=/user/followuser",
				EntityWrapper.class,
				new Response.Listener<EntityWrapper>() {
					@Override
					public void onResponse(EntityWrapper response) {
						if (response != null) {
							Logger.logInfo(response.getMessage());
							if (response.getMessage() != null) {
                                Logger.logError("type = " + type);
								UiUtils.ToastShort(context, response.getMessage());
								// Reloads page 1 with 20 items of the list matching type. The cast
								// requires the adapter's context to be a UserListActivity.
								if (type == 1) {
									((UserListActivity)context).requestFansList(1, 20, mUid);
								} else if (type == 2) {
									((UserListActivity)context).requestFollowList(1, 20, mUid);
								} else if (type == 3) {
                                    ((UserListActivity)context).requestFansList(1, 20);
                                } else if (type == 4) {
                                    ((UserListActivity)context).requestFollowList(1, 20);
                                }
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error only a toast appears; nothing is reloaded, so the
						// rows keep their previous follow state.
						UiUtils.ToastShort(context, "网络错误，请稍后重试");
					}
				}, context) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		mRequestQueue.add(request);
	}

	/**
	 * Same flow as requestFollow against the unfollow endpoint, except that it does not log type.
	 */
	private void requestCancelFollow(final String uid) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
		params.put("uid", uid);

		GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
				1, "https://www.service.example/api.php?s=/user/unfollowuser",
				EntityWrapper.class,
				new Response.Listener<EntityWrapper>() {
					@Override
					public void onResponse(EntityWrapper response) {
						if (response != null) {
							Logger.logInfo(response.getMessage());
							if (response.getMessage() != null) {
								UiUtils.ToastShort(context, response.getMessage());
								// Reloads the same list as after a follow, chosen by type.
								if (type == 1) {
									((UserListActivity)context).requestFansList(1, 20, mUid);
								} else if (type == 2) {
									((UserListActivity)context).requestFollowList(1, 20, mUid);
								} else if (type == 3) {
                                    ((UserListActivity)context).requestFansList(1, 20);
                                } else if (type == 4) {
                                    ((UserListActivity)context).requestFollowList(1, 20);
                                }
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UiUtils.ToastShort(context, "网络错误，请稍后重试");
					}
				}, context) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		mRequestQueue.add(request);
	}
}
