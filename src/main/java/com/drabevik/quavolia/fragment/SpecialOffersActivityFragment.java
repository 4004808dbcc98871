/*
 * Shows one special-offer promotion as a web page in a HiWebView and lets the user share it.
 * doBackgroundLoad fetches the promotion by promotion and organization id. onCreateViewCompletely
 * loads the promotion's detail URL, hides the layout's own bar and turns the activity's right
 * button into a share action. The fragment stays registered on EventBus from view creation to
 * onDestroyView, so a "loginSuccess" event reaches the loaded page through a JavaScript call.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.quavolia.model.entity.org.CouponList;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.widgets.HiWebView;

import java.io.Serializable;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SpecialOffersActivityFragment extends BaseLoadFragment {

    /**
     * Keys under which callers store the ids in the Action that doBackgroundLoad reads.
     */
    public static final String PARAM_PROMOTION_Id = "PromotionId";
    public static final String PARAM_ORG_Id = "OrgId";
    /**
     * Kept after the view is built, because the share button and showOneKeyShare read its title,
     * URLs and logo.
     */
    private CouponList.Promotion_info info;

    private HiWebView hiWebView;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView; the subscriber uses hiWebView, which is
        // assigned a few lines below.
        EventBus.getDefault().register(this);
        //打开登录界面登录成功时发送这个消息；

        View view = inflater.inflate(R.layout.activity_specialoffers, null);
        view.findViewById(R.id.mbar).setVisibility(View.GONE);
        // A null detail_web_url would be appended as the text "null", since StringBuffer appends
        // null strings that way.
        info = (CouponList.Promotion_info) result;
        hiWebView = (HiWebView) view.findViewById(R.id.hi_webview);


        StringBuffer sb = new StringBuffer();
        // The suffix "/user-agent/quavolia-app" is appended to the detail URL before loading.
        sb.append(info.detail_web_url).append("/user-agent/quavolia-app");

        hiWebView.loadUrl(sb.toString());

        //右侧按钮点击事件
        ImageButton btnRight = (ImageButton) getActivity().findViewById(R.id.btnRight);
        // The button belongs to the host activity, so this fragment replaces its icon and click
        // handler.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.ic_share_nav_black);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出分享
                if (!TextUtils.isEmpty(info.share_detail_web_url)) {
                    // Prefers the separate share URL; when that is null or empty, it shares the
                    // URL loaded into the page, suffix included.
                    showOneKeyShare(info.title, info.share_detail_web_url);
                } else {
                    showOneKeyShare(info.title, sb.toString());
                }

            }
        });

        return view;
    }

    /**
     * 登录成功
     */
    @Subscriber(tag = "loginSuccess")
    public void loginSuccess(String msg) {
        // Runs the page's global loginSuccessCallback function, so the loaded page must define it.
        hiWebView.loadUrl("javascript:loginSuccessCallback()");
    }

    private void showOneKeyShare(String title, String url) {
        final String courseUrl=url;
        OnekeyShare oks = new OnekeyShare();
        // For QZone only, the remote image URL is cleared and replaced by a local path that
        // FileUtils derives from the shared URL; other platforms keep the logo set below.
        oks.disableSSOWhenAuthorize();
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if("QZone".equals(platform.getName())){
                    paramsToShare.setImageUrl(null);
                    paramsToShare.setImagePath(FileUtils.getImageDiskCachePath(url));
                }
            }
        });

        // The text field joins title and URL with no separator: title "Sale" and URL "u" give
        // "Saleu".
        oks.setTitle(title);
        // 标题的超链接
        oks.setTitleUrl(courseUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(title + courseUrl);
        oks.setImageUrl(info.logo_url);
        // 修改点击分享内容的跳转url
        oks.setUrl(courseUrl);
        // The comment and site fields are fixed values; only the title, text and URLs change with
        // the promotion.
        oks.setComment("我正在使用嘿设汇观看教学视频。");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(courseUrl);

        // 启动分享GUI
        oks.show(getActivity());
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        Action action = (Action) serializable;
        // Both ids are read as strings from the Action passed in, using the public keys above.
        String promotionId = (String) action.get(PARAM_PROMOTION_Id);
        String orgId = (String) action.get(PARAM_ORG_Id);
        return NetManager.getSpecialOffersActivity(promotionId, orgId);
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateViewCompletely, so a recreated view registers again
        // without a leftover registration.
        EventBus.getDefault().unregister(this);
    }
}
