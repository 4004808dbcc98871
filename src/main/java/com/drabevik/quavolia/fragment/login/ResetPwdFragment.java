/*
 * Serves two flows on one screen with a phone number, an SMS code and a new password, chosen by
 * the "from" value in the Action passed to the fragment. When "from" is null the OK button posts
 * the number, code and new password to the reset-password endpoint. When it is set, the code is
 * first checked through SMSSDK, and on success the number and password are posted to the profile
 * endpoint. Requesting a code first asks the server whether the number is registered, then starts
 * a 90-second countdown and asks SMSSDK to send the SMS. activateBtn reruns after every field or
 * checkbox change to gate the OK button, and onDestroyView tears down everything onCreateView set
 * up.
 */
package com.drabevik.quavolia.fragment.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quavolia.Util.LoadingDialog;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.MobileWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.GsonRequest;
import com.quavolia.model.utils.PrefUtil;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.menu.ChangePasswordActivity;
import com.drabevik.quavolia.fragment.BaseFragment;
import com.drabevik.quavolia.fragment.OrderConfirmFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.Tools;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ResetPwdFragment extends BaseFragment {

    private EditText edAccount;
    private EditText edVerificationCode;
    private EditText edNewPwd;
    /**
     * At most one countdown runs at a time. verifyNumberIsExist cancels any previous timer before
     * replacing it, and onDestroyView cancels it so no tick writes to a destroyed view.
     */
    private CountDownTimer timer;
    private Button btnOk;
    private RequestQueue mRequestQueue;
    /**
     * Loading dialog shared by all three requests, each of which replaces it. Their callbacks act
     * only while it is still showing, so once onDestroyView has dismissed it and set it to null,
     * late results are ignored.
     */
    private Dialog mDialog;
    /**
     * Raw "from" extra from the Action. Null selects the reset flow. A non-null value selects the
     * profile flow, and in setProfileInfo the values "FromModifyPassword", "FromProfileActivity"
     * or the simple name of OrderConfirmFragment pick what happens after a successful submit.
     */
    private Object from;

    /**
     * EventBus tag that closeResetPasswordFragment subscribes to; any post under it finishes the
     * host activity.
     */
    public static final String CLOSE_RESET_PASSWORD_FRAGMENT = "closeResetPasswordFragment";

    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the fragment. The
     * SMSSDK callback sends what 0 when a submitted code is rejected and what 1 when a code
     * request fails, so the toasts are shown from that Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 dismisses the dialog, because that dialog was opened by the OK button in
            // the profile flow. By the time an SMS is requested, the dialog from
            // verifyNumberIsExist has already been dismissed.
            if (msg.what == 0) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                UiUtils.ToastShort(getActivity(), "验证码无效");
            } else if (msg.what == 1) {
                UiUtils.ToastShort(getActivity(), "获取验证码失败");
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mIsSetBgColor is inherited and is set before super.onViewCreated runs, so the base class
        // reads the value chosen here. Only the exact string "FromModifyPassword" turns it on.
        Action action = (Action) getSerializable();
        Object o = action.get("from");
        if(o != null && "FromModifyPassword".equals((String)o)){
            mIsSetBgColor = true;
        }else{
            mIsSetBgColor = false;
        }

        super.onViewCreated(view,savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registration happens on every view creation and is balanced by the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_reset_pwd, null);
        Action action = (Action) getSerializable();
        from = action.get("from");

        btnOk = (Button) view.findViewById(R.id.btnOk);

        // Any non-null "from" switches the layout to the profile flow: a taller top line, a white
        // background, a different button label, and the agreement row shown, with its checkbox
        // also gating the OK button.
        if (from != null) {
            Toast.makeText(getActivity(), "请先完善资料", Toast.LENGTH_SHORT).show();
            View linePaddingTop = view.findViewById(R.id.linePaddingTop);
            int lineHeight = getResources().getDimensionPixelSize(R.dimen.reset_pwd_line_height);
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,lineHeight);
            linePaddingTop.setLayoutParams(lineParams);
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            btnOk.setText("确定");
            view.findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
            // cbAgree is assigned only in this branch. In the reset flow it stays null, and
            // activateBtn then skips the checkbox test.
            cbAgree = (CheckBox) view.findViewById(R.id.cbAgree);
            TextView tvAgreement = (TextView) view.findViewById(R.id.tvAgreement);
            tvAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the agreement page in GenericActivity. The page is selected by the
                    // Action type, and the title and style are passed as intent extras.
                    Intent intent = new Intent(getActivity(), GenericActivity.class);
                    Action action = new Action();
                    action.type = "quavoliaAgreement";
                    intent.putExtra("android.intent.extra.TITLE_NAME", "用户注册协议");
                    intent.putExtra("android.intent.extra.ACTION", action);
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    startActivity(intent);
                }
            });
            tvAgreement.setText(Html.fromHtml("<u>嘿设汇协议</u>"));
            cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    activateBtn();
                }

            });
            if(from != null && "FromModifyPassword".equals((String)from)){
            }
        }

        edAccount = (EditText) view.findViewById(R.id.edAccount);
        final ImageView ivAccountDel = (ImageView) view.findViewById(R.id.ivAccountDel);
        edVerificationCode = (EditText) view.findViewById(R.id.edVerificationCode);
        final TextView tvVerificationCode = (TextView) view.findViewById(R.id.tvVerificationCode);
        // The code button starts disabled and is enabled only by the account watcher below, once
        // the number is 11 characters long.
        tvVerificationCode.setEnabled(false);

        edNewPwd = (EditText) view.findViewById(R.id.edNewPwd);
        final ImageView ivNewPwdDel = (ImageView) view.findViewById(R.id.ivNewPwdDel);
        // OK starts disabled and grey until activateBtn finds every field valid.
        btnOk.setEnabled(false);
        btnOk.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
        edAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = s.toString();
                if (!TextUtils.isEmpty(account)) {
                    ivAccountDel.setVisibility(View.VISIBLE);
                    // The tag on the code button is null before any countdown, false while one
                    // runs, and true after it ends. Only null or true lets an 11-character number
                    // enable it. For example, editing the number during a countdown leaves the tag
                    // false, so the button stays grey.
                    Object o = tvVerificationCode.getTag();
                    if(account.length() == 11 && (o == null || (boolean) o)){
                        tvVerificationCode.setTextColor(Color.parseColor("#303030"));
                        tvVerificationCode.setEnabled(true);
                    }else {
                        tvVerificationCode.setTextColor(Color.parseColor("#BDBDBD"));
                        tvVerificationCode.setEnabled(false);
                    }
                } else {
                    ivAccountDel.setVisibility(View.GONE);
                    tvVerificationCode.setTextColor(Color.parseColor("#BDBDBD"));
                    tvVerificationCode.setEnabled(false);
                }
                // Called on every edit so the OK button tracks the account length as well.
                activateBtn();
            }
        });

        tvVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = edAccount.getText().toString();
                // Both the exact length of 11 and Tools.checkPhoneFormat must pass before the
                // server is asked about the number.
                if (account.length() == 11 && Tools.checkPhoneFormat(account)){
                    if(from != null) {
                        verifyNumberIsExist(tvVerificationCode);
                    } else {
                        verifyNumberIsExist(tvVerificationCode);
                    }
                }else {
                    Toast.makeText(getActivity(), "请输入有效的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        edVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                activateBtn();
            }
        });

        edNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                activateBtn();
            }
        });

        ivAccountDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edAccount.setText("");
            }
        });

        ivNewPwdDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The eye icon's tag toggles visibility: null means the password is hidden, so it
                // is shown and the tag becomes true; true means it is shown, so it is hidden and
                // the tag is cleared. setSelection puts the cursor back at the end after the input
                // type changes.
                Object o = v.getTag();
                if (o == null) {
                    v.setTag(true);
                    ivNewPwdDel.setImageResource(R.drawable.login_pwd_eye_black);
                    edNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (!TextUtils.isEmpty(edNewPwd.getText())) {
                        edNewPwd.setSelection(edNewPwd.length());
                    }
                } else {
                    v.setTag(null);
                    ivNewPwdDel.setImageResource(R.drawable.login_pwd_eye_gray);
                    edNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (!TextUtils.isEmpty(edNewPwd.getText())) {
                        edNewPwd.setSelection(edNewPwd.length());
                    }
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the profile flow the code is checked by SMSSDK with the fixed country code
                // "86". The result arrives in the handler from registerSMSCallback, which calls
                // setProfileInfo on success and otherwise sends message 0.
                if (from != null) {
                    mDialog = LoadingDialog.createBottomLoadingDialog(getActivity(), "正在提交中");
                    mDialog.show();
                    String account = edAccount.getText().toString();
                    String verificationCode = edVerificationCode.getText().toString();
                    SMSSDK.submitVerificationCode("86", account, verificationCode);
                } else {
                    // In the reset flow the code goes straight to the server together with the new
                    // password, with no SMSSDK check.
                    requestResetPassword();
                }
            }
        });

        // A new queue is created for each view and stopped in onDestroyView.
        mRequestQueue = Volley.newRequestQueue(getActivity());
        // SMSSDK is initialised and a handler registered on every view creation. onDestroyView
        // removes every registered SMSSDK handler, so handlers do not pile up across recreations.
        SMSSDK.initSDK(getActivity(), "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        registerSMSCallback();
        return view;
    }

    private CheckBox cbAgree;
    /**
     * Checks run in order and the first failure greys the button and returns: the checkbox
     * (profile flow only), then account length of at least 11, code length of at least 4, and
     * password length of at least 6. For example, an 11-digit number, code "123" and password
     * "abcdef" stop at the code check, so OK stays disabled.
     */
    private void activateBtn() {
        if (from != null && cbAgree != null && !cbAgree.isChecked()) {
            btnOk.setEnabled(false);
            btnOk.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
        } else {
            String account = edAccount.getText().toString();
            if (TextUtils.isEmpty(account) || account.length() < 11) {
                btnOk.setEnabled(false);
                btnOk.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
                return;
            }
            String verificationCode = edVerificationCode.getText().toString();
            if (TextUtils.isEmpty(verificationCode) || verificationCode.length() < 4) {
                btnOk.setEnabled(false);
                btnOk.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
                return;
            }
            String newPwd = edNewPwd.getText().toString();
            if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
                btnOk.setEnabled(false);
                btnOk.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
                return;
            }
            btnOk.setEnabled(true);
            btnOk.setBackgroundResource(R.drawable.login_ok_bg_black_shape);
        }
    }

    /**
     * POSTs to the verify URL with the number appended to it. The reply decides whether a
     * countdown and an SMS request follow.
     */
    private void verifyNumberIsExist(final TextView tvVerificationCode) {
        mDialog = LoadingDialog.createBottomLoadingDialog(getActivity(), "正在获取验证码");
        mDialog.show();
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
        final String account = edAccount.getText().toString();
        GsonRequest<MobileWrapper> request = new GsonRequest<MobileWrapper>(Request.Method.POST,
                Config.VERFIY_NUMBER_URL + account, MobileWrapper.class,
                new Response.Listener<MobileWrapper>() {

                    @Override
                    public void onResponse(MobileWrapper response) {
                        // The dialog is dismissed before the getActivity check, so it is closed
                        // even when the fragment is already detached.
                        if(mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        // A reply counts only with error_code 0. The profile flow rejects a number
                        // that already exists, and the reset flow rejects one that does not. The
                        // remaining two cases fall through to the countdown.
                        if (response != null && response.getError_code() == 0) {
                            if (response.isExist()) {
                                if(from != null) {
                                    Toast.makeText(getActivity(), "该手机号已注册", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                if(from == null) {
                                    Toast.makeText(getActivity(), "请输入有效的手机号", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            tvVerificationCode.setEnabled(false);
                            tvVerificationCode.setTextColor(Color.parseColor("#BDBDBD"));
                            // Cancelling the old timer stops two countdowns from writing to the
                            // same label.
                            if(timer!=null){
                                timer.cancel();
                                timer = null;
                            }
                            // The countdown runs for 90 s and ticks every 1 s. The label shows
                            // whole seconds by integer division, so millisUntilFinished of 45300
                            // shows 45.
                            timer = new CountDownTimer(90*1000,1000){
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Setting the tag to false on each tick stops the account
                                    // watcher from re-enabling the button mid-countdown.
                                    tvVerificationCode.setTag(false);
                                    tvVerificationCode.setText(String.valueOf(millisUntilFinished / 1000)
                                            +"秒");
                                }
                                @Override
                                public void onFinish() {
                                    // When the countdown ends, the button is re-enabled and the
                                    // tag is set to true, so later edits to the number may enable
                                    // it again.
                                    tvVerificationCode.setText("重新发送验证码");
                                    tvVerificationCode.setEnabled(true);
                                    tvVerificationCode.setTextColor(Color.parseColor("#303030"));
                                    tvVerificationCode.setTag(true);
                                }

                            };
                            timer.start();
                            // The SMS is requested only after the server check has passed. If the
                            // request fails, this is reported later through the SMSSDK handler as
                            // message 1.
                            SMSSDK.getVerificationCode("86", edAccount.getText().toString());
                        } else {
                            Toast.makeText(getActivity(), "获取验证码失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "获取验证码失败", Toast.LENGTH_SHORT).show();
            }
        },this.getActivity());
        mRequestQueue.add(request);
    }

    /**
     * Handles only two cases: the result of submitting a code, and a failed code request. A
     * successful code request is ignored, since the countdown has already started. On a successful
     * submit, setProfileInfo is called straight from the callback.
     */
    private void registerSMSCallback() {
        EventHandler eh=new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        setProfileInfo();

                    } else {
                        mHandler.sendEmptyMessage(0);
                    }
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE && result != SMSSDK.RESULT_COMPLETE) {
                    mHandler.sendEmptyMessage(1);
                }
            }
        };
        SMSSDK.registerEventHandler(eh);
    }

    /**
     * Sends the form through the getParams override, which Volley uses as the POST body. The
     * dialog gate in both callbacks means that results arriving after the view is destroyed do
     * nothing.
     */
    private void requestResetPassword() {
        mDialog = LoadingDialog.createBottomLoadingDialog(getActivity(), "正在重置中");
        mDialog.show();
        final String account = edAccount.getText().toString();
        String verificationCode = edVerificationCode.getText().toString();
        final String newPwd = edNewPwd.getText().toString();

        final Map<String, String> params = new HashMap<>();
        params.put("new_password", newPwd);
        params.put("mobile", account);
        params.put("verify", verificationCode);
        // The client field is always sent as "Android", whatever the input.
        params.put("client","Android");

        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST,
                Config.RESET_PASSWORD_URL, EntityWrapper.class,
                new Response.Listener<EntityWrapper>() {

                    @Override
                    public void onResponse(EntityWrapper response) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            // On success, the number and new password are posted as a two-element
                            // array under "onRefreshAccountInfo" before the activity finishes with
                            // the slide animation. Any other reply, including null, is treated as
                            // an invalid code.
                            if(response != null && response.isSuccess()){
                                UiUtils.ToastShort(getActivity(), "密码重置成功");
                                EventBus.getDefault().post(new String[]{account,newPwd},
                                        "onRefreshAccountInfo");
                                getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                                getActivity().finish();
                            }else {
                                UiUtils.ToastShort(getActivity(), "验证码无效");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    // The failure toast shares the dialog gate, so it is skipped once the view is
                    // gone.
                    UiUtils.ToastShort(getActivity(), "密码重置失败");
                }
            }
        }, getActivity()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    /**
     * Called after SMSSDK accepts the code. It posts the number, the new password and the current
     * session id from UserApi through ApiUtils.doPost. The dialog opened by the OK button stays up
     * until this reply arrives.
     */
    private void setProfileInfo() {
        HashMap<String, String> params = new HashMap<>();
        final String account = edAccount.getText().toString();
        final String newPwd = edNewPwd.getText().toString();
        params.put("mobile", account);
        params.put("password", newPwd);
        params.put("session_id", UserApi.getSessionId());
        ApiUtils.doPost(Config.SET_PROFILE_URL, params,
                EntityWrapper.class, new ApiListener<EntityWrapper>() {
                    @Override
                    public void onSuccess(EntityWrapper entityResult) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            if(entityResult.isSuccess()){
                                UiUtils.ToastShort(getActivity(), "提交成功");

                                // 更新本地的账号信息
                                PrefUtil.setString("mobile", account);
                                // These three checks are independent, but "from" can equal only
                                // one of the strings, so at most one of them runs. A success with
                                // any other non-null value just stores the number and finishes.
                                if(from != null && "FromModifyPassword".equals((String)from)) {
                                    Intent intent = new Intent(getActivity(),ChangePasswordActivity.class);
                                    startActivity(intent);
                                }
                                if(from != null && "FromProfileActivity".equals((String)from)){
                                    EventBus.getDefault().post(account, "refreshPhoneNum");
                                }
                                if(from != null && OrderConfirmFragment.class.getSimpleName().equals((String)from)){
                                    EventBus.getDefault().post(account, "bindPhoneForOrderConfirm");
                                }
                                // Every successful submit finishes the host activity, after the
                                // optional activity launch or bus post above.
                                getActivity().finish();
                            }else{
                                UiUtils.ToastShort(getActivity(), "提交失败");
                            }
                        }
                    }

                    @Override
                    public void onFaile() {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            UiUtils.ToastShort(getActivity(), "提交失败");
                        }
                    }
                });
    }

    /**
     * The String argument is required by the subscriber signature but not read. Any post under
     * this tag while the fragment is registered finishes the host activity.
     */
    @Subscriber(tag = CLOSE_RESET_PASSWORD_FRAGMENT)
    public void closeResetPasswordFragment(String nothing){
        getActivity().finish();
    }

    /**
     * Undoes onCreateView in reverse order. Setting mDialog to null makes pending request
     * callbacks skip their work. Stopping the queue and cancelling the timer keep them from
     * touching views. The final call removes every SMSSDK handler, not only this fragment's.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        SMSSDK.unregisterAllEventHandler();;
    }
}
