/*
 * Lists users as rows with avatar, nickname, activity stats or school and major, and a follow
 * button, and sends follow or unfollow requests when that button is tapped. getView binds each row
 * and stores the row's position in the button's tag. The single click listener built in the
 * constructor reads that tag and the bound user, then calls requestFollow, or calls
 * requestCancelFollow after a confirmation dialog. Both requests show a loading dialog and post
 * the session id and target uid. On a response that carries a message, they change the user's
 * relationship code in place and redraw the list.
 */
package com.drabevik.quavolia.adapter;

import android.app.ProgressDialog;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.User;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.GsonRequest;
import com.lib.quavolia.hilistview.HiAdapter;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.FollowView;
import com.quavolia.model.utils.ApiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthenticationListAdapter extends HiAdapter {
    private Context context;
    /**
     * Starts empty so getCount works before setList is called; setList stores the caller's list
     * reference, so the adapter and caller share one list.
     */
    private List<User> list = new ArrayList<>();
    /**
     * One listener is shared by every row's FollowView; it finds the row's position through the
     * view tag rather than by capturing it.
     */
    private View.OnClickListener listener;
    private RequestQueue mRequestQueue;
    /**
     * Set at the start of each request and dismissed in both its success and error callbacks.
     */
    private ProgressDialog mProgressDialog;//网络请求进度条


    public AuthenticationListAdapter(final Context context) {
        this.context = context;
        mRequestQueue = ApiUtils.getRequestQueue();
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before anything else; when isLogin(true) reports false, the tap
                // does nothing more here.
                if (!AccountApi.isLogin(true))
                    return;
                final FollowView followView = (FollowView) v;
                final User user = followView.getUser();
                // getView sets this tag to the row position, so it holds an Integer by the time a
                // click arrives.
                final int position = (Integer) followView.getTag();
                // Statuses 0 and 1 lead to a follow request; any other status goes to the unfollow
                // path, behind a confirmation dialog.
                if (followView.getStatus() == 1 || followView.getStatus() == 0) {
                    requestFollow(position, user);
                } else {
                    // The dialog asks whether to cancel following; the listener passed in makes
                    // the unfollow request.
                    UiUtils.DialogEnquire(context, "确定要取消关注吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestCancelFollow(position, user);
                        }
                    });
                }
            }
        };
    }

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
        // Returns null instead of throwing when the list is null or the position is at or past its
        // end.
        return list != null && list.size() > position ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no recycled view; the ViewHolder kept in the tag
        // avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_authentication_list, null, false);
            holder = new ViewHolder();
            holder.iconImageView = (SimpleDraweeView) convertView.findViewById(R.id.iconCircleImageView);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.professionTextView = (TextView) convertView.findViewById(R.id.professionTextView);
            holder.schoolTextView = (TextView) convertView.findViewById(R.id.schoolTextView);
            holder.followView = (FollowView) convertView.findViewById(R.id.followView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User item = list.get(position);
        if (item != null && item.getInfo() != null) {
            holder.titleTextView.setText(item.getInfo().getNickname());
        }
        // Both text views are cleared and the school line is shown again because a recycled row
        // may still carry the previous user's text or a hidden school line.
        holder.professionTextView.setText("");
        holder.schoolTextView.setText("");
        holder.schoolTextView.setVisibility(View.VISIBLE);
        // Group 6 users get an answers-and-fans line, e.g. replycount 12 and fans 30 give "回答12
        // 粉丝30"; a college entry below overwrites it.
        if (item.getInfo() != null && item.getInfo().getGroup() == 6) {
            holder.professionTextView.setText("回答" + item.getInfo().getReplycount() + "  粉丝" + item.getInfo().getFans());
        }

        if (item.getInfo() != null) {
            FrescoUtil.showImg(holder.iconImageView, item.getInfo().getAvatar128());
        }
        // Extra info entries are walked in order, so a later entry with the same field name
        // overwrites an earlier one. Example: college "X" plus an empty major gives "学校:X" and
        // "专业:暂无"; a "student" entry hides the school line.
        if (item.getInfo() != null && item.getInfo().getExtinfo() != null) {
            for (int i = 0; i < item.getInfo().getExtinfo().size(); i++) {
                String mField_name = item.getInfo().getExtinfo().get(i).getField_name();

                if (!TextUtils.isEmpty(mField_name)) {
                    String mField_content = item.getInfo().getExtinfo().get(i).getField_content();

                    if (mField_name.equals("student")) {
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

        // The FollowView carries the user and the position so the shared click listener can find
        // both.
        holder.followView.setUser(item);
        // Logged-out viewers always see status 0, which would route a tap to the follow path, but
        // the listener checks login first.
        if (AccountApi.isLogin()) {
            holder.followView.setStatus(item.getRelationship(), UserApi.getUid());
        } else {
            holder.followView.setStatus(0);
        }
        holder.followView.setTag(position);
        holder.followView.setOnClickListener(listener);

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; there is one instance per inflated row.
     */
    private static class ViewHolder {
        SimpleDraweeView iconImageView;
        TextView titleTextView;
        TextView professionTextView;
        TextView schoolTextView;
        FollowView followView;
    }

    /**
     * 关注
     *
     * @param user
     */
    private void requestFollow(final int position, final User user) {
        // Shows a loading dialog before posting; the position and user captured here are used to
        // update the row when the response arrives.
        mProgressDialog = UiUtils.DialogSystemLoading(context);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_id", UserApi.getSessionId());
        // The uid is the user being followed; the session id identifies the caller.
        params.put("uid", user.getUid());
        GsonRequest<EntityWrapper> mmReq = new GsonRequest<EntityWrapper>(
                Request.Method.POST,
                Config.USER_FOLLOW_USER,
                EntityWrapper.class,
                new Response.Listener<EntityWrapper>() {
                    @Override
                    public void onResponse(EntityWrapper response) {
                        mProgressDialog.dismiss();
                        // Only a response with a message changes anything; a null response or null
                        // message leaves the relationship as it was, and a network error only
                        // closes the dialog.
                        if (response != null && response.getMessage() != null) {
                            Logger.logInfo(response.getMessage());
                            UiUtils.ToastShort(context, response.getMessage());
                            // On a follow, relationship 1 becomes 3 and 0 becomes 2; other values
                            // stay unchanged.
                            if (user.getRelationship() == 1) {//互相关注
                                user.setRelationship(3);
                            } else if (user.getRelationship() == 0) {//关注
                                user.setRelationship(2);
                            }
                            // The user was already changed in place, so set keeps the slot
                            // pointing at it before notifyDataSetChanged redraws the rows.
                            list.set(position, user);
                            notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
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
        mRequestQueue.add(mmReq);
    }

    /**
     * 取消关注
     *
     * @param user
     */
    private void requestCancelFollow(final int position, final User user) {
        // Same flow as requestFollow, but against the unfollow endpoint.
        mProgressDialog = UiUtils.DialogSystemLoading(context);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_id", UserApi.getSessionId());
        params.put("uid", user.getUid());
        GsonRequest<EntityWrapper> mmReq = new GsonRequest<EntityWrapper>(
                Request.Method.POST,
                Config.USER_UNFOLLOW_USER,
                EntityWrapper.class,
                new Response.Listener<EntityWrapper>() {
                    @Override
                    public void onResponse(EntityWrapper response) {
                        mProgressDialog.dismiss();
                        if (response != null && response.getMessage() != null) {
                            Logger.logInfo(response.getMessage());
                            UiUtils.ToastShort(context, response.getMessage());
                            // Reverses the follow transitions: 2 goes back to 0 and 3 goes back to
                            // 1.
                            if (user.getRelationship() == 2) {
                                user.setRelationship(0);
                            } else if (user.getRelationship() == 3) {
                                user.setRelationship(1);
                            }
                            list.set(position, user);
                            notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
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
        mRequestQueue.add(mmReq);
    }


}
