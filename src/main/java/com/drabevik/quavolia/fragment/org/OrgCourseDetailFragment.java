/*
 * Shows an organization's course detail screen: a header image or video, three tabs (home,
 * outline, evaluations) and a bottom bar for customer service, booking and favoriting.
 * doBackgroundLoad fetches the detail through NetManager by the "cid" in its Action, and
 * onCreateViewCompletely casts its Serializable result to CourseDetail and wires every view from
 * it. courseDetail is shared mutable state: the favorite and booking callbacks flip its flags, and
 * the EventBus subscribers read them. orgCourseUrl is filled in asynchronously and read later by
 * the header tap and the delayed auto-play.
 */
package com.drabevik.quavolia.fragment.org;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.bottommenu.BottomSelectWindow;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.OrgApi;
import com.quavolia.model.entity.CourseDetail;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.org.OrgCourseUrl;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.widgets.DrawableCenterTextView;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.VideoActivity;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.fragment.OrgWriteEvaluateFragment;
import com.drabevik.quavolia.fragment.StudentWorksFragment;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.widgets.OrgDetailAppointmentDialog;

import java.io.Serializable;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 机构课程详情
 */
public class OrgCourseDetailFragment extends BaseLoadFragment {

	/**
	 * Read from the Action in initTabs: only the string "1" opens the outline tab and schedules
	 * auto-play, and any other value, including none, opens home; the key is ignored when the
	 * course has no outline.
	 */
	public static final String TYPE_TAB = "TypeTab"; // 0:home 1:大纲

	/**
	 * Mutated in place by the favorite and booking callbacks, so later checks such as
	 * showSingUpBox see the updated flags.
	 */
	CourseDetail courseDetail;

	private View rlHome;
	private TextView tvHome;
	private ImageView ivHome;
	private FrameLayout homeLayout;
	private View rlDaGang;
	private TextView tvDaGang;
	private ImageView ivDaGang;
	private FrameLayout daGangLayout;
	private View rlEvaluate;
	private TextView tvEvaluate;
	private ImageView ivEvaluate;
	private FrameLayout evaluateLayout;
	private ImageButton btnEvaluate;

