/*
 * Shows one job's details and lets the user apply to it. doBackgroundLoad fetches the job by the
 * "id" held in the fragment's Action, and onCreateViewCompletely expects that result to be a
 * JobDetail. It fills the layout from it: the title, a requirements line joined with " | ", mark
 * tags, a company card, the description, the address, the salary and an apply button. Tapping the
 * button checks login, then asks the server whether the user's profile is complete. If it is,
 * deliveryResume submits the application; if not, a dialog leads to ProfileActivity. tvSend is the
 * one piece of shared state, so the submit callback can disable it.
 */
package com.drabevik.quavolia.fragment.find.recruit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.Util.LoadingDialog;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.CompanyApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ProfileComplete;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.user.ProfileActivity;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.JobDetail;
import com.drabevik.quavolia.manager.entity.Mark;
import com.drabevik.quavolia.manager.entity.RecruitCompany;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.widgets.FlowLayout;

import java.io.Serializable;
import java.util.List;

public class JobDetailsFragment extends BaseLoadFragment {
	/**
	 * Kept as a field rather than a local so that deliveryResume's success callback can grey out
	 * and disable the same button after a submission.
	 */
	TextView tvSend;

	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_job_detail, null);
		TextView tvJobName = (TextView) view.findViewById(R.id.tvJobName);// 工作名字
		TextView tvJobRequire = (TextView) view.findViewById(R.id.tvJobRequire);// 性质，学历
		final View line_one = view.findViewById(R.id.line_one);
		// 优势
		FlowLayout flMonthlyPay = (FlowLayout) view.findViewById(R.id.flMonthlyPay);
		
		TextView tvSalary = (TextView) view.findViewById(R.id.tvSalary);// 工资

		View rlCompanyDetail = view.findViewById(R.id.rlCompanyDetail);
		SimpleDraweeView ivCompanyImg = (SimpleDraweeView) view
				.findViewById(R.id.ivCompanyImg);// 图片
		TextView tvCompanyName = (TextView) view.findViewById(R.id.tvCompanyName);// 公司名字
		TextView tvCompanyDetail = (TextView) view
				.findViewById(R.id.tvCompanyDetail);// 公司详情
		TextView tvCompanyFeature = (TextView) view
				.findViewById(R.id.tvCompanyFeature);// 公司特点

		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);// 工作职责
		TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);// 工作地址

		tvSend = (TextView) view.findViewById(R.id.tvSend);//点击投递
		
		final View llJobDes = view.findViewById(R.id.llJobDes);
		
		final View line_four = view.findViewById(R.id.line_four);
		
		final View llAddress = view.findViewById(R.id.llAddress);

		// The result must be a JobDetail. A null result fails at the first field read just below.
		final JobDetail jobDetail = (JobDetail) result;

		if (!TextUtils.isEmpty(jobDetail.job))
			tvJobName.setText(jobDetail.job);
		// The separator is added only when text already precedes it, so there is never a leading "
		// | ". Example: city "A", no education, experience "B" and type "C" give "A | B | C".
		StringBuilder stringBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(jobDetail.work_city))
			stringBuilder.append(jobDetail.work_city);
		if (!TextUtils.isEmpty(jobDetail.education)) {
			if (stringBuilder.length() > 0)
				stringBuilder.append(" | ");
			stringBuilder.append(jobDetail.education);
		}
		if (!TextUtils.isEmpty(jobDetail.work_experience)) {
			if (stringBuilder.length() > 0)
				stringBuilder.append(" | ");
			stringBuilder.append(jobDetail.work_experience);
		}
		if (!TextUtils.isEmpty(jobDetail.type_of_job)) {
			if (stringBuilder.length() > 0)
				stringBuilder.append(" | ");
			stringBuilder.append(jobDetail.type_of_job);
		}
		tvJobRequire.setText(stringBuilder.toString());

		List<Mark> marks = jobDetail.marks;
		// A tag is inflated for every mark, but only marks with non-empty text are added. With no
		// marks, the divider goes INVISIBLE and keeps its space, while the tag area goes GONE.
		if (marks != null && !marks.isEmpty()) {
			for (int i = 0; i < marks.size(); i++) {
				TextView tvAdvantage = (TextView) LayoutInflater.from(
						getActivity()).inflate(
						R.layout.generic_recruit_filter_item, flMonthlyPay,
						false);
				Mark mark = marks.get(i);
				if(!TextUtils.isEmpty(mark.value)){
					tvAdvantage.setText(mark.value);
					Drawable drawable = getActivity().getResources().getDrawable(R.drawable.bg_expect_red);
					tvAdvantage.setBackgroundDrawable(drawable);
					flMonthlyPay.addView(tvAdvantage);
		    	}
			}
		}else{
			line_one.setVisibility(View.INVISIBLE);
			flMonthlyPay.setVisibility(View.GONE);
		}
		
		// When companyInfo is null, the company card keeps its layout defaults and gets no click
		// listener.
		final RecruitCompany companyInfo = jobDetail.companyInfo;
		if (companyInfo != null) {
			FrescoUtil.showImg(ivCompanyImg, companyInfo.picture);
			if (!TextUtils.isEmpty(companyInfo.name)) {
				tvCompanyName.setText(companyInfo.name);
			}
			// Example: industry only gives "industry"; scale only gives "scale"; both give
			// "industry | scale".
			StringBuffer feature = new StringBuffer();
			if (!TextUtils.isEmpty(companyInfo.industry)) {
				feature.append(companyInfo.industry);
			}
			if (!TextUtils.isEmpty(companyInfo.scale)) {
				if (!TextUtils.isEmpty(companyInfo.industry)) {
					feature.append(" | ");
				}
				feature.append(companyInfo.scale);
			}
			tvCompanyFeature.setText(feature.toString());
			if (!TextUtils.isEmpty(companyInfo.website)) {
				tvCompanyDetail.setText(companyInfo.website);
			}

			// Opens GenericActivity with an Action whose type is CompanyDetailFragment's simple
			// name and which carries the company id, plus the title and default-style extras.
			rlCompanyDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							GenericActivity.class);
					Action action = new Action();
					action.type = CompanyDetailFragment.class.getSimpleName();
					action.put("id", companyInfo.id);
					intent.putExtra("android.intent.extra.TITLE_NAME", "公司详情");
					intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
					intent.putExtra("android.intent.extra.ACTION", action);
					startActivity(intent);

				}
			});
		}

		// The description block and its divider are shown or hidden together, as are the address
		// block and its text below.
		if (!TextUtils.isEmpty(jobDetail.description)) {
			tvContent.setText(jobDetail.description);
			llJobDes.setVisibility(View.VISIBLE);
			tvContent.setVisibility(View.VISIBLE);
			line_four.setVisibility(View.VISIBLE);
		}else{
			llJobDes.setVisibility(View.GONE);
			tvContent.setVisibility(View.GONE);
			line_four.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(jobDetail.work_location)) {
			tvAddress.setText(jobDetail.work_location);
			llAddress.setVisibility(View.VISIBLE);
			tvAddress.setVisibility(View.VISIBLE);
		}else{
			llAddress.setVisibility(View.GONE);
			tvAddress.setVisibility(View.GONE);
		}

		// If setting the salary throws, the fixed negotiable label is shown instead.
		try {
			tvSalary.setText(jobDetail.salary);
		} catch (Exception e) {
			tvSalary.setText("面议");
		}
		
		// is_delivery marks a job the user has already applied to, so the button starts disabled.
		// deliveryResume applies the same styling after a success.
		if(jobDetail.is_delivery){
			tvSend.setEnabled(false);
			tvSend.setBackgroundColor(Color.parseColor("#bdbdbd"));
		}else {
			tvSend.setEnabled(true);
			tvSend.setBackgroundColor(Color.parseColor("#212121"));
		}
		tvSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing happens unless AccountApi.isLogin(true) returns true.
				if (AccountApi.isLogin(true)) {
					profileComplete(jobDetail.id);
				}
			}
		});
		return view;
	}

	/**
	 * 判断资料是否完善
	 */
	private void profileComplete(final String id) {
		
		// The query uses the current user's uid. Only a successful, complete response goes on to
		// deliveryResume with the job id. An incomplete profile shows the dialog, and a
		// non-success response or onFaile does nothing.
		CompanyApi.profileComplete(UserApi.getUid(),
				new ApiListener<ProfileComplete>() {

					@Override
					public void onSuccess(ProfileComplete response) {
						if (response.isSuccess()) {
							if (response.isComplete()) {
								deliveryResume(id);
							} else {
								UiUtil.DialogProfil(
										getActivity(),
										"请完善简历", response.getMessage(), "去完善",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// The listener is shared by the dialog's buttons.
												// Every button except the cancel button opens
												// ProfileActivity.
												if (v.getId() != R.id.cancel) {
													Intent intent = new Intent(
															getActivity(),
															ProfileActivity.class);
													getActivity()
															.startActivity(
																	intent);
												}
											}
										});
							}
						}

					}

					@Override
					public void onFaile() {

					}

				});
	}

	/**
	 * The loading dialog is shown before the request and dismissed in both callbacks, so neither
	 * outcome leaves it on screen.
	 */
	private void deliveryResume(final String id) {
		final Dialog dialog = LoadingDialog.createLoadingDialog(
				getActivity(), "正在投递");
		dialog.show();
		
		CompanyApi.LoadSendResume(id, null,
				new ApiListener<EntityWrapper>() {
					@Override
					public void onSuccess(EntityWrapper response) {
						dialog.dismiss();
						// On success the button gets the same disabled styling as an
						// already-delivered job, which blocks a second submission from this
						// screen.
						if (response.isSuccess()) {
							tvSend.setBackgroundColor(Color.parseColor("#bdbdbd"));
							tvSend.setEnabled(false);
							Toast.makeText(getActivity(), "投递成功", Toast.LENGTH_SHORT).show();
						} else{
							String msg = response.getMessage();
							// When the server sends no message, a fixed failure text is shown
							// instead.
							if(TextUtils.isEmpty(msg)) msg="投递失败";
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFaile() {
						dialog.dismiss();
					}
				});
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		// The job id is read from the fragment's Action under "id", not from the method argument.
		String id = ((Action) getSerializable()).getString("id");
		return NetManager.getJobDetail(id);
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {

	}

}
