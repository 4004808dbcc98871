/*
 * Binds one row of a user list: avatar, nickname, a subtitle line and a follow button. The mode
 * depends on mFrom. When it is "PostTopic", the follow button is hidden and a tap hands the user
 * back over EventBus and closes the screen. Otherwise a tap opens the user's personal page and the
 * follow button sends a follow or unfollow POST through Volley. When a successful response has a
 * message, the User's relationship is updated and the shared adapter is told to redraw, which
 * calls onUpdateView again with the new state. onCreateView caches the four child views in a
 * ViewHolder tag in the index order that onUpdateView expects.
 */
package com.drabevik.quavolia.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ExtInfo;
import com.quavolia.model.entity.User;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.FollowView;
import com.quavolia.model.utils.ApiUtils;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class MyAttentionHolder extends DataHolder {
    /**
     * Scratch values filled while scanning one user's extra info and reset to null afterwards, so
     * one row's values do not carry into the next.
     */
    String college = null;
    String major = null;
    /**
     * Set from outside; "PostTopic" switches the row into pick-a-user mode, and any other value,
     * null included, gives the follow mode.
     */
    public String mFrom;
    /**
     * Refreshed after a follow or unfollow succeeds, so every row is rebound from the changed User
     * objects.
     */
    GenericAutoRefreshAdapter mAdapter;

    public MyAttentionHolder(Object data, GenericAutoRefreshAdapter mAdapter) {
        super(data);
        this.mAdapter = mAdapter;
    }

    @Override
    public View onCreateView( Context context ,int position,Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_follow_list,null);
        SimpleDraweeView item_follow_avatar = (SimpleDraweeView)view.findViewById(R.id.item_follow_avatar);
        TextView item_follow_name = (TextView)view.findViewById(R.id.item_follow_name);
        TextView item_field = (TextView)view.findViewById(R.id.item_field);
        FollowView follow_list_follow = (FollowView) view.findViewById(R.id.follow_list_follow);
        ViewHolder viewHolder = new ViewHolder(item_follow_avatar,item_follow_name,item_field, follow_list_follow);
        view.setTag(viewHolder);
        onUpdateView(context,position,view,data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position,View view, Object data) {
        ViewHolder viewHolder = (ViewHolder)view.getTag();
        View[] views = viewHolder.getParams();
        SimpleDraweeView avatarView = (SimpleDraweeView)views[0];
        TextView nameView = (TextView)views[1];
        TextView fieldView = (TextView)views[2];
        final FollowView followView = (FollowView)views[3];
        final User item = (User) data;
        if(item.getInfo()!=null) {
            FrescoUtil.showImg(avatarView, item.getInfo().getAvatar128());
            // Each text is cleared first so that reused rows never show the previous user's values
            // when a branch below sets nothing.
            nameView.setText("");
            if (!TextUtils.isEmpty(item.getInfo().getNickname())) {
                nameView.setText(item.getInfo().getNickname());
            }else {
                nameView.setText("");
            }
            fieldView.setText("");
            // Only group 6 gets the reply and fan counts, for example "回答12  粉丝30"; a college and
            // major pair found below replaces this text.
            if(item.getInfo().getGroup() == 6) {
                fieldView.setText("回答" + item.getInfo().getReplycount() + "  粉丝" + item.getInfo().getFans());
            }
            if(item.getInfo()!=null&&item.getInfo().getExtinfo()!=null){
                int size = item.getInfo().getExtinfo().size();
                for (int i = 0;i < size;i++){
                    ExtInfo extinfo = item.getInfo().getExtinfo().get(i);
                    String mField_name = extinfo.getField_name();
                    String  mField_content = extinfo.getField_content();
                    // If an extra-info list repeats a field, the last non-empty value wins, and
                    // empty values never overwrite an earlier one.
                    if ("college".equals(mField_name)) {
                        if (!TextUtils.isEmpty(mField_content)) {
                            college = mField_content;
                        }
                    }else if ("major".equals(mField_name)) {
                        if(!TextUtils.isEmpty(mField_content)){
                            major = mField_content;
                        }
                    }
                }
                // Both parts must be present, so college "A" with major "B" shows "A/B", while
                // college alone leaves the earlier subtitle as it was.
                if (!TextUtils.isEmpty(college) && !TextUtils.isEmpty(major)) {
                    fieldView.setText(college+"/"+major);
                }
                college = null;
                major = null;
            }
        } else {
            // With no info object every view is blanked, and the avatar loader is given null.
            FrescoUtil.showImg(avatarView, null);
            nameView.setText("");
            fieldView.setText("");
        }

        if ("PostTopic".equals(mFrom)){
            followView.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped user is posted under the "addUserForPostTopic" tag, and the
                    // context is then cast to Activity and finished, so this mode needs an
                    // Activity context.
                    EventBus.getDefault().post(item,"addUserForPostTopic");
                    ((Activity)context).finish();
                }
            });
        } else{
            followView.setVisibility(View.VISIBLE);
            followView.setUser(item);
            // When logged out, the button is always shown in status 0, whatever relationship the
            // User carries.
            if (AccountApi.isLogin()) {
                followView.setStatus(item.getRelationship(), UserApi.getUid());
            }else {
                followView.setStatus(0);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalPageActivity.class);
                    // The uid is passed under "ARG_UID", and the slide animation after the start
                    // call again needs the context to be an Activity.
                    intent.putExtra("ARG_UID", item.getUid());
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                }
            });

            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Statuses 0 and 1 are treated as not followed and follow straight away; any
                    // other status asks for confirmation before unfollowing.
                    if(followView.getStatus() != 1 && followView.getStatus() != 0){
                        UiUtils.DialogEnquire(context,"确定要取消关注吗？",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestCancelFollow(item,context);
                            } } );
                    }  else {
                        requestFollow(item,context);
                    }
                }
            });
        }

    }

    /**
     * 取消关注人员
     */
    private void requestCancelFollow(final  User user, final Context context) {
        // Sends session_id and uid as a POST to USER_UNFOLLOW_USER. One shared request queue is
        // used for all calls.
        RequestQueue mRequestQueue = ApiUtils.getRequestQueue();
        final HashMap<String, String> params = new HashMap<>();
        params.put("session_id", UserApi.getSessionId());
        params.put("uid", user.getUid());
        final GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
                Request.Method.POST,
                Config.USER_UNFOLLOW_USER,
                EntityWrapper.class,
                new Response.Listener<EntityWrapper>() {
                    @Override
                    public void onResponse(EntityWrapper response) {
                        if (response != null) {
                            Logger.logInfo(response.getMessage());
                        }
                        if (response != null && response.getMessage() != null) {
                            UiUtils.ToastShort(context, response.getMessage());
                            user.setRelationship(0);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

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
     * 关注人员
     */
    private void requestFollow(final  User user, final Context context) {
        // Same request shape as requestCancelFollow, but it goes to the follow endpoint and, on
        // success, sets the relationship to 2, the value the button handler treats as followed.
        RequestQueue mRequestQueue = ApiUtils.getRequestQueue();
        final HashMap<String, String> params = new HashMap<>();
        params.put("session_id", UserApi.getSessionId());
        params.put("uid", user.getUid());
        final GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
                Request.Method.POST,
                Config.USER_FOLLOW_USER,
                EntityWrapper.class,
                new Response.Listener<EntityWrapper>() {
                    @Override
                    public void onResponse(EntityWrapper response) {
                        if (response != null) {
                            Logger.logInfo(response.getMessage());
                        }
                        // A response counts as success only when it has a message; the message is
                        // then shown as a toast before the state changes.
                        if (response != null && response.getMessage() != null) {
                            UiUtils.ToastShort(context, response.getMessage());
                            // The User object itself is changed, so the notifyDataSetChanged that
                            // follows rebinds this row and passes 2 to the follow button.
                            user.setRelationship(2);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {

            // Failures are ignored, so the button and the stored relationship stay as they were.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context) {
            // Volley form-encodes the map returned here as the POST body, so the session id and
            // uid travel as form fields.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }
}
