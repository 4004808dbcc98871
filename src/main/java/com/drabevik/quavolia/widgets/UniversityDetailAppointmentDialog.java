/*
 * Shows a full-width appointment form for one university, prefilled with the local account's
 * phone, and posts it to the appointment endpoint. onCreate wires the views: the phone field
 * enables the OK button only at exactly 11 characters, and education and major are picked from
 * GenericDialog lists. The major list comes from the professions passed to the constructor. On OK
 * the phone is checked with Tools.checkPhoneFormat, then submit sends the form while a loading
 * dialog is shown; on success the dialog closes and the registered listener is notified.
 */
package com.drabevik.quavolia.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavolia.Util.LoadingDialog;
import com.drabevik.quavolia.utils.UiUtil;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.Account;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.UniversityProfession;
import com.drabevik.quavolia.utils.GenericDialog;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UniversityDetailAppointmentDialog extends Dialog {

	private Button btnOk;
	private EditText edPhone;
	private Context mContext;
	private String mUniversityId;
	private String mTitle;
	private OnAppointmentSuccessListener mListener;
	/**
	 * The empty initial list is replaced by the constructor argument, which may be null; the major
	 * picker checks for that.
	 */
	private ArrayList<UniversityProfession> universityDetail = new ArrayList<UniversityProfession>();

	/**
	 * The context must be a FragmentActivity, because onCreate casts it to get the window manager.
	 */
	public UniversityDetailAppointmentDialog(Context context,String university_id,String title,ArrayList<UniversityProfession> universityDetail) {
		super(context, R.style.loading_dialog);
		mContext = context;
		this.universityDetail = universityDetail;
		mUniversityId = university_id;
		mTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager windowManager = ((FragmentActivity) mContext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.university_detail_appointment_dialog, null);
		// Width is the full display width in pixels, so the form spans the screen; height follows
		// the content.
		setContentView(view, new ViewGroup.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(mTitle);
		View ivCancel = view.findViewById(R.id.ivCancel);
		ivCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		edPhone = (EditText) view.findViewById(R.id.edPhone);
		final EditText edName = (EditText) view.findViewById(R.id.edName);
		final TextView tvEducation = (TextView) view.findViewById(R.id.tvEducation);
		final TextView tvMajor = (TextView) view.findViewById(R.id.tvMajor);
		btnOk = (Button) view.findViewById(R.id.btnOk);
		
		// OK starts enabled only when a local account with a nonempty account string exists; that
		// string also prefills the phone, with the caret placed at its end.
		Account localAccount = AccountApi.getLocalAccount();
		if(localAccount == null || TextUtils.isEmpty(localAccount.getAccount())){
			btnOk.setEnabled(false);
			btnOk.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
		}else{
			edPhone.setText(localAccount.getAccount());
			edPhone.setSelection(localAccount.getAccount().length());
			btnOk.setEnabled(true);
			btnOk.setBackgroundResource(R.drawable.org_detail_appointment_dialog_ok_bg_shape);			
		}
		// The prefill above is set before this watcher is attached, so the starting button state
		// comes from the account check; from then on every edit re-evaluates it through activeBtn.
		edPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				activeBtn();
			}
		});

		tvEducation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The four options are rebuilt on every click; a choice also switches the text to
				// a fixed dark color.
				List<String> datas = new ArrayList<String>();
				datas.add("初中");
				datas.add("高中");
				datas.add("本科");
				datas.add("硕士");
				final GenericDialog dialog = new GenericDialog(mContext, datas, "学历");
				dialog.setOnChoiceListener(new GenericDialog.OnChoiceListener() {
					
					@Override
					public void onChoice(String text) {
						tvEducation.setTextColor(Color.parseColor("#212121"));
						tvEducation.setText(text);
					}
				});
				dialog.show();
			}
		});
		
		tvMajor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<String> datas = new ArrayList<String>();
				// With no professions, the click does nothing and no picker opens.
				if(universityDetail != null && !universityDetail.isEmpty()){
					for(UniversityProfession u : universityDetail){
						datas.add(u.name);
					}
					final GenericDialog dialog = new GenericDialog(mContext, datas, "专业");
					dialog.setOnChoiceListener(new GenericDialog.OnChoiceListener() {
						
						@Override
						public void onChoice(String text) {
							tvMajor.setTextColor(Color.parseColor("#212121"));
							tvMajor.setText(text);
						}
					});
					dialog.show();
				}
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An enabled button only guarantees 11 characters, so this format check is the
				// real validation. Name, education and major are sent as displayed, so an
				// untouched picker sends whatever text the view shows at first.
				String phone = edPhone.getText().toString();
				if(!Tools.checkPhoneFormat(phone)){
					UiUtil.ToastShort(mContext, "请输入有效的手机号");
				}else{
					String name = edName.getText().toString();
					String education = tvEducation.getText().toString();
					String major = tvMajor.getText().toString();
					submit(phone, name, education, major);
				}
			}
		});
	}
	/**
	 * Checks length only: any 11 characters, such as "12345678901", enable the button, while 10 or
	 * 12 characters disable it and switch it to the gray background.
	 */
	private void activeBtn(){
		String phone = edPhone.getText().toString();
		if(!TextUtils.isEmpty(phone) && phone.length() == 11){
			btnOk.setEnabled(true);
			btnOk.setBackgroundResource(R.drawable.org_detail_appointment_dialog_ok_bg_shape);
		}else{
			btnOk.setEnabled(false);
			btnOk.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
		}
	}

	/**
	 * university_id is left out when empty, while mobile, username, major, education and the
	 * session id from UserApi are always sent. The loading dialog is dismissed in both callbacks
	 * before any toast. Only a successful result closes this dialog; a failed result or request
	 * leaves it open so the user can try again.
	 */
	private void submit(String phone, String name, String education, String major) {
		final Dialog dialog = LoadingDialog.createLoadingDialog(mContext, "正在预约");
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(mUniversityId)){
			params.put("university_id", mUniversityId);
		}
		params.put("mobile", phone);
		params.put("username", name);
		params.put("major", major);
		params.put("education", education);
		params.put("session_id", UserApi.getSessionId());
		ApiUtils.doPost(Config.UNIVERSITY_APPOINTMENT, params, EntityWrapper.class, new ApiListener<EntityWrapper>() {
			
			@Override
			public void onSuccess(EntityWrapper result) {
				dialog.dismiss();
				if(result.isSuccess()){
					UniversityDetailAppointmentDialog.this.dismiss();
					UiUtil.ToastShort(mContext, "预约成功");
					mListener.onAppointmentSuccessListener();
				}else{
					UiUtil.ToastShort(mContext, "预约失败");
				}
			}
			
			@Override
			public void onFaile() {
				dialog.dismiss();
				UiUtil.ToastShort(mContext, "预约失败");
			}
		});
	}
	
	/**
	 * Must be set before a successful submit, since onSuccess calls the listener with no null
	 * check.
	 */
	public void setOnAppointmentSuccessListener(OnAppointmentSuccessListener l){
		mListener = l;
	}
	
	public interface OnAppointmentSuccessListener{
		void onAppointmentSuccessListener();
	}
}
