/*
 * Shows one course's details: title, support count, update month, duration, view count and
 * content. It also lets a logged-in user toggle their support for the course. The view is built
 * once in onCreate with its main layout hidden. The host passes a CourseItem to setDetailDate,
 * which fills the texts, reveals the layout, slides it in, and makes the support text a toggle
 * button. That button posts to doSupport or undoSupport based on the item's isSupportd flag. After
 * a successful reply it updates the shown count, the icon and the item's flag locally and does not
 * fetch the course again.
 */
package com.raldevan.quavolia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.raldevan.quavolia.network.entity.CourseItem;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.TimeUtil;
import com.drabevik.quavolia.utils.UiUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CourseDetailFragment extends Fragment {

    private View mMainView;
    private TextView mTitleTextView;
    private TextView mSupportdTextView;
    private TextView mUTimeTextView;
    private TextView mVCountTextView;
    private TextView mPCountTextView;
    private TextView mContentTextView;
    private LinearLayout mMainLinearLayout;
    /**
     * Length of the slide-in animation, in milliseconds.
     */
    final int duration = 400;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The activity's vPager supplies layout parameters only; attachToRoot is false, so nothing
        // is added to it.
        mMainView = inflater.inflate(R.layout.view_play_detail, (ViewGroup) getActivity().findViewById(R.id.vPager), false);
        mMainLinearLayout = (LinearLayout) mMainView.findViewById(R.id.mainLinearLayout);
        mTitleTextView = (TextView) mMainView.findViewById(R.id.titleTextView);
        mSupportdTextView = (TextView) mMainView.findViewById(R.id.supportdTextView);
        mUTimeTextView = (TextView) mMainView.findViewById(R.id.uTimeTextView);
        mVCountTextView = (TextView) mMainView.findViewById(R.id.vCountTextView);
        mPCountTextView = (TextView) mMainView.findViewById(R.id.pCountTextView);
        mContentTextView = (TextView) mMainView.findViewById(R.id.contentTextView);
        // Stays hidden until setDetailDate has data to show.
        mMainLinearLayout.setVisibility(View.GONE);
        mRequestQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A View can have only one parent, so any previous parent is emptied before the same view
        // is returned again.
        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mMainView;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue means support requests still waiting in it are not processed after
        // the fragment is destroyed.
        mRequestQueue.stop();
        super.onDestroy();
    }

    /**
     * Fills the detail views from courseItem and wires the support toggle. It does nothing when
     * courseItem is null or when the main view has no parent yet, so it must be called after the
     * view has been attached. It uses getString and getActivity, so the fragment must be attached
     * to an activity.
     */
    public void setDetailDate(final CourseItem courseItem) {
        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (courseItem != null && p != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            // update_time is taken as seconds and multiplied into milliseconds. The L makes the
            // multiplication long: 1,000,000,000 × 1000 exceeds the int maximum of about 2.1
            // billion and would wrap. The result is formatted as year and month in the default
            // time zone.
            String updateTime = sdf.format(new Date(courseItem.getUpdate_time() * 1000L));
            mTitleTextView.setText(courseItem.getType() + ":" + courseItem.getTitle());
            mSupportdTextView.setText(courseItem.getSupportCount());
            if (!TextUtils.isEmpty(updateTime)) {
                // Every "%" in the resource string is replaced by the formatted month.
                mUTimeTextView.setText(getString(R.string.course_update_time).replace("%", updateTime));
            }
            mVCountTextView.setText("时长: " + TimeUtil.getVideoLength(courseItem.getDuration()));
            mPCountTextView.setText(getString(R.string.course_view_count).replace("%", courseItem.getViewCount()));
            mContentTextView.setText(courseItem.getContent());
            mMainLinearLayout.setVisibility(View.VISIBLE);
            // Moves the layout from −2000 px to 0 on the x axis over 400 ms. The listener is added
            // after start, and its end and cancel callbacks both leave the layout visible.
            ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(mMainLinearLayout, "translationX", new float[]{-2000, 0f});
            mObjectAnimator.setDuration(duration).start();
            mObjectAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {

                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    mMainLinearLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    mMainLinearLayout.setVisibility(View.VISIBLE);
                }
            });
            // A count of "0" is shown as the support label instead of a number. This replaces the
            // raw count set a few lines earlier.
            if (courseItem.getSupportCount().equals("0")) {
                mSupportdTextView.setText(getActivity().getResources().getString(R.string.support));
            } else {
                mSupportdTextView.setText(courseItem.getSupportCount());
            }
            // "0" means the user has not supported the course and gets the thum icon. Any other
            // value gets the thums icon.
            if (courseItem.getIsSupportd().equals("0")) {
                mSupportdTextView.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.thum), null, null, null);
            } else {
                mSupportdTextView.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.thums), null, null, null);
            }
            mSupportdTextView.setTag(true);
            mSupportdTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // When isLoggedIn returns false, the click does nothing more here.
                    if (DataManager.getInstance().isLoggedIn(getActivity())) {
                        String mUrl;
                        // The endpoint is chosen from the flag at click time. The success handler
                        // flips the flag, so the next click calls the other endpoint.
                        if (courseItem.getIsSupportd().equals("0")) {
                            mUrl = "https://www.app.example/api.php?s=/Course/doSupport";
                        } else {
                            mUrl = "https://www.app.example/api.php?s=/Course/undoSupport";
                        }
                        HashMap<String, String> params = new HashMap<>();
                        String url = mUrl;
                        params.put("id", courseItem.getId());
                        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
                        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST, url, EntityWrapper.class,
                                new Response.Listener<EntityWrapper>() {
                                    @Override
                                    public void onResponse(EntityWrapper response) {
                                        // Success is a non-null reply with error_code 0. Any other
                                        // non-null reply only shows its message, and a null reply
                                        // changes nothing.
                                        if (response != null && response.getError_code() == 0) {
                                            UiUtil.ToastLong(getActivity(), response.getMessage());
                                            if (courseItem.getIsSupportd().equals("0")) {
                                                String likeText = mSupportdTextView.getText().toString();
                                                // The new count comes from the text on screen. Empty
                                                // text or the support label gives 1, and a number is
                                                // incremented, so "5" becomes "6". Integer.valueOf
                                                // throws NumberFormatException if the text is
                                                // neither of these.
                                                int count = (TextUtils.isEmpty(likeText) || likeText.equals(getActivity().getResources().getString(R.string.support))) ? 1 : (Integer.valueOf(likeText) + 1);
                                                mSupportdTextView.setText(count + "");
                                                courseItem.setIsSupportd("1");
                                                mSupportdTextView.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.thums), null, null, null);
                                            } else {
                                                String text = mSupportdTextView.getText().toString();
                                                if (!TextUtils.isEmpty(text)) {
                                                    if (!text.equals(getActivity().getResources().getString(R.string.support))) {
                                                        // Decrements the shown number, so "3" becomes "2".
                                                        // "1" becomes 0, which shows the support label
                                                        // instead. Empty text also shows the label, and text
                                                        // that is already the label is left as it is.
                                                        int count = (Integer.valueOf(text) - 1);
                                                        if (count == 0) {
                                                            mSupportdTextView.setText(getActivity().getResources().getString(R.string.support));
                                                        } else {
                                                            mSupportdTextView.setText(count + "");
                                                        }
                                                    }
                                                } else {
                                                    mSupportdTextView.setText(getActivity().getResources().getString(R.string.support));
                                                }
                                                // Flipping the flag locally keeps the next click and
                                                // the icon in step with the new state without a
                                                // refetch.
                                                courseItem.setIsSupportd("0");
                                                mSupportdTextView.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.thum), null, null, null);
                                            }
                                        } else if (response != null) {
                                            UiUtil.ToastLong(getActivity(), response.getMessage());
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Logger.logInfo(error.toString());
                                        // Network or parse failures show the error's string in a
                                        // toast as well as logging it.
                                        UiUtil.ToastLong(getActivity(), error.toString());
                                    }
                                },
                                getActivity()) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                // Volley builds the form-encoded POST body from this map, which is
                                // captured from the click handler.
                                return params;
                            }
                        };
                        mRequestQueue.add(request);
                    }
                }
            });
        }
    }
}