	@Override
	protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Paired with the unregister in onDestroyView, so the @Subscriber methods below receive
		// events only while this view exists.
		EventBus.getDefault().register(this);
		final View view = inflater.inflate(R.layout.org_course_detail_fragment, null);
		courseDetail = (CourseDetail) result;
		// btnEvaluate must be found before initTabs runs, because showPage hides or shows it on
		// every tab switch.
		btnEvaluate = (ImageButton) view.findViewById(R.id.btnEvaluate);
		tvService = (DrawableCenterTextView) view.findViewById(R.id.tv_service);
		tvApply = (TextView) view.findViewById(R.id.tv_apply);
		tv_collect = (DrawableCenterTextView) view.findViewById(R.id.tv_collect);
		initHead(view);
		if (courseDetail.is_favorite) {
			Drawable covertDrawable = getResources().getDrawable(R.drawable.ic_collection_orange);
			tv_collect.setCompoundDrawablesWithIntrinsicBounds(covertDrawable, null, null,null);
			tv_collect.setText("已收藏");
		} else {
			Drawable covertDrawable = getResources().getDrawable(R.drawable.ic_collection_black);
			tv_collect.setCompoundDrawablesWithIntrinsicBounds(covertDrawable, null, null,null);
			tv_collect.setText("收藏");
		}
		// An enrolled course gets the disabled grey button, the same state the booking dialog's
		// success callback sets; otherwise is_listen_preview picks the trial label or the
		// enrollment label.
		if(courseDetail.is_enroll){
			tvApply.setText("您已预约");
			tvApply.setEnabled(false);
			tvApply.setBackgroundColor(Color.parseColor("#BDBDBD"));
		}else{
			if(courseDetail.is_listen_preview){
				tvApply.setText("预约试听");
			}else {
				tvApply.setText("预约报名");
			}
		}
		tvService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selection type 2 places a phone call and type 1 opens the MQConversationActivity
				// chat; any other type does nothing.
				BottomSelectWindow tab_class = new BottomSelectWindow(getActivity(),false);
				tab_class.setOnBottomSelectListner(new BottomSelectWindow.OnBottomSelectListener() {
					@Override
					public void onSelect(int type) {
						if(type == 2){//拨打电话
							// ACTION_CALL dials directly, and it needs the CALL_PHONE permission
							// at runtime. Without it, the dialer is opened instead.
							Intent phoneIntent = new Intent("android.intent.action.CALL",
									Uri.parse("tel:" + "4000000000"));
							try {
								startActivity(phoneIntent);
							} catch (SecurityException e) {
								startActivity(new Intent("android.intent.action.DIAL", phoneIntent.getData()));
							}
						}else if(type == 1){ //进入美洽系统
							Intent intent = new Intent(getActivity(), MQConversationActivity.class);
							startActivity(intent);
						}
					}
				});
				tab_class.showPopupWindow(tvService);

			}
		});

		tvApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AccountApi.isLogin(true)) {
					createAppointmentDialog(tvApply);
				}
			}
		});

		tv_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AccountApi.isLogin(true)) {
					// The button stays disabled until doFavorite's callback re-enables it, so a
					// second tap cannot send a duplicate toggle while one request is pending.
					tv_collect.setEnabled(false);
					doFavorite();
				}
			}
		});
		btnEvaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AccountApi.isLogin(true)) {
					// Opens the write-evaluation screen in GenericActivity, passing organization
					// id, type and course id in an Action whose type is OrgWriteEvaluateFragment's
					// simple class name.
					Intent intent = new Intent(getActivity(), GenericActivity.class);
					intent.putExtra("android.intent.extra.TITLE_NAME", "评价");
					Action action = new Action();
					action.put("orgId", String.valueOf(courseDetail.organization_id));
					action.put("orgType",courseDetail.type);
					action.put("courseId", String.valueOf(courseDetail.course_id));
					action.type = OrgWriteEvaluateFragment.class.getSimpleName();
					intent.putExtra("android.intent.extra.ACTION", action);
					intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
					startActivity(intent);
				}
			}
		});
		initTabs(view);

		return view;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable param) throws Exception {
		// The parameter must be an Action carrying the course id under "cid".
		String cid = ((Action) param).getString("cid");
		return NetManager.getOrgCourseDetail(cid);
	}

	@Override
	protected void onResultIsNull(LinearLayout rootLayout) {
	}

	private void initHead(View view) {
		SimpleDraweeView org_course_img = (SimpleDraweeView) view.findViewById(R.id.org_course_img);
		ImageView ivBg = (ImageView) view.findViewById(R.id.ivBg);
		ImageView ivVideo = (ImageView) view.findViewById(R.id.ivVideo);
		CourseDetail.VideoInfo videoInfo = courseDetail.outline_first_video_info;
		// With a first outline video id, the header shows that video's cover with play overlays
		// and requests the play URL; otherwise the course cover is shown, both overlays are hidden
		// and no tap handler is attached.
		if (videoInfo != null && !TextUtils.isEmpty(videoInfo.video_id)) {
			if(!TextUtils.isEmpty(videoInfo.video_id)){
				getCourseUrl(videoInfo.video_id);
			}
			FrescoUtil.showImg(org_course_img, videoInfo.cover_pic);
			ivBg.setVisibility(View.VISIBLE);
			ivVideo.setVisibility(View.VISIBLE);
			// A tap that arrives before getCourseUrl's onSuccess has set orgCourseUrl is dropped,
			// not queued.
			ivBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 视频地址尚未加载完成
					if (orgCourseUrl == null) {
						return;
					}
					Intent intent = new Intent(getActivity(),VideoActivity.class);
					intent.putExtra("url",orgCourseUrl.getVideo_url());
					getActivity().startActivity(intent);
				}
			});
		} else {
			FrescoUtil.showImg(org_course_img, courseDetail.cover_pic);
			ivBg.setVisibility(View.GONE);
			ivVideo.setVisibility(View.GONE);
		}
	}
	/**
	 * Stays null until the URL request succeeds; onFaile leaves it null, so both the header tap
	 * and the delayed auto-play then do nothing.
	 */
	public OrgCourseUrl orgCourseUrl;
	public void getCourseUrl(String id){
		OrgApi.getCourseUrl(id, new ApiListener<OrgCourseUrl>() {
			@Override
			public void onSuccess(OrgCourseUrl courseUrl) {
				orgCourseUrl = courseUrl;
			}

			@Override
			public void onFaile() {

			}
		});
	}

	DrawableCenterTextView tvService;
	TextView tvApply;
	DrawableCenterTextView tv_collect;
	private void initTabs(View view) {
		rlHome = view.findViewById(R.id.rlHome);
		tvHome = (TextView) view.findViewById(R.id.tvHome);
		ivHome = (ImageView) view.findViewById(R.id.ivHome);
		homeLayout = (FrameLayout) view.findViewById(R.id.homeLayout);
		rlDaGang = view.findViewById(R.id.rlDaGang);
		tvDaGang = (TextView) view.findViewById(R.id.tvDaGang);
		ivDaGang = (ImageView) view.findViewById(R.id.ivDaGang);
		daGangLayout = (FrameLayout) view.findViewById(R.id.daGangLayout);
		rlEvaluate = view.findViewById(R.id.rlEvaluate);
		tvEvaluate = (TextView) view.findViewById(R.id.tvEvaluate);
		ivEvaluate = (ImageView) view.findViewById(R.id.ivEvaluate);
		evaluateLayout = (FrameLayout) view.findViewById(R.id.evaluateLayout);

		rlHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(1);
			}
		});
		rlDaGang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(2);
			}
		});
		rlEvaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(3);
			}
		});
		// 如果没有大纲, daGangLayout 隐藏
		if (!courseDetail.is_have_outline) {
			daGangLayout.setVisibility(View.GONE);
			rlDaGang.setVisibility(View.GONE);
			// TYPE_TAB is not read on this path, so a course without an outline always opens on
			// home.
			showPage(1);
		} else {
			// getSerializable() is cast to Action, so the fragment's argument must be an Action.
			String typeTab = ((Action) getSerializable()).getString(TYPE_TAB);
			if ("1".equals(typeTab)){
				showPage(2);
				//跳转播放视频
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 视频地址尚未加载完成
						if (orgCourseUrl == null || getActivity() == null) {
							return;
						}
						Intent intent = new Intent(getActivity(),VideoActivity.class);
						intent.putExtra("url",orgCourseUrl.getVideo_url());
						getActivity().startActivity(intent);
					}
				},500);
			} else showPage(1);
		}
	}

	/**
	 * Pages are 1 home, 2 outline, 3 evaluations: each shows its container, indicator and dark
	 * title and greys the other two, and btnEvaluate is hidden first and reshown only for page 3.
	 * A child fragment is added the first time its page is shown and found by its tag afterwards,
	 * so switching back only toggles visibility and keeps the loaded content. Any other value just
	 * hides btnEvaluate.
	 */
	private void showPage(int pageView) {
		FragmentManager fm = getChildFragmentManager();
		btnEvaluate.setVisibility(View.GONE);
		if (pageView == 1) {
			homeLayout.setVisibility(View.VISIBLE);
			daGangLayout.setVisibility(View.GONE);
			evaluateLayout.setVisibility(View.GONE);
			ivHome.setVisibility(View.VISIBLE);
			ivDaGang.setVisibility(View.INVISIBLE);
			ivEvaluate.setVisibility(View.INVISIBLE);
			tvHome.setTextColor(Color.parseColor("#212121"));
			tvDaGang.setTextColor(Color.parseColor("#808080"));
			tvEvaluate.setTextColor(Color.parseColor("#808080"));
			if (fm.findFragmentByTag("OrgCourseDetailHomeFragment") == null) {
				OrgCourseDetailHomeFragment fragment = new OrgCourseDetailHomeFragment();
				// The home page receives only the course's web_url, which it loads into its web
				// view.
				fragment.setSerializable(courseDetail.web_url);
				getChildFragmentManager().beginTransaction().add(R.id.homeLayout, fragment, "OrgCourseDetailHomeFragment").commit();
			}
		} else if (pageView == 2) {
			homeLayout.setVisibility(View.GONE);
			daGangLayout.setVisibility(View.VISIBLE);
			evaluateLayout.setVisibility(View.GONE);
			ivHome.setVisibility(View.INVISIBLE);
			ivDaGang.setVisibility(View.VISIBLE);
			ivEvaluate.setVisibility(View.INVISIBLE);
			tvHome.setTextColor(Color.parseColor("#808080"));
			tvDaGang.setTextColor(Color.parseColor("#212121"));
			tvEvaluate.setTextColor(Color.parseColor("#808080"));
			if (fm.findFragmentByTag("OrgCourseDetailDaGangFragment") == null) {
				OrgCourseDetailDaGangFragment fragment = new OrgCourseDetailDaGangFragment();
				Action action = new Action();
				action.put("courseId", String.valueOf(courseDetail.course_id));
				fragment.setSerializable(action);
				getChildFragmentManager().beginTransaction().add(R.id.daGangLayout, fragment, "OrgCourseDetailDaGangFragment").commit();
			}
		} else if (pageView == 3) {
			homeLayout.setVisibility(View.GONE);
			daGangLayout.setVisibility(View.GONE);
			evaluateLayout.setVisibility(View.VISIBLE);
			ivHome.setVisibility(View.INVISIBLE);
			ivDaGang.setVisibility(View.INVISIBLE);
			ivEvaluate.setVisibility(View.VISIBLE);
			tvHome.setTextColor(Color.parseColor("#808080"));
			tvDaGang.setTextColor(Color.parseColor("#808080"));
			tvEvaluate.setTextColor(Color.parseColor("#212121"));
			btnEvaluate.setVisibility(View.VISIBLE);
			if (fm.findFragmentByTag("OrgEvaluateListFragment") == null) {
				OrgEvaluateListFragment fragment = new OrgEvaluateListFragment();
				Action action = new Action();
				action.put("orgId", String.valueOf(courseDetail.organization_id));
				action.put("courseId", String.valueOf(courseDetail.course_id));
				// Besides the ids, the evaluation list gets the two comment totals; selecting tab
				// 3 twice still creates one OrgEvaluateListFragment, since the second call finds
				// its tag.
				action.put("appComment", courseDetail.app_comment_total_count);
				action.put("otherComment", courseDetail.other_comment_total_count);
				fragment.setSerializable(action);
				getChildFragmentManager().beginTransaction().add(R.id.evaluateLayout, fragment, "OrgEvaluateListFragment").commit();
			}
		}
	}

	/**
	 * 创建预约弹框
	 */
	private void createAppointmentDialog(final TextView tv_apply) {
		// Repeats the label choice made in onCreateViewCompletely, so the dialog button matches
		// tvApply.
		String btnText;
		if(courseDetail.is_listen_preview){
			btnText = "预约试听";
		}else {
			btnText = "预约报名";
		}
		OrgDetailAppointmentDialog dialog = new OrgDetailAppointmentDialog(getActivity(), null,
				String.valueOf(courseDetail.course_id), btnText);
		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
		dialog.show();
		// Setting is_enroll here also stops showSingUpBox from reopening the dialog for this
		// course.
		dialog.setOnAppointmentSuccessListener(new OrgDetailAppointmentDialog.OnAppointmentSuccessListener() {
			@Override
			public void onAppointmentSuccessListener() {
				courseDetail.is_enroll = true;
				tv_apply.setText("您已预约");
				tv_apply.setBackgroundColor(Color.parseColor("#BDBDBD"));
				tv_apply.setEnabled(false);
			}
		});
	}

	private void doFavorite() {
		// Sends the current is_favorite with the course id; the local flag, icon and label flip
		// only when the response reports success, while its message is shown either way.
		OrgApi.doCourseFavorite(courseDetail.course_id, courseDetail.is_favorite, new ApiListener<EntityWrapper>() {
			@Override
			public void onSuccess(EntityWrapper entityWrapper) {
				tv_collect.setEnabled(true);
				if (entityWrapper.isSuccess()) {
					if (courseDetail.is_favorite) {
						courseDetail.is_favorite = false;
						Drawable covertDrawable = getResources().getDrawable(R.drawable.ic_collection_black);
						tv_collect.setCompoundDrawablesWithIntrinsicBounds(covertDrawable, null, null,null);
						tv_collect.setText("收藏");
					} else {
						courseDetail.is_favorite = true;
						Drawable covertDrawable = getResources().getDrawable(R.drawable.ic_collection_orange);
						tv_collect.setCompoundDrawablesWithIntrinsicBounds(covertDrawable, null, null,null);
						tv_collect.setText("已收藏");
					}
				}
				Toast.makeText(getActivity(),entityWrapper.getMessage(),Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFaile() {
				// Failure keeps the old state and only re-enables the button, so the user can tap
				// again.
				Toast.makeText(getActivity(),"操作失败",Toast.LENGTH_SHORT).show();
				tv_collect.setEnabled(true);
			}
		});
	}

	@Subscriber(tag = "showSingUpBox")
	public void showSingUpBox(String msg) {
		// Skips the dialog once the course is booked, whether at load time or through the dialog's
		// success callback.
		if(!courseDetail.is_enroll) {
			createAppointmentDialog(tvApply);
		}
	}

	@Subscriber(tag = "showStudentWorkList")
	public void showStudentWorkList(String param) {
		Intent intent = new Intent(getActivity(), GenericActivity.class);
		Action action = new Action();
		action.type = StudentWorksFragment.class.getSimpleName();
		action.put("courseId", String.valueOf(courseDetail.course_id));
		intent.putExtra("android.intent.extra.TITLE_NAME", "学生作品");
		intent.putExtra("android.intent.extra.ACTION", action);
		intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
		startActivity(intent);
	}

	@Subscriber(tag = "teacherDetailInfoPage")
	public void teacherDetailInfoPage(String[] param) {
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", param[0]);
		intent.putExtra("title", param[1]);
		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
