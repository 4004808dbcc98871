/*
 * Shows the course home page as web content: onCreateView loads the URL passed in as its
 * serializable argument into a HiWebView. While the view exists it listens on EventBus, running a
 * JavaScript callback after login and showing a coupon popup anchored to the web view when a
 * course tag list arrives.
 */
package com.drabevik.quavolia.fragment.org;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavolia.model.entity.response.OrgCourseTag;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseFragment;
import com.drabevik.quavolia.widgets.HiWebView;
import com.drabevik.quavolia.widgets.OrgCouponDetailWindows;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 机构课程详情 Home
 */
public class OrgCourseDetailHomeFragment extends BaseFragment  {

	HiWebView bannerWebview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.org_course_detail_home, null);
		bannerWebview = (HiWebView) view.findViewById(R.id.banner_webview);
		String url = (String) getSerializable();
		bannerWebview.loadUrl(url);
		return view;
	}

	@Subscriber(tag = "loginSuccess")
	public void loginSuccess(String msg) {
		// Calls the page's global loginSuccessCallback function, letting the loaded web content
		// react to the login.
		bannerWebview.loadUrl("javascript:loginSuccessCallback()");
	}
	@Subscriber(tag = "orgCourseTags")
	public void  orgCourseTags(ArrayList<OrgCourseTag> orgCourseTags){
		OrgCouponDetailWindows orgCouponDtailWindows = new OrgCouponDetailWindows(getActivity(),orgCourseTags);
		orgCouponDtailWindows.showPopupWindow(bannerWebview);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
