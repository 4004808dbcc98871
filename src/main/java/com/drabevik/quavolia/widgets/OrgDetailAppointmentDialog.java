/*
 * Shows a full-width dialog for booking an appointment with an organization or course. The user
 * enters a phone number and a name, and the confirm button posts them to Config.ORG_APPOINTMENT.
 * onCreate prefills the phone from the locally stored account, and activeBtn keeps the confirm
 * button enabled only while the phone field holds 11 characters. submit sends the request behind a
 * loading dialog. On a server-reported success the dialog closes itself and calls the
 * OnAppointmentSuccessListener, which must already have been set with
 * setOnAppointmentSuccessListener.
 */
package com.drabevik.quavolia.widgets;

import android.app.Dialog;
import android.content.Context;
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
import com.drabevik.quavolia.utils.Tools;

import java.util.HashMap;

public class OrgDetailAppointmentDialog extends Dialog {

	private Context mContext;

	private String mOrgId;

	private String mCourseId;

	private EditText edPhone;

	private OnAppointmentSuccessListener mListener;

	private Button btnOk;

	private String mTitle;

	/**
	 * org_id and course_id may be empty; submit then leaves the matching request field out. titile
	 * is shown as the dialog heading.
	 */
	public OrgDetailAppointmentDialog(Context context,String org_id,String course_id,String titile) {
		super(context, R.style.loading_dialog);
		mContext = context;
		mOrgId = org_id;
		mCourseId = course_id;
		mTitle = titile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The constructor's context must be a FragmentActivity or this cast throws
        // ClassCastException. Its display width becomes the dialog's content width, and the height
        // wraps the content.
        WindowManager m = ((FragmentActivity)mContext).getWindowManager();
		Display d = m.getDefaultDisplay();
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.org_detail_appointment_dialog, null);
		setContentView(view, new ViewGroup.LayoutParams(d.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(mTitle);

		View ivCancel = view.findViewById(R.id.ivCancel);
		ivCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OrgDetailAppointmentDialog.this.dismiss();
			}
		});

		edPhone = (EditText) view.findViewById(R.id.edPhone);
		EditText edName = (EditText) view.findViewById(R.id.edName);
		btnOk = (Button) view.findViewById(R.id.btnOk);



        // The prefilled number is set before the TextWatcher is attached, so activeBtn does not
        // run for it and the button state is set here directly. A stored account enables the
        // button whatever the length of its number.
        Account account = AccountApi.getLocalAccount();
        if (account != null&& !TextUtils.isEmpty(account.getAccount())){
            edPhone.setText(account.getAccount());
            // Places the cursor after the prefilled text.
            edPhone.setSelection(account.getAccount().length());
            btnOk.setEnabled(true);
            btnOk.setBackgroundResource(R.drawable.org_detail_appointment_dialog_ok_bg_shape);
        }else {
            btnOk.setEnabled(false);
            btnOk.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
        }


		edPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes the button state after every edit, including deletions.
				activeBtn();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String phone = edPhone.getText().toString();
				// The 11-character rule only gates the button; this format check is what actually
				// blocks submission, showing a toast and keeping the dialog open.
				if (!Tools.checkPhoneFormat(phone)) {
					UiUtil.ToastShort(mContext, "请输入有效的手机号");
					return;
				}

				final String name = edName.getText().toString();

				submit(phone, name);
			}

		});
	}

	/**
	 * 输入11位手机号之后按键开启，否则灰色
	 */
	private void activeBtn() {
		final String phone = edPhone.getText().toString();
		// For example, a 10-character entry disables and greys the button, while any 11-character
		// string enables it, whether or not it is a valid number.
		if (TextUtils.isEmpty(phone)|| phone.length()!=11) {
			btnOk.setEnabled(false);
			btnOk.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
		} else {
			btnOk.setEnabled(true);
			btnOk.setBackgroundResource(R.drawable.org_detail_appointment_dialog_ok_bg_shape);
		}
	}

	/**
	 * 提交数据到后台服务器
	 *
	 * @param phone
	 * @param name
	 */
	private void submit(String phone, String name) {
        final Dialog dialog = LoadingDialog.createLoadingDialog(mContext, "正在预约");
        dialog.show();
		// mobile, username and session_id are always sent, and the name may be empty.
		// organization_id and course_id are sent only when non-empty.
		HashMap<String, String> params = new HashMap<>();
		if (!TextUtils.isEmpty(mOrgId)){
			params.put("organization_id", mOrgId);
		}
		if (!TextUtils.isEmpty(mCourseId)){
			params.put("course_id", mCourseId);
		}
		params.put("mobile", phone);
		params.put("username", name);
		params.put("session_id", UserApi.getSessionId());

		ApiUtils.doPost(Config.ORG_APPOINTMENT, params, EntityWrapper.class,
				new ApiListener<EntityWrapper>() {

					@Override
					public void onSuccess(EntityWrapper data) {
                        // The loading dialog is closed on every response path. After a failure
                        // this dialog stays open so the user can retry.
                        dialog.dismiss();
						if (data.isSuccess()) {
							dismiss();
							UiUtil.ToastShort(mContext, "预约成功");
							mListener.onAppointmentSuccessListener();
						}else {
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

	public void setOnAppointmentSuccessListener(
			OnAppointmentSuccessListener l) {
		mListener = l;
	}

	public interface OnAppointmentSuccessListener {
		void onAppointmentSuccessListener();
	}

}
