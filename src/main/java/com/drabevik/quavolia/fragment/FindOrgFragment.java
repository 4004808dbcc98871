/*
 * Shows a form asking for help finding an organisation. doBackgroundLoad fetches a number that
 * fills tv_help_num, and the view prefills the city from the passed MainEntity and the phone from
 * the logged-in account. The submit button is enabled once the phone field has more than 10
 * characters. A click checks the phone format, posts the form through OrgApi.doFindOrg and
 * finishes the activity on success. Choosing a city opens GenericActivity with a ChoiceCity
 * action. The picked city comes back through an EventBus tag, so registration in
 * onCreateViewCompletely must pair with the unregister in onDestroyView.
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.OrgApi;
import com.quavolia.model.entity.Account;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.MainEntity;
import com.drabevik.quavolia.utils.Tools;
import com.drabevik.quavolia.utils.UiUtil;

import java.io.Serializable;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FindOrgFragment extends BaseLoadFragment {

	/**
	 * Kept as a field because the EventBus subscriber rewrites it after a city is chosen, and
	 * submit reads the city from it.
	 */
	private TextView tvAddress;

	@Override
	protected Serializable doBackgroundLoad(Serializable userData) throws Exception {
		return NetManager.getHelpFindOrg();
	}

	@Override
	protected View onCreateViewCompletely(Serializable resultData, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.fragment_find_org, null);
		// The fragment's serializable argument must be an Action that maps "MainEntity" to a
		// MainEntity, or the cast or the field access below fails.
		Action action = (Action) getSerializable();
		MainEntity mainEntity = (MainEntity) action.get("MainEntity");
		TextView tv_help_num = (TextView) view.findViewById(R.id.tv_help_num);
		tvAddress = (TextView) view.findViewById(R.id.tv_student_address);
		RelativeLayout rlChooseAddress = (RelativeLayout) view.findViewById(R.id.rlChooseAddress);

		final EditText etStudentPhone = (EditText) view.findViewById(R.id.etStudentPhone);
		final EditText etStudentName = (EditText) view.findViewById(R.id.etStudentName);
		final EditText et_consult_content = (EditText) view.findViewById(R.id.et_consult_content);
		final TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

		// Unboxing means the background result must be a non-null Integer.
		int total_count = (Integer) resultData;
		tvAddress.setText(mainEntity.currentLocation);
		// Concatenation turns the number into text. setText(int) would instead look it up as a
		// resource id.
		tv_help_num.setText("" + total_count);
		etStudentPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length rule enables the button at 11 or more characters. For example, 11
				// digits give a dark enabled button, and 10 give a grey disabled one.
				if (s.length() > 10) {
					tv_submit.setEnabled(true);
					tv_submit.setBackgroundColor(Color.parseColor("#212121"));
				} else {
					tv_submit.setEnabled(false);
					tv_submit.setBackgroundColor(Color.parseColor("#BDBDBD"));
				}
			}
		});

		Account account = AccountApi.getLocalAccount();
		String phone_num = account.getAccount();
		// setText on the phone field also fires the watcher above. The lines that follow then
		// force the button enabled even if the stored account is shorter than 11 characters.
		if (AccountApi.isLogin() && !TextUtils.isEmpty(phone_num)) {
			etStudentPhone.setText(phone_num);
			tv_submit.setEnabled(true);
			tv_submit.setBackgroundColor(Color.parseColor("#212121"));
		} else {
			tv_submit.setEnabled(false);
			tv_submit.setBackgroundColor(Color.parseColor("#BDBDBD"));
		}

		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = etStudentPhone.getText().toString();
				// Passing the length rule is not enough, because the phone must also pass
				// Tools.checkPhoneFormat before any request is sent.
				if (!Tools.checkPhoneFormat(phone)) {
					UiUtil.ToastShort(getActivity(), "请输入有效的手机号");
					return;
				}
				String city = tvAddress.getText().toString();
				String content = et_consult_content.getText().toString();
				String name = etStudentName.getText().toString();
				// Only the phone is checked, so name and content may be empty. The city is
				// whatever text tvAddress currently shows.
				OrgApi.doFindOrg(city, name, phone, content, new ApiListener<EntityWrapper>() {
					@Override
					public void onSuccess(EntityWrapper data) {
						Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
						// A successful submit closes the hosting activity.
						getActivity().finish();
					}

					@Override
					public void onFaile() {
						Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
					}
				});

			}
		});
		rlChooseAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a city picker inside GenericActivity, with the action, title and default
				// style passed as intent extras.
				Action action = new Action();
				action.type = "ChoiceCity";
				Intent intent = new Intent(getActivity(), GenericActivity.class);
				intent.putExtra("android.intent.extra.TITLE_NAME", "选择城市");
				intent.putExtra("android.intent.extra.ACTION", action);
				intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
				startActivity(intent);
			}
		});

		return view;
	}

	@Override
	protected void onResultIsNull(LinearLayout linearLayout) {

	}

	/**
	 * Receives the city posted under this tag and shows it, which changes the city the next submit
	 * sends.
	 */
	@Subscriber(tag = "onChoiceCityForFindOrgFragment")
	public void onChoiceCityForFindOrgFragment(String city) {
		tvAddress.setText(city);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call made when the view was created, so events stop reaching
		// this fragment once its views are gone.
		EventBus.getDefault().unregister(this);
	}
}
