/*
 * Shows an organisation's study-abroad plan page in a HiWebView. The plan object comes from
 * BaseFragment.getSerializable.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.OrgInfo;
import com.drabevik.quavolia.widgets.HiWebView;

/**
 * 机构详情的留学方案页：显示机构第一个方案的网页（OrgInfo.Plan.url）。没有方案时页面为空
 */
public class StudyAbroadPlanFragment extends BaseFragment {

    private HiWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.org_university_detail_home, null);
        webView = (HiWebView) view.findViewById(R.id.details_webview);
        OrgInfo.Plan plan = (OrgInfo.Plan) getSerializable();
        // A missing plan or an empty url leaves the web view blank without loading anything.
        if (plan != null && !TextUtils.isEmpty(plan.url)) {
            webView.loadUrl(plan.url);
        }
        return view;
    }
}
