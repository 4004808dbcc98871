/*
 * Handles the second step of registering by phone: it sends an SMS verification code, checks the
 * code the user types, then creates the account and logs in with it. onCreateView reads the phone
 * number passed in, wires the inputs, and sends the first code. When the SMS SDK confirms the
 * code, its callback posts a message to mHandler, which calls requestRegister. If the register
 * POST succeeds, requestLogin runs; on a successful login it stores the account and login data,
 * posts EventBus events and finishes the activity. onDestroyView releases the timer, request
 * queue, SMS handlers and EventBus registration set up along the way.
 */
package com.drabevik.quavolia.fragment.login;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quavolia.Util.LoadingDialog;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.LoginApi;
import com.quavolia.model.api.TokenApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.Account;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.entity.RegisterWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.Constant;
import com.quavolia.model.utils.GsonRequest;
import com.quavolia.sns.utils.SnsApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.JPushUtil;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RegisterTwoFragment extends BaseFragment {

	/**
	 * EventBus tag that closeRegisterTwoFragment listens on; posting any string with it finishes
	 * the host activity.
	 */
	public static final String CLOSE_REGISTER_TWO_FRAGMENT = "closeRegisterTwoFragment";
	private TextView tvVerificationCode;// 重新验证码TextView
	private Button btnOk;// 完成Button
	private EditText edVerificationCode;// 验证码EditText
	private EditText edNewPwd;// 新密码EditText
	private String phoneNum;// 电话号码
	/**
	 * Loading dialog created in requestRegister; every later dismissal first checks it for null
	 * and isShowing, so dismissing it more than once is harmless.
	 */
	private Dialog mDialog;
	/**
	 * Resend countdown; sendCode cancels the old one before creating a new one, so only one runs
	 * at a time.
	 */
	private CountDownTimer timer;// 定时器
	/**
	 * Created lazily on the first register request and stopped in onDestroyView.
	 */
	private RequestQueue mRequestQueue;

	/**
	 * The no-arg Handler is bound to the looper of the thread that builds the fragment, so SMS SDK
	 * callbacks reach the views through it. The what codes are set in registerSMSCallback: 0 means
	 * the code was rejected, 1 means it was accepted, and 2 means sending the code failed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (mDialog != null) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
				UiUtils.ToastShort(getActivity(), "验证码无效");
			} else if (msg.what == 1) {
				String psd = edNewPwd.getText().toString();
				// The password is read when the code is confirmed, not when Ok was pressed, so
				// edits made in between are used.
				requestRegister(psd);
			} else if (msg.what == 2) {
				UiUtils.ToastShort(getActivity(), "获取验证码失败");
			}
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Set before the super call so the value is already in place while the base implementation
		// runs.
		mIsSetBgColor = false;
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with the unregister in onDestroyView; needed for the CLOSE_REGISTER_TWO_FRAGMENT
		// subscriber.
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.fragment_register_two,
				null);
		Action action = (Action) getSerializable();
		// The phone number comes from the serialized Action under the key "PhoneNum"; it is used
		// for the SMS calls, registering and logging in.
		phoneNum = (String) action.get("PhoneNum");
		tvVerificationCode = (TextView) view
				.findViewById(R.id.tvVerificationCode);
		btnOk = (Button) view.findViewById(R.id.btnOk);
		edVerificationCode = (EditText) view
				.findViewById(R.id.edVerificationCode);
		edNewPwd = (EditText) view.findViewById(R.id.edNewPwd);
		final ImageView ivNewPwdDel = (ImageView) view
				.findViewById(R.id.ivNewPwdDel);
		// Ok stays disabled until activateBtn finds both fields valid.
		btnOk.setEnabled(false);
		btnOk.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);

		ivNewPwdDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The view tag holds the toggle state: null means the password is hidden, and true
				// means it is shown.
				Object ob = v.getTag();
				if (ob == null) {
					v.setTag(true);
					ivNewPwdDel.setImageResource(R.drawable.login_pwd_eye_black);
					edNewPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					if (!TextUtils.isEmpty(edNewPwd.getText())) {
						// Changing the input type can move the cursor, so it is put back at the
						// end of the text.
						edNewPwd.setSelection(edNewPwd.length());
					}
				} else {
					v.setTag(null);
					ivNewPwdDel.setImageResource(R.drawable.login_pwd_eye_gray);
					edNewPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					if (!TextUtils.isEmpty(edNewPwd.getText())) {
						edNewPwd.setSelection(edNewPwd.length());
					}
				}

			}
		});
		tvVerificationCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = edVerificationCode.getText().toString();
				// Only submits the code; the answer comes back later through the SMS event handler
				// and mHandler.
				SMSSDK.submitVerificationCode("86", phoneNum, code);
			}
		});
		edNewPwd.addTextChangedListener(new TextWatcher() {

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
				// Re-checks both fields after every edit so the button state always matches the
				// current input.
				activateBtn();
			}
		});
		edVerificationCode.addTextChangedListener(new TextWatcher() {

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
				activateBtn();
			}
		});
		// 初始化短信SDK
		SMSSDK.initSDK(getActivity(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
		// 注册短信接口
		registerSMSCallback();
		// 发送验证码
		sendCode();
		// The SDK is initialised and the callback registered before sendCode, so the result of the
		// first request is not missed.
		return view;
	}

	/**
	 * 按钮是否激活
	 * */
	private void activateBtn() {
		String code = edVerificationCode.getText().toString();
		// The code needs at least 4 characters; for example "123" keeps the button gray and skips
		// the password check.
		if (TextUtils.isEmpty(code) || code.length() < 4) {
			btnOk.setEnabled(false);
			btnOk.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
			return;
		}

		String psw = edNewPwd.getText().toString();
		// The password needs at least 6 characters; "abcde" disables the button, and "abcdef" with
		// a 4-digit code enables it.
		if (TextUtils.isEmpty(psw) || (psw != null && psw.length() < 6)) {
			btnOk.setEnabled(false);
			btnOk.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
		} else {
			btnOk.setEnabled(true);
			btnOk.setBackgroundResource(R.drawable.login_ok_bg_black_shape);
		}
	}

	/**
	 * 发送验证码
	 * */
	public void sendCode() {
		// The resend link is disabled and dimmed until the countdown ends.
		tvVerificationCode.setEnabled(false);
		tvVerificationCode.setTextColor(Color.parseColor("#BDBDBD"));
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Runs for 90 seconds and ticks every second.
		timer = new CountDownTimer(90 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the fraction, so 45300 ms left shows "45秒".
				tvVerificationCode.setText(millisUntilFinished / 1000 + "秒");

			}

			@Override
			public void onFinish() {
				tvVerificationCode.setText("重新发送验证码");
				tvVerificationCode.setEnabled(true);
				tvVerificationCode.setTextColor(Color.parseColor("#303030"));
			}
		};
		timer.start();
		// A failed request reaches the user only as message 2; on success, nothing is shown apart
		// from the countdown.
		SMSSDK.getVerificationCode("86", phoneNum);
	}

	/**
	 * Mob短信验证回调
	 * */
	private void registerSMSCallback() {
		// 回调
		EventHandler eh = new EventHandler() {
			// May run off the main thread, so it only posts what codes and does not touch views.
			public void afterEvent(int event, int result, Object data) {
				// A failed submit sends 0, and a successful submit sends 1, which starts
				// registering.
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					if (result == SMSSDK.RESULT_COMPLETE) {
						// 验证成功
						mHandler.sendEmptyMessage(1);
					} else {
						// 验证失败
						mHandler.sendEmptyMessage(0);

					}
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE && result != SMSSDK.RESULT_COMPLETE) {
					// Only failures of the send request are reported; a successful send needs no
					// UI change.
					mHandler.sendEmptyMessage(2);
				}
			}
		};
		// 注册接口
		SMSSDK.registerEventHandler(eh); // 注册短信回调
	}

	/**
	 * 请求注册接口
	 * */
	private void requestRegister(final String password) {
		// Shown for both register and login; the register response dismisses it before login
		// starts.
		mDialog = LoadingDialog.createBottomLoadingDialog(getActivity(),
				"正在登录中");
		mDialog.show();
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getActivity());
		}
		final Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneNum);
		params.put("password", password);
		// The group value is sent as the string "5".
		params.put("group", String.valueOf(5));
		GsonRequest<RegisterWrapper> registerRequest = new GsonRequest<RegisterWrapper>(
				Request.Method.POST, Config.REGISTER_URL, RegisterWrapper.class,
				new Response.Listener<RegisterWrapper>() {
					@Override
					public void onResponse(RegisterWrapper response) {
						if (mDialog != null) {
							if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
						if (response != null && response.isSuccess()) {
							// Registering alone does not sign the user in, so a successful
							// register leads straight into a login with the same credentials.
							requestLogin(phoneNum, password);

						} else {
							UiUtils.ToastShort(getActivity(), "登录失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (mDialog != null) {
							if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}

						UiUtils.ToastShort(getActivity(), "登录失败");
					}
				}, getActivity()) {

			// Volley sends the map returned here as the form body of the POST.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

		};
		mRequestQueue.add(registerRequest);

	}

	/**
	 * 请求登陆的接口
	 * */
	private void requestLogin(final String username, final String password) {
		// The push registration id is sent along with the login.
		String regId = JPushUtil.getRegId();
		LoginApi.login(username, password, regId,
				new ApiListener<LoginWrapper>() {
					@Override
					public void onSuccess(LoginWrapper response) {
						if (mDialog != null) {
							if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
						if (getActivity() == null && !isAdded()) {
							return;
						}
						// On success, the account, the server timestamp and uid, and the user info
						// are all stored before the closing events are posted.
						if (response != null && response.isSuccess()) {
							String uid = response.getUid();
							long loginTime = response.getTimestamp();
							Account account = new Account();
							account.setAccountType(Constant.accountType.user_csu_mobile);
							account.setAccount(username);
							account.setPassword(password);
							// Stores the device clock in seconds, while the server timestamp goes
							// to the "data" preferences under "time".
							account.setLoginTime(System.currentTimeMillis() / 1000);

							// 本地保存账号
							AccountApi.saveLocalAccount(account);
							
							SharedPreferences share = getActivity()
									.getSharedPreferences("data",
											getActivity().MODE_PRIVATE);
							SharedPreferences.Editor share_editer = share.edit();
							share_editer.putLong("time", loginTime);
							share_editer.putString("uid", uid);
							// commit writes synchronously, so the uid and time are stored before
							// the activity finishes.
							share_editer.commit();
							UserApi.saveLocalUserInfo(response);
							TokenApi.getToken();
							SnsApi.login();
							// Tells other screens to refresh the profile, mark the user as logged
							// in, and close the login activity and the first register fragment.
							EventBus.getDefault().post(response, "freshProfileAfterLogined");
							EventBus.getDefault().post("", "loginSuccess");
							EventBus.getDefault().post("", "finishLoginActivity");
							EventBus.getDefault().post("", "closeRegisterOneFragment");
							// Finishing the host activity ends the register flow after a
							// successful login.
							getActivity().finish();
						} else {
							UiUtils.ToastShort(getActivity(), "登录失败");
						}
					}

					@Override
					public void onFaile() {
						if (mDialog != null) {
							if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
						if (getActivity() == null && !isAdded()) {
							return;
						}
						UiUtils.ToastShort(getActivity(), "登录失败");
					}
				});

	}

	/**
	 * Lets other screens close this flow by posting to CLOSE_REGISTER_TWO_FRAGMENT.
	 */
	@Subscriber(tag = CLOSE_REGISTER_TWO_FRAGMENT)
	public void closeRegisterTwoFragment(String str) {
		getActivity().finish();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
		// Cancelling the timer stops onTick from writing to a view that has been destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mRequestQueue != null) {
			// Stopping the queue keeps pending requests from being dispatched after the view is
			// gone.
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		// Removes every registered SMS handler, including the one from registerSMSCallback, so no
		// more messages reach mHandler from the SDK.
		SMSSDK.unregisterAllEventHandler();
		EventBus.getDefault().unregister(this);
	}
}
