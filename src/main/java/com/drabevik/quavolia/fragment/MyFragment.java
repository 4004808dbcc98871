/*
 * Builds the account page: onCreateView inflates the layout, wires most rows to the single onClick
 * switch, and fills the header from locally stored account data when someone is signed in.
 * EventBus registration, made in onCreate and removed in onDestroy, lets refresh, post-login,
 * unread-count and finish events reach the fragment, and each refresh event re-runs
 * showMemberProfile. showMemberProfile leaves a Boolean tag on the points view that onClick later
 * reads to choose between the profile-completion screen and the credit store. After a login event,
 * survey answers saved in preferences are uploaded in the background and cleared once the upload
 * reports success.
 */
package com.drabevik.quavolia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.AsyncWeakTask;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.TokenApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.PrefUtil;
import com.lib.quavolia.duiba.CreditActivity;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.menu.LoginActivity;
import com.drabevik.quavolia.activity.menu.PreferencesActivity;
import com.drabevik.quavolia.activity.user.HistoryActivity;
import com.drabevik.quavolia.activity.user.MyChatActivity;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.activity.user.ProfileActivity;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@SuppressWarnings("all")
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; every row field below is looked up from it in onCreateView.
     */
    private View view;

    private TextView tv_my_name, tv_my_grade, tv_mychat;
    private TextView tv_my_integral;
    private View ll_my_coupon, ll_my_order, ll_my_set, ll_my_notice;
    private View ll_my_contact;
    private View ll_my_course;
    private View ll_my_chat;
    private View ll_my_collect;
    private View rlUserName;
    private View ll_my_market;
    private TextView tv_login_status;
    private SimpleDraweeView civ_my_photo;

    /**
     * This view lives in the hosting activity's layout, not in this fragment's, so it is found
     * through getActivity(); the fragment only toggles its visibility and click handler.
     */
    private TextView tvMyInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_my, container, false);

        civ_my_photo = (SimpleDraweeView) view.findViewById(R.id.civ_my_photo);
        tv_my_name = (TextView) view.findViewById(R.id.tv_my_name);
        tv_my_grade = (TextView) view.findViewById(R.id.tv_my_grade);
        tv_my_integral = (TextView) view.findViewById(R.id.tv_my_integral);
        ll_my_coupon = view.findViewById(R.id.ll_my_coupon);
        ll_my_order = view.findViewById(R.id.ll_my_order);
        ll_my_set = view.findViewById(R.id.ll_my_set);
        ll_my_notice = view.findViewById(R.id.ll_my_notice);
        tv_mychat = (TextView) view.findViewById(R.id.tv_mychat);
        ll_my_course = view.findViewById(R.id.ll_my_course);
        ll_my_chat = view.findViewById(R.id.ll_my_chat);
        ll_my_contact = view.findViewById(R.id.ll_my_contact);
        ll_my_collect = view.findViewById(R.id.ll_my_collect);
        tv_login_status = (TextView) view.findViewById(R.id.tv_login_status);
        ll_my_market = view.findViewById(R.id.ll_my_market);
        rlUserName = view.findViewById(R.id.rlUserName);

        // Requires the host activity's layout, with a tvEditInfo view, to exist before this
        // fragment's view is created, or setVisibility on the next line fails.
        tvMyInfo = (TextView) getActivity().findViewById(R.id.tvEditInfo);
        // Kept hidden until showMemberProfile sees a signed-in user.
        tvMyInfo.setVisibility(View.GONE);

        // The avatar and the name row both lead to the same personal page.
        civ_my_photo.setOnClickListener(this);
        rlUserName.setOnClickListener(this);

        // The points text is clickable; the tag set in showMemberProfile decides where a tap goes.
        tv_my_integral.setOnClickListener(this);
        ll_my_course.setOnClickListener(this);
        ll_my_collect.setOnClickListener(this);
        ll_my_chat.setOnClickListener(this);
        ll_my_contact.setOnClickListener(this);
        ll_my_notice.setOnClickListener(this);
        ll_my_set.setOnClickListener(this);
        ll_my_market.setOnClickListener(this);
        ll_my_order.setOnClickListener(this);
        ll_my_coupon.setOnClickListener(this);

        // default avatar placeholder
        civ_my_photo.setImageURI(Uri.parse("res://quavolia/2130838404"));
        // When signed out here, the login prompt and text views keep their layout defaults until a
        // refresh event runs showMemberProfile.
        if (AccountApi.isLogin()) {
            showMemberProfile();
        }
        // The login screen slides up; 0 as the exit animation leaves the current screen without
        // one.
        tv_login_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_up_in, 0);
            }
        });
        // The host's edit-info button opens profile editing and is shown only while signed in.
        tvMyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and paired with unregister in onDestroy, so
        // the bus stops delivering to this instance once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The signed-in branch renders from UserApi.getLocalUserInfo(); the points text and the
     * Boolean tag written here are what onClick consults later.
     */
    private void showMemberProfile() {

        // This runs for every refresh event. When signed out it swaps the login prompt back in and
        // shows no member's name, title, points or avatar.
        if (AccountApi.isLogin()) {
            tv_login_status.setVisibility(View.GONE);
            tvMyInfo.setVisibility(View.VISIBLE);
        } else {
            tv_login_status.setVisibility(View.VISIBLE);
            tvMyInfo.setVisibility(View.GONE);
            tv_my_name.setText("");
            tv_my_grade.setText("");
            tv_my_integral.setText("");
            // Resets to the same placeholder URI used in onCreateView, so a previous user's photo
            // does not remain after sign-out.
            civ_my_photo.setImageURI(Uri.parse("res://quavolia/2130838404"));
            // Returning here skips the local user lookup, which only applies to a signed-in
            // account.
            return;
        }

        LoginWrapper memberEntity = UserApi.getLocalUserInfo();

        FrescoUtil.showImg(civ_my_photo, memberEntity.getAvatar_url());

        // The test is length > 10: a 12-character name shows its first 9 characters plus "...",
        // while a 10-character name is shown unchanged.
        if (memberEntity.getName().length() > 10) {
            tv_my_name.setText(memberEntity.getName().substring(0, 9) + "...");
        } else {
            tv_my_name.setText(memberEntity.getName());
        }

        tv_my_grade.setText(memberEntity.getTitle());

        // tox_money is the points balance; the store callback in goToStore writes a new value
        // under the same key into the MEMBER_ENTITY preferences.
        tv_my_integral.setText(memberEntity.getTox_money());

        // The tag is true when the account is flagged new or has no mobile number
        // (TextUtils.isEmpty treats null and "" alike); such users are sent to profile completion
        // instead of the store.
        if (memberEntity.is_new || TextUtils.isEmpty(memberEntity.getMobile())) {
            //新用户
            tv_my_integral.setTag(true);//去完善资料
        } else {
            tv_my_integral.setTag(false);
        }
    }

    /**
     * The boolean is unused; any post with this tag triggers a full re-render of the header.
     */
    @Subscriber(tag = "freshProfile")
    public void freshProfile(boolean ignored) {
        showMemberProfile();
    }

    /**
     * The response object is unused: the header is re-read from local storage, and then any
     * pending survey answers are uploaded.
     */
    @Subscriber(tag = "freshProfileAfterLogined")
    public void freshProfileAfterLogined(LoginWrapper response) {
        showMemberProfile();

        uploadResultInfo();
    }

    /**
     * Most rows are gated by AccountApi.isLogin(true); the history and settings rows open
     * regardless, and the points text branch has no login check of its own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_my_photo:
                if (AccountApi.isLogin(true)) {
                    goToUseInfoActivity_self();
                }
                break;
            case R.id.rlUserName:
                if (AccountApi.isLogin(true)) {
                    goToUseInfoActivity_self();
                }
                break;
            case R.id.tv_my_integral:
                // The tag stays null if showMemberProfile never reached the signed-in branch, and
                // null takes the store path just like false; a non-null tag is the autoboxed
                // Boolean set earlier, unboxed by the cast.
                Object tag = tv_my_integral.getTag();
                if (tag != null && ((boolean) tag)) {
                    //去完善资料
                    Intent intent = new Intent(getActivity(), GenericActivity.class);
                    Action action = new Action();
                    action.type = "ResetPwd";
                    action.put("from", "PerfectInformation");
                    intent.putExtra("android.intent.extra.TITLE_NAME", "完善资料");
                    intent.putExtra("android.intent.extra.ACTION", action);
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    startActivity(intent);
                } else {
                    // The store opens only after the token request succeeds; the failure callback
                    // does nothing, so a failed request has no visible effect.
                    TokenApi.getTokenInfo(new ApiListener() {
                        @Override
                        public void onSuccess(Object o) {
                            goToStore();
                        }

                        @Override
                        public void onFaile() {

                        }
                    });
                }
                break;
            // GenericActivity receives an Action whose type names the screen to show, plus title
            // and style extras; here the coupon list gets RebateStatus "0".
            case R.id.ll_my_coupon:
                if (AccountApi.isLogin(true)) {
                    Intent intent = new Intent(getActivity(), GenericActivity.class);
                    Action action = new Action();
                    action.type = "RebateListFragment";
                    action.put("RebateStatus", "0");
                    intent.putExtra("android.intent.extra.TITLE_NAME", "抵扣券");
                    intent.putExtra("android.intent.extra.ACTION", action);
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.ll_my_order:
                if (AccountApi.isLogin(true)) {
                    Intent intent = new Intent(getActivity(), GenericActivity.class);
                    Action action = new Action();
                    // The type string comes from the class's simple name, so renaming
                    // OrderListFragment changes the value sent.
                    action.type = OrderListFragment.class.getSimpleName();
                    intent.putExtra("android.intent.extra.TITLE_NAME", "我的订单");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    intent.putExtra("android.intent.extra.ACTION", action);
                    startActivity(intent);
                }
                break;
            // The history row has no login check.
            case R.id.ll_my_course:
                goToWatchHistoryListActivity();
                break;
            case R.id.ll_my_contact:
                if (AccountApi.isLogin(true)) {
                    Intent intent = new Intent(getActivity(), GenericActivity.class);
                    Action action = new Action();
                    action.type = ContactFragment.class.getSimpleName();
                    intent.putExtra("android.intent.extra.TITLE_NAME", "通讯录");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    intent.putExtra("android.intent.extra.ACTION", action);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
                break;
            case R.id.ll_my_chat:
                if (AccountApi.isLogin(true)) {
                    goToMyChatActivity();
                }
                break;
            case R.id.ll_my_notice:
                if (AccountApi.isLogin(true)) {
                    goToMsgCenterActivity();
                }
                break;
            case R.id.ll_my_collect:
                if (AccountApi.isLogin(true)) {
                    Intent intent = new Intent(getActivity(), GenericActivity.class);
                    Action action = new Action();
                    action.type = "MyFavourite";
                    intent.putExtra("android.intent.extra.TITLE_NAME", "我的收藏");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    intent.putExtra("android.intent.extra.ACTION", action);
                    startActivity(intent);

                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
                break;
            // Same tag-based choice as the points text, but only after the login check passes.
            case R.id.ll_my_market:
                if (AccountApi.isLogin(true)) {
                    Object tagMarket = tv_my_integral.getTag();
                    if (tagMarket != null && ((boolean) tagMarket)) {
                        //去完善资料
                        Intent intent = new Intent(getActivity(), GenericActivity.class);
                        Action action = new Action();
                        action.type = "ResetPwd";
                        action.put("from", "PerfectInformation");
                        intent.putExtra("android.intent.extra.TITLE_NAME", "完善资料");
                        intent.putExtra("android.intent.extra.ACTION", action);
                        intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                        startActivity(intent);
                    } else {
                        TokenApi.getTokenInfo(new ApiListener() {
                            @Override
                            public void onSuccess(Object o) {
                                goToStore();
                            }

                            @Override
                            public void onFaile() {

                            }
                        });
                    }
                }
                break;
            // The settings row has no login check.
            case R.id.ll_my_set:
                goToPreferencesActivity();
                break;
            default:
                break;
        }
    }

    private void goToMyChatActivity() {
        Intent intent = new Intent(getContext(), MyChatActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Opens the personal page of the current user by passing UserApi.getUid() as ARG_UID.
     */
    private void goToUseInfoActivity_self() {
        Intent intent = new Intent(getActivity(), PersonalPageActivity.class);

        String uid = UserApi.getUid();
        intent.putExtra("ARG_UID", uid);

        startActivity(intent);

        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void goToWatchHistoryListActivity() {
        Intent intent = new Intent(getActivity(), HistoryActivity.class);
        startActivity(intent);

        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void goToPreferencesActivity() {
        Intent intent = new Intent(getActivity(), PreferencesActivity.class);
        startActivity(intent);

        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Opens the message center through GenericActivity, using MessageCenterFragment's simple name
     * as the action type.
     */
    private void goToMsgCenterActivity() {
        Intent intent = new Intent(getActivity(), GenericActivity.class);
        Action action = new Action();
        action.type = MessageCenterFragment.class.getSimpleName();
        intent.putExtra("android.intent.extra.TITLE_NAME", "消息中心");
        intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
        intent.putExtra("android.intent.extra.ACTION", action);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Finishes the whole host activity, not just this fragment; the string parameter is unused.
     */
    @Subscriber(tag = "finishMyFragment")
    public void finishMyFragment(String param) {
        getActivity().finish();
    }

    /**
     * A change in the unread count only re-renders the header; msg is not read.
     */
    @Subscriber(tag = "unReadCountChange")
    public void unReadCountChange(String msg) {
        showMemberProfile();
    }

    /**
     * Opens CreditActivity with navigation colour, title colour and the store URL from API.duiba,
     * then assigns CreditActivity's static creditsListener, replacing any listener set earlier.
     */
    private void goToStore() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CreditActivity.class);
        intent.putExtra("navColor", "#0acbc1");
        intent.putExtra("titleColor", "#ffffff");
        intent.putExtra("url", API.duiba);
        startActivity(intent);

        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(WebView mWebView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle) {
            }

            @Override
            public void onLoginClick(WebView mWebView, String url) {
            }

            @Override
            public void onCopyCode(WebView mWebView, String alert) {

            }

            @Override
            public void onLocalRefresh(WebView mWebView, String credits) {
                // Stores the credits reported by the store page under tox_money in the private
                // MEMBER_ENTITY preferences; commit writes synchronously, and getActivity()
                // requires the fragment to still be attached when the page calls back.
                SharedPreferences sp = getActivity().getSharedPreferences("MEMBER_ENTITY", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("tox_money", credits);
                editor.commit();
            }
        };
    }

    /**
     * Uploads only when all three saved answers are non-empty; if any is missing it returns
     * silently and keeps the stored values for a later login.
     */
    private void uploadResultInfo() {
        final String sex = PrefUtil.getString("resultinfo_sex");
        final String major = PrefUtil.getString("resultinfo_major");
        final String college = PrefUtil.getString("resultinfo_college");

        if (TextUtils.isEmpty(sex) || TextUtils.isEmpty(major) || TextUtils.isEmpty(college)) {
            return;
        }

        new AsyncWeakTask<String, Boolean, Boolean>() {
            @Override
            protected Boolean doInBackgroundImpl(String... params) throws Exception {
                // Arguments arrive in execute order, so params[0], params[1] and params[2] are
                // sex, major and college.
                return NetManager.uploadResultInfo(params[0], params[1], params[2]);
            }

            @Override
            protected void onPostExecute(Object[] objs, Boolean result) {
                super.onPostExecute(objs, result);
                // The saved keys are removed only when the upload returns true, so a failed upload
                // is tried again on the next freshProfileAfterLogined event.
                if (result) {
                    PrefUtil.remove("resultinfo_sex");
                    PrefUtil.remove("resultinfo_major");
                    PrefUtil.remove("resultinfo_college");
                }
            }
        }.execute(sex, major, college);
    }

}
