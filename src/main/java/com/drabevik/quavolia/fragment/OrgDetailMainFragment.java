/*
 * Builds an organization detail page from data fetched in the background. doBackgroundLoad
 * receives the org id as its serializable argument, fetches the required base info plus optional
 * extras, and returns one OrgInfo. onCreateViewCompletely receives that OrgInfo and builds the
 * header, the two tabs, the favorite, contact and appointment buttons, and the share button found
 * in the host activity. That OrgInfo is shared state: the home child fragment gets it, and the
 * favorite and appointment actions change its flags so later clicks read the new state. The
 * fragment registers with the event bus when the view is built and unregisters in onDestroyView,
 * which also recycles the header bitmap.
 */
package com.drabevik.quavolia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.drabevik.quavolia.utils.UiUtil;
import com.quavolia.bottommenu.BottomSelectWindow;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;
import com.quavolia.widgets.DrawableCenterTextView;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgCoursesListActivity;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.OrgInfo;
import com.drabevik.quavolia.utils.DpUtils;
import com.drabevik.quavolia.utils.ShareApi;
import com.drabevik.quavolia.widgets.OrgDetailAppointmentDialog;

import io.vov.vitamio.widget.CenterLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrgDetailMainFragment extends BaseLoadFragment {

    /**
     * Org id taken from the fragment's serializable argument; also passed to the appointment
     * dialog.
     */
    private String orgId;
    private View rlHome;
    private View rlClass;
    private TextView tvHome;
    private TextView tvClass;
    private FrameLayout contentHome;
    private FrameLayout contentClass;
    private ImageView ivHome;
    private ImageView ivClass;
    /**
     * Loaded result, shared with the home child fragment; is_favorite and is_enroll change here
     * after successful server calls.
     */
    private OrgInfo orgInfo;
    private TextView tv_apply;
    private ImageView ivHei;
    /**
     * Header bitmap delivered on a background thread; kept so onDestroyView can recycle it.
     */
    private Bitmap mBitmap = null;
    /**
     * Tab bar, left visible only for type "31" orgs.
     */
    private View tabs;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater,
                                          ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.org_detail_main, null);
        // Subscribes getOrgInfo to the "orgInfo" tag; onDestroyView does the matching unregister.
        EventBus.getDefault().register(this);
        orgId = (String) getSerializable();
        // The result is the OrgInfo returned by doBackgroundLoad; the id set there is the same
        // argument.
        orgInfo = (OrgInfo) result;
        orgInfo.id = orgId;
        tabs = view.findViewById(R.id.tabs);
        rlHome = view.findViewById(R.id.rlHome);
        rlClass = view.findViewById(R.id.rlClass);

        tvHome = (TextView) view.findViewById(R.id.tvHome);
        tvClass = (TextView) view.findViewById(R.id.tvClass);

        contentHome = (FrameLayout) view.findViewById(R.id.contentHome);
        contentClass = (FrameLayout) view.findViewById(R.id.contentClass);

        ivHome = (ImageView) view.findViewById(R.id.ivHome);
        ivClass = (ImageView) view.findViewById(R.id.ivClass);
        ivHei = (ImageView) view.findViewById(R.id.ivHei);
        // The selected tab gets its container, its indicator and dark text; the other tab gets
        // grey text and a hidden container. The child fragment is looked up by tag first, so
        // repeated clicks never add a second copy.
        rlHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentHome.setVisibility(View.VISIBLE);
                contentClass.setVisibility(View.GONE);
                ivHome.setVisibility(View.VISIBLE);
                ivClass.setVisibility(View.INVISIBLE);
                tvHome.setTextColor(Color.parseColor("#212121"));
                tvClass.setTextColor(Color.parseColor("#808080"));
                if (getChildFragmentManager().findFragmentByTag("OrgDetailHomeFragment2") == null) {
                    OrgDetailHomeFragment2 fragment = new OrgDetailHomeFragment2();
                    fragment.setSerializable(orgInfo);
                    getChildFragmentManager().beginTransaction().add(R.id.contentHome, fragment, "OrgDetailHomeFragment2").commit();
                }
            }
        });
        rlClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentClass.setVisibility(View.VISIBLE);
                contentHome.setVisibility(View.GONE);
                ivHome.setVisibility(View.INVISIBLE);
                ivClass.setVisibility(View.VISIBLE);
                tvClass.setTextColor(Color.parseColor("#212121"));
                tvHome.setTextColor(Color.parseColor("#808080"));
                // Plan fragment is created lazily on first selection; it gets the first plan only
                // when the list is non-empty, otherwise it gets no argument.
                if (getChildFragmentManager().findFragmentByTag("StudyAbroadPlanFragment") == null) {
                    StudyAbroadPlanFragment fragment = new StudyAbroadPlanFragment();
                    if(orgInfo.plan != null && !orgInfo.plan.isEmpty()){
                        fragment.setSerializable(orgInfo.plan.get(0));
                    }
                    getChildFragmentManager().beginTransaction().add(R.id.contentClass, fragment, "StudyAbroadPlanFragment").commit();
                }
            }
        });

        initView(view);
        DrawableCenterTextView tv_service = (DrawableCenterTextView) view.findViewById(R.id.tv_service);
        final DrawableCenterTextView tvCollection = (DrawableCenterTextView) view.findViewById(R.id.tvCollection);
        tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        // Initial favorite look comes from the loaded flag; loadFacourite switches the same icon
        // and text pair after a successful toggle.
        if (orgInfo.is_favorite) {
            Drawable d = getResources().getDrawable(R.drawable.org_detail_collection_pre);
            tvCollection.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            tvCollection.setText("已收藏");
        } else {
            Drawable d = getResources().getDrawable(R.drawable.org_detail_collection_nor);
            tvCollection.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            tvCollection.setText("收藏");
        }

        tvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountApi.isLogin(true)) {
                    // Disabled so a second tap can't send the same toggle again before is_favorite
                    // flips; both request callbacks re-enable it.
                    tvCollection.setEnabled(false);
                    loadFacourite(tvCollection);
                }
            }
        });

        tv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intTab(v);
            }
        });
        // Priority: an enrolled org shows a disabled grey button; otherwise is_listen_preview "1"
        // picks the trial-listen label, and any other value picks the sign-up label.
        if (orgInfo.is_enroll) {
            tv_apply.setText("您已预约");
            tv_apply.setEnabled(false);
            tv_apply.setBackgroundColor(Color.parseColor("#BDBDBD"));
        } else if ("1".equals(orgInfo.is_listen_preview)) {
            tv_apply.setText("预约试听");
        } else {
            tv_apply.setText("预约报名");
        }
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountApi.isLogin(true)) {
                    createAppointmentDialog(tv_apply);
                }
            }
        });

        // The share button belongs to the host activity's layout, not this fragment's view, so the
        // activity must contain btnShare.
        View btnShare = getActivity().findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(orgInfo.shareUrl)) {
                    UiUtil.ToastShort(getActivity(), "获取分享链接失败");
                } else {
                    // Shares only when doBackgroundLoad obtained a share URL; that fetch may fail
                    // silently, leaving it empty and showing the failure toast.
                    ShareApi.showOneKeyShare(getActivity(), orgInfo.shareUrl, orgInfo.getLogo(), orgInfo.getName());
                }
            }
        });
        // Shows the home tab at start; the tag check skips adding when a fragment with that tag is
        // already present.
        if (getChildFragmentManager().findFragmentByTag("OrgDetailHomeFragment2") == null) {
            OrgDetailHomeFragment2 fragment = new OrgDetailHomeFragment2();
            fragment.setSerializable(orgInfo);
            getChildFragmentManager().beginTransaction().add(R.id.contentHome, fragment, "OrgDetailHomeFragment2").commit();
        }
        return view;
    }


    /**
     * Fills the header from orgInfo: name, rounded logo, background image, view and fan counts,
     * certification badges, tab visibility and the video icon.
     */
    private void initView(View view) {
        final ImageView org_iv_header = (ImageView) view.findViewById(R.id.org_iv_header);
        SimpleDraweeView org_iv_photo = (SimpleDraweeView) view.findViewById(R.id.org_iv_photo);
        TextView org_tv_name = (TextView) view.findViewById(R.id.tvName);
        LinearLayout org_ll_info = (LinearLayout) view.findViewById(R.id.org_ll_info);
        TextView org_tv_view = (TextView) view.findViewById(R.id.org_tv_view);
        TextView org_tv_fans = (TextView) view.findViewById(R.id.org_tv_fans);
        //机构名称
        if (!TextUtils.isEmpty(orgInfo.name)) {
            org_tv_name.setText(orgInfo.name);
        }

        //机构logo
        RoundingParams rp = new RoundingParams();
        // Rounds the logo with a 10dp corner radius and a 0.5dp light grey border.
        rp.setCornersRadius(DpUtils.dip2px(getActivity(), 10));
        rp.setBorder(Color.parseColor("#cccccc"), DpUtils.dip2px(getActivity(), 0.5f));
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setRoundingParams(rp)
                .setFadeDuration(5000)
                .build();
        org_iv_photo.setHierarchy(hierarchy);
        // Failure and placeholder images are set on the hierarchy after it is attached; both use
        // the same default shape.
        hierarchy.setFailureImage(getResources().getDrawable(R.drawable.org_icon_default_shape));
        hierarchy.setPlaceholderImage(getResources().getDrawable(R.drawable.org_icon_default_shape));
        FrescoUtil.showImg(org_iv_photo, orgInfo.getLogo());
        // The header image is fetched only when a logo URL exists; otherwise org_iv_header keeps
        // whatever the layout gives it.
        if (orgInfo.getLogo() != null && !TextUtils.isEmpty(orgInfo.getLogo())) {
            loadImage(orgInfo.getLogo(), org_iv_header);
        }
        //浏览量
        org_tv_view.setText(com.drabevik.quavolia.utils.UiUtil.numdispose(orgInfo.getView_count()));
        //粉丝数
        org_tv_fans.setText(com.drabevik.quavolia.utils.UiUtil.numdispose(orgInfo.getFollowCount()));

        List<OrgInfo.AuthenticationInfo> list = orgInfo.getAuthenticationInfo();
        // One 18dp square layout params object is shared by every badge view added below.
        CenterLayout.LayoutParams layoutParams = new CenterLayout.LayoutParams(DpUtils.dip2px(getActivity(), 18),
                DpUtils.dip2px(getActivity(), 18), 0, 0);
        boolean isShowHeiIcon = false;
        // Badges appear only when getLight_authentication() is 1 and the entry has a picture URL.
        // The entry with the specific certification name and a true status gets no badge; it turns
        // on ivHei instead. Example: light authentication 1 and three entries with URLs, one of
        // them that named entry with status true, give two badges and a visible ivHei. Light
        // authentication 0 gives no badges and hides ivHei.
        for (int i = 0; i < list.size(); i++) {
            OrgInfo.AuthenticationInfo info = list.get(i);
            if (orgInfo.getLight_authentication() == 1
                    && !TextUtils.isEmpty(info.getTag_pic_url())) {
                if ("嘿设汇认证".equals(info.getName())
                        && info.isStatus()) {
                    isShowHeiIcon = true;
                } else {
                    SimpleDraweeView img = new SimpleDraweeView(getActivity());
                    img.setLayoutParams(layoutParams);
                    FrescoUtil.showImg(img, info.getTag_pic_url());
                    img.setPadding(4, 4, 4, 4);
                    org_ll_info.addView(img);
                }

            }
        }
        if (isShowHeiIcon) {
            ivHei.setVisibility(View.VISIBLE);
        } else {
            ivHei.setVisibility(View.GONE);
        }

        ImageView ivVideoIcon = (ImageView) view.findViewById(R.id.ivVideoIcon);
        // Type "31" keeps the tab bar and relabels the second tab as a study plan tab; any other
        // type hides the bar, so only the home content shows.
        if("31".equals(orgInfo.type)){
            tvClass.setText("留学计划");
        }else{
            tabs.setVisibility(View.GONE);
        }
        // The video icon is hidden when there are no video courses or the type is "31".
        // doBackgroundLoad never fetches courses for "31". The name row then gets 6dp top and 10dp
        // bottom padding.
        if (orgInfo.videoCourses == null || orgInfo.videoCourses.isEmpty() || "31".equals(orgInfo.type)) {
            ivVideoIcon.setVisibility(View.GONE);
            View rlName = view.findViewById(R.id.rlName);
            rlName.setPadding(0, com.drabevik.quavolia.utils.UiUtil.dip2px(getActivity(), 6), 0,
                    com.drabevik.quavolia.utils.UiUtil.dip2px(getActivity(), 10));
        }
        ivVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrgCoursesListActivity.class);
                // orgInfo.id must be a numeric string here, since Integer.parseInt throws on
                // anything else.
                intent.putExtra("orgId", Integer.parseInt(orgInfo.id));
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Runs the image util's load on a new thread. The callback stores the bitmap in mBitmap and
     * posts setImageBitmap to the UI thread only if the bitmap is non-null and the fragment still
     * has an activity and is added.
     */
    private void loadImage(final String url, final ImageView org_iv_header) {
        new Thread() {
            @Override
            public void run() {
                com.drabevik.quavolia.utils.FrescoUtil.loadImage(url, getActivity(),
                        new com.drabevik.quavolia.utils.FrescoUtil.OnLoadImageListenter() {
                    @Override
                    public void loadImage(Bitmap bitmap) {
                        mBitmap = bitmap;
                        final Activity activity = getActivity();
                        if (mBitmap != null && activity != null && isAdded()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    org_iv_header.setImageBitmap(mBitmap);
                                }
                            });
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Opens a bottom popup: key 2 calls the org's phone number, key 1 opens a chat conversation
     * screen, and any other key does nothing.
     */
    private void intTab(View v) {
        final BottomSelectWindow tab_class = new BottomSelectWindow(getActivity(), false);
        tab_class.setOnBottomSelectListner(new BottomSelectWindow.OnBottomSelectListener() {
            @Override
            public void onSelect(int key) {
                if (key == 2) {
                    if (!TextUtils.isEmpty(orgInfo.getPhone_num())) {
                        // ACTION_CALL needs the call permission; on SecurityException the same
                        // tel: URI is opened with ACTION_DIAL, so the user places the call. An
                        // empty phone number skips both.
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orgInfo.getPhone_num()));
                        try {
                            startActivity(callIntent);
                        } catch (SecurityException e) {
                            startActivity(new Intent(Intent.ACTION_DIAL, callIntent.getData()));
                        }
                    }
                } else if (key == 1) {
                    Intent intent = new Intent(getActivity(), MQConversationActivity.class);
                    startActivity(intent);
                }
            }
        });
        tab_class.showPopupWindow(v);
    }


    /**
     * 创建预约对话框
     */
    private void createAppointmentDialog(final TextView tv_apply) {
        // Title follows the same is_listen_preview rule as the button label set in
        // onCreateViewCompletely.
        String title;
        if ("1".equals(orgInfo.is_listen_preview)) {
            title = "预约试听";
        } else {
            title = "预约报名";
        }
        OrgDetailAppointmentDialog dialog = new OrgDetailAppointmentDialog(getActivity(), orgId, null, title);
        // Docks the dialog at the bottom-left of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialog.show();

        // On success the shared orgInfo is marked enrolled and the button takes the same disabled
        // grey look used for an already enrolled org.
        dialog.setOnAppointmentSuccessListener(new OrgDetailAppointmentDialog.OnAppointmentSuccessListener() {
            @Override
            public void onAppointmentSuccessListener() {
                orgInfo.is_enroll = true;
                tv_apply.setText("您已预约");
                tv_apply.setBackgroundColor(Color.parseColor("#BDBDBD"));
                tv_apply.setEnabled(false);
            }
        });
    }

    /**
     * Picks the cancel or collect endpoint from the current flag and posts the org id and session
     * id. The flag flips only on a successful response. Example: is_favorite false sends to the
     * collect URL; success sets it true and shows the filled icon with a success toast; an
     * unsuccessful response shows a collect-failed toast and leaves the flag false.
     */
    private void loadFacourite(final TextView tvCollection) {
        HashMap<String, String> params = new HashMap<>();
        params.put("organization_id", orgInfo.id);
        params.put("session_id", UserApi.getSessionId());
        String url;
        if (orgInfo.is_favorite) {
            url = Config.ORG_DETAIL_CANCEL_COLLECT_ORG;
        } else {
            url = Config.ORG_DETAIL_COLLECT_ORG;
        }
        ApiUtils.doPost(url, params, EntityWrapper.class, new ApiListener<EntityWrapper>() {
            @Override
            public void onSuccess(EntityWrapper entityWrapper) {
                // Re-enabled before any other check, so the button is usable again whatever the
                // outcome.
                tvCollection.setEnabled(true);
                // Flag changes, icons and toasts happen only while the fragment is attached.
                if (isAdded() && tvCollection != null) {
                    if (entityWrapper.isSuccess()) {
                        orgInfo.is_favorite = !orgInfo.is_favorite;

                        if (orgInfo.is_favorite) {
                            com.drabevik.quavolia.utils.UiUtil.ToastShort(getActivity(), "收藏成功");
                            Drawable d = getResources().getDrawable(R.drawable.org_detail_collection_pre);
                            tvCollection.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                            tvCollection.setText("已收藏");
                        } else {
                            com.drabevik.quavolia.utils.UiUtil.ToastShort(getActivity(), "取消收藏成功");
                            Drawable d = getResources().getDrawable(R.drawable.org_detail_collection_nor);
                            tvCollection.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                            tvCollection.setText("收藏");
                        }
                    } else {
                        if (orgInfo.is_favorite) {
                            com.drabevik.quavolia.utils.UiUtil.ToastShort(getActivity(), "取消收藏失败");
                        } else {
                            com.drabevik.quavolia.utils.UiUtil.ToastShort(getActivity(), "收藏失败");
                        }
                    }
                }
            }

            @Override
            public void onFaile() {
                // The flag is unchanged on failure, so it still names the attempted action: true
                // means a cancel failed, false means a collect failed.
                tvCollection.setEnabled(true);
                if (isAdded() && tvCollection != null) {
                    if (orgInfo.is_favorite) {
                        com.drabevik.quavolia.utils.UiUtil.ToastShort(getActivity(), "取消收藏失败");
                    } else {
                        com.drabevik.quavolia.utils.UiUtil.ToastShort(getActivity(), "收藏失败");
                    }
                }
            }
        });
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        String orgId = (String) serializable;
        OrgInfo orgInfo = NetManager.getOrgDetailBaseInfo(orgId);
        if (orgInfo == null) {
            return null;
        }
        orgInfo.id = orgId;
        try {
            orgInfo.orgTopPosts = NetManager.getOrgDetailDynamic(orgInfo.id);
        } catch (Exception e) {
        }
        try {
            orgInfo.enrollDetailItems = NetManager.getOrgDetailGiftPack(orgInfo.id, "1");
        } catch (Exception e) {
        }
        if(!"31".equals(orgInfo.type)){
            try {
                orgInfo.videoCourses = NetManager.getOrgDetailVideoCourses(orgInfo.id, "0");
            } catch (Exception e) {
            }
        }
        try {
            orgInfo.shareUrl = NetManager.getOrgShareUrl(orgInfo.id);
        } catch (Exception e) {
        }

        return orgInfo;
    }


    /**
     * Left empty, so nothing extra is put into parent for a null result.
     */
    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }

    /**
     * Handles "orgInfo" tagged events; a true is_enroll only switches the button to the disabled
     * enrolled look. A false value changes nothing, and the event's object is not copied into the
     * orgInfo field.
     */
    @Subscriber(tag = "orgInfo")
    public void getOrgInfo(OrgInfo orgInfo) {
        if (orgInfo.is_enroll) {
            if (orgInfo.is_enroll) {
                tv_apply.setText("您已预约");
                tv_apply.setEnabled(false);
                tv_apply.setBackgroundColor(Color.parseColor("#BDBDBD"));
            }
        }

    }

    /**
     * Recycles the header bitmap after the views are torn down and clears the field so it is never
     * drawn again. Then it unregisters from the event bus, matching the registration in
     * onCreateViewCompletely.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
            mBitmap = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
