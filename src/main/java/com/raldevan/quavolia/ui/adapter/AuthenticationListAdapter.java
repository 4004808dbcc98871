/*
 * Lists users with avatar, nickname, profile fields and a follow button, and sends follow or
 * unfollow requests from that button. getView fills recycled rows through a ViewHolder and stores
 * each row's position on its FollowView. A single shared click listener reads that position back,
 * checks login and the button status, then calls requestFollow directly or requestCancelFollow
 * after a confirm dialog. Both requests post the session id and target uid through the shared
 * Volley queue behind a progress dialog. On a reply with a message, they toast it, shift the
 * user's relationship code and redraw the list.
 */
package com.raldevan.quavolia.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavolia.model.utils.ApiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.entity.User;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.widgets.FollowView;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 认证列表
 */
public class AuthenticationListAdapter extends BaseAdapter {
    /**
     * Starts empty and is replaced wholesale by setList; getView and the follow callbacks index
     * into whichever list is current.
     */
    private List<User> list;
    private Context context;
    private DisplayImageOptions options; //UIL选项
    private ImageLoader imageLoader;//UIL
    private RequestQueue mRequestQueue;
    /**
     * Shared by both requests: each new request overwrites it, and the response or error callback
     * dismisses whatever dialog it holds at that moment.
     */
    private ProgressDialog mProgressDialog;
    private View.OnClickListener listener;
    public AuthenticationListAdapter(Context context) {
        this.list = new ArrayList<>();
        this.context = context;
        mRequestQueue = ApiUtils.getRequestQueue();
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.grey_f1)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(200)).build();
        imageLoader = ImageLoader.getInstance();
        // One listener serves every row. It relies on getView having stored the row position as
        // the view's tag and the User on the FollowView.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks from a logged-out user are ignored and send no request.
                if (DataManager.getInstance().isLoggedIn(context)) {
                    final FollowView followView = (FollowView) v;
                    final User user = followView.getUser();
                    // The tag is the Integer boxed in getView, unboxed here back to the row
                    // position.
                    final int position = (int) v.getTag();
                    // Status 0 or 1 sends a follow at once; any other status asks for confirmation
                    // first and then unfollows.
                    if (followView.getStatus() != 1 && followView.getStatus() != 0) {
                        UiUtils.DialogEnquire(context, "确定要取消关注吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestCancelFollow(position, user);
                            }
                        });
                    } else {
                        requestFollow(position, user);
                    }

                }

            }
        };

    }


    /**
     * Replaces the backing list without notifying, so the rows change only after
     * notifyDataSetChanged is called.
     */
    public void setList(List<User> list) {
        this.list = list;
    }

    public List<User> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_authentication_list, null, false);
            holder = new ViewHolder();
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.iconCircleImageView);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.professionTextView = (TextView) convertView.findViewById(R.id.professionTextView);
            holder.schoolTextView = (TextView) convertView.findViewById(R.id.schoolTextView);
            holder.followView = (FollowView) convertView.findViewById(R.id.followView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User item = list.get(position);


        // Nickname and avatar are set only when the user and its info exist; otherwise the
        // recycled row keeps its previous values.
        if (item != null && item.getInfo() != null) {
            holder.titleTextView.setText(item.getInfo().getNickname());
            imageLoader.displayImage(item.getInfo().getAvatar128(), holder.iconImageView, options);
        }
        // Reset to visible on every bind, because a recycled row may have been hidden by a
        // "student" field.
        holder.schoolTextView.setVisibility(View.VISIBLE);
        if (item.getInfo() != null && item.getInfo().getExtinfo() != null) {
            // Each extinfo entry with a non-empty name updates one row text, chosen by that name.
            // Both "institution" and "college" write the profession line, so whichever comes later
            // in the list wins. Names that match none of the four are ignored.
            for (int i = 0; i < item.getInfo().getExtinfo().size(); i++) {
                String mField_name = item.getInfo().getExtinfo().get(i).getField_name();
                //判断字段是否为空
                if (!TextUtils.isEmpty(mField_name)) {
                    String mField_content = item.getInfo().getExtinfo().get(i).getField_content();
                    if (mField_name.equals("institution")) {
                        // Empty content shows a placeholder after the label instead of an empty
                        // value.
                        if (!TextUtils.isEmpty(mField_content)) {
                            holder.professionTextView.setText("公司:" + mField_content);
                        } else {
                            holder.professionTextView.setText("公司:暂无");

                        }
                    } else if (mField_name.equals("student")) {
                        // A "student" entry hides the school line whatever its content, even if a
                        // "major" entry set its text.
                        holder.schoolTextView.setVisibility(View.GONE);
                    } else if (mField_name.equals("college")) {
                        if (!TextUtils.isEmpty(mField_content)) {
                            holder.professionTextView.setText("学校:" + mField_content);
                        } else {
                            holder.professionTextView.setText("学校:暂无");

                        }
                    } else if (mField_name.equals("major")) {
                        if (!TextUtils.isEmpty(mField_content)) {
                            holder.schoolTextView.setText("专业:" + mField_content);
                        } else {
                            holder.schoolTextView.setText("专业:暂无");

                        }
                    }

                }
            }
        }
        holder.followView.setUser(item);
        // When logged in, the button status comes from the user's relationship and the current
        // member's uid; when logged out, it is forced to 0.
        if (DataManager.getInstance().isLoggedIn()) {
            holder.followView.setStatus(item.getRelationship(), DataManager.getInstance().getMemberEntity().getUid());
        } else {
            holder.followView.setStatus(0);
        }

        // Boxes the position into the tag that the click listener reads back.
        holder.followView.setTag(position);
        holder.followView.setOnClickListener(listener);
        return convertView;
    }

    private static class ViewHolder {
        ImageView iconImageView;
        TextView titleTextView;
        TextView professionTextView;
        TextView schoolTextView;
        FollowView followView;

    }

    /**
     * 请求关注请求
     */
    private void requestFollow(final int position, final User user) {
        // Assigned before the request is queued so both callbacks can dismiss this dialog.
        mProgressDialog = UiUtils.DialogSystemLoading(context);
        final HashMap<String, String> params = new HashMap<>();
        // Sent as form parameters through getParams; this needs the logged-in member's session id.
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        params.put("uid", user.getUid());
        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST,
                "https://api.example/api.php?s=/user/followuser", EntityWrapper.class,
                new Response.Listener<EntityWrapper>() {
                    @Override
                    public void onResponse(EntityWrapper response) {
                        mProgressDialog.dismiss();
                        if (response != null && response.getMessage() != null) {
                            Logger.logInfo(response.getMessage());
                            UiUtils.ToastShort(context, response.getMessage());
                            // Following adds 2 to the relationship code: 1 becomes 3 and 0 becomes
                            // 2, and other codes stay as they are.
                            if (user.getRelationship() == 1) {
                                user.setRelationship(3);
                            } else if (user.getRelationship() == 0) {
                                user.setRelationship(2);
                            }
                            // Writes the updated User back at the clicked position and redraws, so
                            // the button shows the new relationship.
                            list.set(position, user);
                            notifyDataSetChanged();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog closes; the relationship and the list stay
                // unchanged.
                mProgressDialog.dismiss();
            }
        }, context) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this to build the POST body, so the map built above is what the
                // server receives.
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    /**
     * 取消关注
     */
    private void requestCancelFollow(final int position, final User user) {
        mProgressDialog = UiUtils.DialogSystemLoading(context);
        final HashMap<String, String> params = new HashMap<>();
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        params.put("uid", user.getUid());
        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST,
                "https://api.example/api.php?s=/user/unfollowuser", EntityWrapper.class,
                new Response.Listener<EntityWrapper>() {
                    @Override
                    public void onResponse(EntityWrapper response) {
                        mProgressDialog.dismiss();
                        if (response != null && response.getMessage() != null) {
                            Logger.logInfo(response.getMessage());
                            UiUtils.ToastShort(context, response.getMessage());
                            // Unfollowing subtracts 2, undoing requestFollow's change: 2 becomes 0
                            // and 3 becomes 1. A reply without a message leaves the user
                            // untouched.
                            if (user.getRelationship() == 2) {
                                user.setRelationship(0);
                            } else if (user.getRelationship() == 3) {
                                user.setRelationship(1);
                            }
                            list.set(position, user);
                            notifyDataSetChanged();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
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
