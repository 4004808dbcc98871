/*
 * Signs a user in with a phone number and password. Two text watchers apply the same length rule
 * to enable the login button. A click checks the number, then requestLogin calls LoginApi.login
 * with the push registration id. On success it saves the account, the user info and the
 * uid/timestamp preferences, starts token and social logins, posts several EventBus events and
 * finishes the host activity. Other screens can prefill the fields or close the screen through the
 * two tagged events, which work between register in onCreateView and unregister in onDestroyView.
 */
package com.drabevik.quavolia.fragment.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.Util.LoadingDialog;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.LoginApi;
import com.quavolia.model.api.TokenApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.Account;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.Constant;
import com.quavolia.sns.utils.SnsApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.LoginCenterActivity;
import com.drabevik.quavolia.fragment.BaseFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.JPushUtil;
import com.drabevik.quavolia.utils.Tools;
import com.drabevik.quavolia.utils.UiUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AccountLoginFragment extends BaseFragment
{
    private EditText edAccount;
    private EditText edPwd;

    public final static String CLOSE_ACCOUNT_LOGIN_FRAGMENT = "closeAccountLoginFragment";
    public static final String REFRESH_ACCOUNT_INFO = "onRefreshAccountInfo";
    /**
     * Loading dialog for the request in progress; a new one is created for each login attempt and
     * dismissed in the callbacks or in onDestroyView.
     */
    private Dialog mDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // mIsSetBgColor is inherited from BaseFragment and is set before the super call, so the
        // value is already in place when that call runs.
        mIsSetBgColor = false;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_account_login, null);
        edAccount = (EditText) view.findViewById(R.id.edAccount);
        edPwd = (EditText) view.findViewById(R.id.edPwd);
        final ImageView ivAccountDel = (ImageView) view.findViewById(R.id.ivAccountDel);
        final ImageView ivPwdDel = (ImageView) view.findViewById(R.id.ivPwdDel);
        final Button btnLogin = (Button) view.findViewById(R.id.btnLogin);
        // Starts disabled; only the watchers below enable it.
        btnLogin.setEnabled(false);
        TextView tvForget = (TextView) view.findViewById(R.id.tvForget);

        edAccount.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (!TextUtils.isEmpty(s))
                {
                    ivAccountDel.setVisibility(View.VISIBLE);
                    String pwd = edPwd.getText().toString();
                    // The enable rule is more than 9 account characters and at least 6 password
                    // characters. A 10-character account with "abcdef" enables the button, while a
                    // 9-character account does not. The password watcher repeats this rule with
                    // the operands swapped, so both must change together.
                    if (s.length() > 9 && !TextUtils.isEmpty(pwd) && pwd.length() >= 6)
                    {
                        btnLogin.setEnabled(true);
                        btnLogin.setBackgroundResource(R.drawable.login_ok_bg_black_shape);
                    }
                    else
                    {
                        btnLogin.setEnabled(false);
                        btnLogin.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
                    }
                }
                else
                {
                    ivAccountDel.setVisibility(View.GONE);
                    btnLogin.setEnabled(false);
                    btnLogin.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
                }
            }
        });

        edPwd.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (!TextUtils.isEmpty(s))
                {
                    ivPwdDel.setVisibility(View.VISIBLE);
                    String account = edAccount.getText().toString();
                    // Same rule as the account watcher, checked from the password side so typing
                    // in either field re-evaluates it.
                    if (s.length() >= 6 && !TextUtils.isEmpty(account) && account.length() > 9)
                    {
                        btnLogin.setEnabled(true);
                        btnLogin.setBackgroundResource(R.drawable.login_ok_bg_black_shape);
                    }
                    else
                    {
                        btnLogin.setEnabled(false);
                        btnLogin.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
                    }
                }
                else
                {
                    ivPwdDel.setVisibility(View.GONE);
                    btnLogin.setEnabled(false);
                    btnLogin.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
                }
            }
        });

        ivAccountDel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the text fires the account watcher, which also disables the button;
                // hiding the clicked icon here makes it disappear at once.
                edAccount.setText("");
                v.setVisibility(View.GONE);
            }
        });
        ivPwdDel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edPwd.setText("");
                v.setVisibility(View.GONE);
            }
        });
        tvForget.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The forgot-password link opens LoginCenterActivity with a "ResetPwd" Action
                // instead of hosting the reset screen here.
                Intent intent = new Intent(getActivity(), LoginCenterActivity.class);
                Action action = new Action();
                action.type = "ResetPwd";
                intent.putExtra("android.intent.extra.TITLE_NAME", "重置密码");
                intent.putExtra("android.intent.extra.ACTION", action);
                startActivity(intent);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String account = edAccount.getText().toString();
                final String pwd = edPwd.getText().toString();
                // Stricter than the enable rule: the account must be exactly 11 characters and
                // pass Tools.checkPhoneFormat. A 10-character account enables the button but is
                // rejected here with the wrong-credentials toast and no network call.
                if (account.length() == 11 && Tools.checkPhoneFormat(account))
                {
                    requestLogin(account, pwd);
                }
                else
                {
                    UiUtils.ToastShort(getActivity(), "该账号不存在或密码错误");
                }
            }
        });

        return view;
    }

    /**
     * The login call is asynchronous; both callbacks first dismiss the dialog and then bail out if
     * the fragment is no longer usable.
     */
    private void requestLogin(final String username, final String password)
    {
        mDialog = LoadingDialog.createBottomLoadingDialog(getActivity(), "正在登录中");
        mDialog.show();
        String regId = JPushUtil.getRegId();
        LoginApi.login(username, password, regId, new ApiListener<LoginWrapper>()
        {
            @Override
            public void onSuccess(LoginWrapper response)
            {
                // The dialog is dismissed before the fragment check, so it does not stay on screen
                // when the result arrives after the user has left.
                if (null != mDialog && mDialog.isShowing())
                {
                    mDialog.dismiss();
                }

                if (getActivity() == null && !isAdded())
                {
                    return;
                }

                // msg stays null when the response is null, which falls through to the generic
                // failure toast; a response that is not a success sets the wrong-credentials text
                // instead.
                String msg = null;

                if (response != null)
                {
                    if (response.isSuccess())
                    {
                        String sessionId = response.getSession_id();
                        String uid = response.getUid();

                        Account account = new Account();
                        account.setAccountType(Constant.accountType.user_csu_mobile);
                        account.setAccount(username);
                        account.setPassword(password);
                        // Login time is stored in whole seconds: 12,345 ms becomes 12.
                        account.setLoginTime(System.currentTimeMillis() / 1000);

                        AccountApi.saveLocalAccount(account);
                        // The "data" preferences file keeps the server timestamp under "time" and
                        // the uid under "uid"; commit() writes synchronously before the screen
                        // closes.
                        SharedPreferences share = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = share.edit();
                        editor.putLong("time", response.getTimestamp());
                        editor.putString("uid", uid);
                        editor.commit();

                        UserApi.saveLocalUserInfo(response);

                        // 保存key
                        TokenApi.getToken();

                        SnsApi.login();

                        // The full response goes to profile listeners, and two empty-payload
                        // events tell other screens that login succeeded and the login activity
                        // should close. This activity is then finished directly, and the return
                        // skips the failure toast.
                        EventBus.getDefault().post(response, "freshProfileAfterLogined");

                        // 刷新关注已经登录的页面
                        EventBus.getDefault().post("", "loginSuccess");
                        EventBus.getDefault().post("", "finishLoginActivity");
                        getActivity().finish();

                        return;
                    }
                    else
                    {
                        msg = "该账号不存在或密码错误";
                    }
                }
                UiUtils.ToastShort(getActivity(), TextUtils.isEmpty(msg) ? "登录失败" : msg);
            }

            // Failure callback from ApiListener: dismisses the dialog and shows the generic
            // login-failed toast.
            @Override
            public void onFaile()
            {
                if (null != mDialog && mDialog.isShowing())
                {
                    mDialog.dismiss();
                }
                if (getActivity() == null && !isAdded())
                {
                    return;
                }
                UiUtils.ToastShort(getActivity(), "登录失败");
            }
        });
    }

    /**
     * params[0] is the account and params[1] the password; an empty entry leaves its field
     * unchanged. setText fires the watchers, so the button state follows the prefilled values, and
     * the cursor is placed at the end.
     */
    @Subscriber(tag = REFRESH_ACCOUNT_INFO)
    public void onRefreshAccountInfo(String[] params)
    {
        String account = params[0];
        String pwd = params[1];
        if (edAccount != null && !TextUtils.isEmpty(account))
        {
            edAccount.setText(account);
            edAccount.setSelection(account.length());
        }

        if (edPwd != null && !TextUtils.isEmpty(pwd))
        {
            edPwd.setText(pwd);
            edPwd.setSelection(pwd.length());
        }
    }

    /**
     * Lets other screens close the whole login activity by posting this tag.
     */
    @Subscriber(tag = CLOSE_ACCOUNT_LOGIN_FRAGMENT)
    public void closeAccountLoginFragment(String param)
    {
        getActivity().finish();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Dismissed here so an open loading dialog does not outlive the fragment's view.
        if (null != mDialog && mDialog.isShowing())
        {
            mDialog.dismiss();
        }

        EventBus.getDefault().unregister(this);
    }
}
