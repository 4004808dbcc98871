package com.drabevik.quavolia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.TokenApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.ApiListener;
import com.lib.quavolia.duiba.CreditActivity;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.activity.discovery.CompanyBannerActivity;
import com.drabevik.quavolia.activity.discovery.MatchDetailActivity;
import com.drabevik.quavolia.activity.find.RecruitActivity;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.activity.forum.SubjectDetailActivity;
import com.drabevik.quavolia.activity.org.OrgCourseDetailActivity;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;
import com.drabevik.quavolia.activity.org.UniversityDetailActivity;
import com.drabevik.quavolia.activity.topline.ToplineDetailActivity;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.fragment.WeChatClassroomFragment;
import com.drabevik.quavolia.fragment.find.EncyclopediaDetailFragment2;
import com.drabevik.quavolia.fragment.find.recruit.CompanyDetailFragment;
import com.drabevik.quavolia.fragment.find.recruit.JobDetailsFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.University;

/**
 * 跳转工具类
 */
public final class GotoPageUtil {

	/**
	 * 跳转方法
	 */
	public static void gotoPage(Context from, String type ,String url, String title){
		// An empty array is passed, so args is non-null in the full overload.
		gotoPage(from, type, url, title, new String[]{});
	}


	/**
	 * 跳转方法
	 */
	public static void gotoPage(Context from, String mtype ,String url, String title, String... args){
		// Every branch runs inside this try, so a bad id, a wrong context type or an unhandled URI
		// is only printed, and nothing is opened.
		try{
			if("1".equals(mtype)){
				String pic="";
				// For type "1", the optional first argument is the share image url; it is empty
				// when absent.
				if(args!=null&&args.length>0){
					pic=args[0];
				}
				Intent intent = new Intent(from, CompanyBannerActivity.class);
				intent.putExtra("title", "嘿设汇");
				intent.putExtra("content_url", url);
				intent.putExtra("share_url", url);
				intent.putExtra("img_url", pic);
				from.startActivity(intent);
			}else if("4".equals(mtype)){

				Uri uri = Uri.parse(url);
				if (uri != null) {
					String orgId = uri.getQueryParameter("id");
					Intent intent = new Intent(from, OrgDetailActivity.class);
					// parseInt throws NumberFormatException when the id is missing or non-numeric,
					// and the outer catch handles it.
					intent.putExtra("orgId", Integer.parseInt(orgId));
					// The transition call that follows casts from to Activity. With a non-Activity
					// context, the screen has already been started before the ClassCastException
					// is caught.
					from.startActivity(intent);
					((Activity) from).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
			}else if("5".equals(mtype)){
				Uri uri = Uri.parse(url);
				if (uri != null) {
					String univId = uri.getQueryParameter("id");
					Intent intent = new Intent(from, UniversityDetailActivity.class);
					// Only the id is filled in; the target screen receives the whole University
					// object as an extra.
					University university = new University();
					university.id = univId;
					intent.putExtra("University", university);
					from.startActivity(intent);
				}
			}else if("6".equals(mtype)){//活动详情
				Uri uri = Uri.parse(url);
				String activityId = uri.getQueryParameter("id");
				String orgid = uri.getQueryParameter("oid");
				Intent intent = new Intent(from, GenericActivity.class);
				// An empty or null title falls back to a fixed "activity details" title.
				intent.putExtra("android.intent.extra.TITLE_NAME", TextUtils.isEmpty(title)?"活动详情":title);
				intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
				Action action = new Action();
				action.type = "SpecialOffersActivity";
				action.put("PromotionId", activityId);
				action.put("OrgId", orgid);
				intent.putExtra("android.intent.extra.ACTION", action);
				from.startActivity(intent);
			}else if("7".equals(mtype)){//招聘列表，传入城市
				Intent intent=new Intent(from,RecruitActivity.class);
				// Type "7" requires at least one extra argument, the city. Without one, args[0]
				// throws and the outer catch swallows it.
				intent.putExtra("city", args[0]);
				from.startActivity(intent);
			}else{
				// Any unknown type becomes an implicit view of the url. If no app handles it, the
				// launch fails and is swallowed.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent().setData(uri);
				from.startActivity(intent);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 根据链接跳转到对应页面，无法处理时返回false
	 */
	public static boolean webToPage(Context from, String url) {
		// Both the "techcourse" and "teachcourse" spellings open the same screen, with the id
		// passed as a string. No try wraps this method, so a null url or a bad id throws to the
		// caller.
		if (url.contains("quavolia://techcourse/detailinfo") || url.contains("quavolia://teachcourse/detailinfo")) {
			Intent intent = new Intent(from, OrgCourseDetailActivity.class);
			Uri uri = Uri.parse(url);
			String value = uri.getQueryParameter("id");
			intent.putExtra("id", value);

			from.startActivity(intent);
		}else if (url.contains("quavolia://organization/detailinfo")) {
			Intent intent = new Intent(from, OrgDetailActivity.class);
			Uri uri = Uri.parse(url);
			String orgId = uri.getQueryParameter("id");
			// Unlike gotoPage, a non-numeric or missing org id throws NumberFormatException to the
			// caller here.
			intent.putExtra("orgId", Integer.parseInt(orgId));
			from.startActivity(intent);
		} else if (url.contains("quavolia://user/detailinfo")) {
			Uri uri = Uri.parse(url);
			// This route reads the "uid" parameter, while gotoPageNew reads "id" for the same
			// prefix.
			String uId = uri.getQueryParameter("uid");
			Intent intent = new Intent(from, PersonalPageActivity.class);
			intent.putExtra("ARG_UID", uId);
			from.startActivity(intent);
		} else if (url.contains("quavolia://coupon/detailinfo")) {//优惠券详情
			Uri uri = Uri.parse(url);
			String id = uri.getQueryParameter("id");
			Action action=new Action();
			action.type="CouponDetail";
			// When id is absent or empty, the Action gets the Integer 1 instead of a String.
			action.put("id",TextUtils.isEmpty(id)?1:id);
			Intent intent=new Intent(from,GenericActivity.class);
			intent.putExtra("android.intent.extra.TITLE_NAME","详情");
			intent.putExtra("android.intent.extra.ACTION",action);
			from.startActivity(intent);
		}
		else {
			// No branch matched, so the caller has to handle the url some other way.
			return false;
		}
		return true;
	}

	/**
	 * 根据链接跳转到对应页面，其余链接用网页打开
	 */
	public static void gotoPageNew(Context from, String url, String img_rul) {
		// Any exception in the branches below only shows a "navigation error" toast.
		try{
			if (url.contains("quavolia://post/detailinfo")) {//帖子列表详情
				Uri uri = Uri.parse(url);
				String postid = uri.getQueryParameter("id");
				Intent intent = new Intent(from, ForumDetailActivity.class);
				intent.putExtra("POSTID", postid);
				intent.putExtra("community", "帖子详情");
				from.startActivity(intent);
			}
			else if (url.contains("quavolia://course/detailinfo")) {//课程详情
				Uri uri = Uri.parse(url);
				String courseId = uri.getQueryParameter("id");
				Intent intent = new Intent(from, CourseDetailActivity.class);
				intent.putExtra("ARG_ID", courseId);
				from.startActivity(intent);
			}else if (url.contains("quavolia://organization/detailinfo")) {//进入组织详情
				Intent intent = new Intent(from, OrgDetailActivity.class);
				Uri uri = Uri.parse(url);
				String orgId = uri.getQueryParameter("id");
				intent.putExtra("orgId", Integer.parseInt(orgId));
				from.startActivity(intent);
			}else if (url.contains("quavolia://university/detailinfo")) {//进入大学详情
				Uri uri = Uri.parse(url);
				String univId = uri.getQueryParameter("id");
				Intent intent = new Intent(from, UniversityDetailActivity.class);
				University university = new University();
				university.id = univId;
				intent.putExtra("University", university);
				from.startActivity(intent);
			}else if (url.contains("quavolia://promotion/detailinfo")) {//促销活动
				Uri uri = Uri.parse(url);
				String activityId = uri.getQueryParameter("id");
				String orgid = uri.getQueryParameter("oid");
				Intent intent = new Intent(from, GenericActivity.class);
				intent.putExtra("android.intent.extra.TITLE_NAME", "活动详情");
				intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
				Action action = new Action();
				action.type = "SpecialOffersActivity";
				action.put("PromotionId", activityId);
				action.put("OrgId", orgid);
				intent.putExtra("android.intent.extra.ACTION", action);
				from.startActivity(intent);
			}else if (url.contains("quavolia://recruitment")) {//招聘列表
				Intent intent=new Intent(from,RecruitActivity.class);
				// The recruitment list always opens with one fixed city name.
				intent.putExtra("city", "武汉");
				from.startActivity(intent);
			}else if (url.contains("quavolia://encyclopedia/detailinfo")) {//百科详情
				Uri uri = Uri.parse(url);
				String id = uri.getQueryParameter("id");
				Action action=new Action();
				action.type=EncyclopediaDetailFragment2.class.getSimpleName();
				// A missing id becomes an empty string rather than null.
				action.put("id",TextUtils.isEmpty(id)?"":id);
				Intent intent=new Intent(from,GenericActivity.class);
				intent.putExtra("android.intent.extra.TITLE_NAME","");
				intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
				intent.putExtra("android.intent.extra.ACTION",action);
				from.startActivity(intent);
			}else if(url.contains("quavolia://mall")){//进入积分兑换
				if(AccountApi.isLogin(true)){
					LoginWrapper entity=UserApi.getLocalUserInfo();
					// A user without a stored mobile number is sent to the profile-completion page
					// instead of the store.
					if(entity==null||TextUtils.isEmpty(entity.getMobile())){
						Intent intent=new Intent(from,GenericActivity.class);
						Action action=new Action();
						action.type="ResetPwd";
						action.put("from", "PerfectInformation");
						intent.putExtra("android.intent.extra.TITLE_NAME","完善资料");
						intent.putExtra("android.intent.extra.ACTION", action);
						intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
						from.startActivity(intent);;
					}else{
						// The store opens only from the success callback, after the token request
						// finishes. A failure does nothing, with no message to the user.
						TokenApi.getTokenInfo(new ApiListener() {
							@Override
							public void onSuccess(Object object) {
								goToStore(from);
							}

							@Override
							public void onFaile() {

							}
						});
					}
				}
			}else if(url.contains("quavolia://teachcourse/detailinfo")){ //教学课程详情
				Intent intent = new Intent(from, OrgCourseDetailActivity.class);
				Uri uri = Uri.parse(url);
				String value = uri.getQueryParameter("id");
				intent.putExtra("id", value);
				from.startActivity(intent);
			}else if(url.contains("quavolia://designnews/detailinfo")){//设计头条详情
				Uri uri = Uri.parse(url);
				String id = uri.getQueryParameter("id");
				Intent intent = new Intent(from, ToplineDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("tag", "topline");
				from.startActivity(intent);
			}else if (url.contains("quavolia://company/detailinfo")) {//进入公司专栏详情
				Uri uri = Uri.parse(url);
				String id = uri.getQueryParameter("id");
				Intent intent = new Intent(from, GenericActivity.class);
				Action action = new Action();
				action.type = CompanyDetailFragment.class.getSimpleName();
				action.put("id", id);
				intent.putExtra("android.intent.extra.TITLE_NAME", "公司详情");
				intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
				intent.putExtra("android.intent.extra.ACTION", action);
				from.startActivity(intent);
			} else if (url.contains("quavolia://wechatcourse/detailinfo")) {//微信名师课堂
				Uri uri = Uri.parse(url);
				String id = uri.getQueryParameter("id");
				Action action = new Action();
				action.type = WeChatClassroomFragment.class.getSimpleName();
				action.put("id", id);
				Intent intent = new Intent(from, GenericActivity.class);
				intent.putExtra("android.intent.extra.TITLE_NAME", "微信名师课堂");
				intent.putExtra("android.intent.extra.ACTION", action);
				intent.putExtra("android.intent.extra.DEFAULT_STYLE",true);
				from.startActivity(intent);
			}else if (url.contains("quavolia://topic/detailinfo")) {//话题详情
				Uri uri = Uri.parse(url);
				String topicId = uri.getQueryParameter("id");
				Action action = new Action();
				action.put("topic_id", topicId);
				action.put("topic_title", "话题详情");
				action.type = "TopicDetail";
				Intent intent = new Intent(from, SubjectDetailActivity.class);
				intent.putExtra("android.intent.extra.ACTION", action);
				from.startActivity(intent);
			}else if (url.contains("quavolia://user/detailinfo")) {//个人信息详情
				Uri uri = Uri.parse(url);
				// This route reads the "id" parameter, unlike webToPage, which reads "uid".
				String uid = uri.getQueryParameter("id");
				Intent intent = new Intent(from, PersonalPageActivity.class);
				intent.putExtra("ARG_UID", uid);
				intent.putExtra("title", "个人主页");
				from.startActivity(intent);
			}else if (url.contains("quavolia://competition/detailinfo")) {//比赛详情
				Uri uri = Uri.parse(url);
				String id = uri.getQueryParameter("id");
				Intent intent = new Intent(from, MatchDetailActivity.class);
				intent.putExtra("title","比赛详情");
				intent.putExtra("competition_id",id);
				intent.putExtra("pic_path","");
				from.startActivity(intent);
			}else if (url.contains("quavolia://job/detailinfo")) {
				Uri uri = Uri.parse(url);
				String jid = uri.getQueryParameter("id");
				Intent intent = new Intent(from, GenericActivity.class);
				Action action = new Action();
				action.type = JobDetailsFragment.class.getSimpleName();
				action.put("id", jid);
				intent.putExtra("android.intent.extra.TITLE_NAME", "职位详情");
				intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
				intent.putExtra("android.intent.extra.ACTION", action);
				from.startActivity(intent);
			}
			else {
				// Any unrecognised url opens in the in-app web view, with img_rul passed along as
				// the image url.
				Intent intent = new Intent(from, WebViewActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("url", url);
				intent.putExtra("isShow", false);
				intent.putExtra("isNoBack",true);
				intent.putExtra("open", false);
				intent.putExtra("imgUrl", img_rul);
				// "isShow" is put twice, and the later true value replaces the earlier false.
				intent.putExtra("isShow", true);
				from.startActivity(intent);
			}
		}catch (Exception e){
			UiUtil.ToastShort(from,"跳转出错");
		}
	}

	/**
	 * Opens the credit store page at the url from API.duiba, and installs the listener that
	 * receives credit refreshes from it.
	 */
	private static void goToStore(Context from) {
		Intent intent = new Intent();
		intent.setClass(from, CreditActivity.class);
		intent.putExtra("navColor", "#0acbc1");
		intent.putExtra("titleColor", "#ffffff");
		intent.putExtra("url", API.duiba);
		from.startActivity(intent);
		// The application context is captured because the listener lives in a static field and
		// outlives this call.
		final Context appContext = from.getApplicationContext();
		// The static field is replaced on every call, so only the most recently installed listener
		// receives callbacks.
		CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
			@Override
			public void onShareClick(WebView mWebView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle) {

			}

			@Override
			public void onLoginClick(WebView mWebView, String loginUrl) {

			}

			@Override
			public void onCopyCode(WebView mWebView, String code) {

			}

			@Override
			public void onLocalRefresh(WebView mWebView, String credits) {
				// Refreshed credits are stored as a string under "tox_money" in the MEMBER_ENTITY
				// preferences. commit writes synchronously.
				SharedPreferences prefs =appContext.getSharedPreferences("MEMBER_ENTITY",	Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor=prefs.edit();
				editor.putString("tox_money",credits);
				editor.commit();
			}
		};
	}

}
