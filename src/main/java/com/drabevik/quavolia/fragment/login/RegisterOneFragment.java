/*
 * First step of phone registration: the user enters a phone number and must tick the agreement
 * before the button is enabled. A click checks the number format, then posts to
 * Config.VERFIY_NUMBER_URL with the number appended, through a Volley queue and a GsonRequest that
 * parses a MobileWrapper. If the number is not yet in use, LoginCenterActivity opens the
 * "PhoneRegisterTwo" step carrying the number. The agreement link opens its text in
 * GenericActivity. The fragment listens for a close event between register in onCreateView and
 * unregister in onDestroy, which also stops the request queue.
 */
package com.drabevik.quavolia.fragment.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quavolia.Util.LoadingDialog;
import com.quavolia.model.entity.MobileWrapper;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.LoginCenterActivity;
import com.drabevik.quavolia.fragment.BaseFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.Tools;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RegisterOneFragment extends BaseFragment
{

    /**
     * Event tag that other screens post to finish this activity.
     */
    public static final String CLOSE_REGISTER_ONE_FRAGMENT = "closeRegisterOneFragment";

    private EditText edAccount;
    private CheckBox cbAgree;
    private Button btnLogin;
    private TextView tvAgreement;
    private View view;
    /**
     * Loading dialog for the number check; a new one is created for each request and dismissed in
     * the callbacks or in onDestroy.
     */
    private Dialog mDialog;
    /**
     * Created on the first number check and reused afterwards; stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        mIsSetBgColor = false;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.fragment_register, null);
        edAccount = (EditText) view.findViewById(R.id.edAccount);
        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        cbAgree = (CheckBox) view.findViewById(R.id.cbAgree);
        tvAgreement = (TextView) view.findViewById(R.id.tvAgreement);
        final ImageView ivAccountDel = (ImageView) view.findViewById(R.id.ivAccountDel);
        // The agreement label is underlined through Html.fromHtml so it reads as a link.
        tvAgreement.setText(Html.fromHtml("<u>" + "嘿设汇协议" + "</u>"));
        btnLogin.setEnabled(false);
        // Starts in the same disabled, gray state that activateBtn gives for an empty field.
        btnLogin.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);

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
                // The clear icon shows only while there is text, and the button state is
                // re-evaluated on every edit.
                String account = s.toString();
                if (!TextUtils.isEmpty(account))
                {
                    ivAccountDel.setVisibility(View.VISIBLE);
                }
                else
                {
                    ivAccountDel.setVisibility(View.GONE);
                }

                activateBtn();
            }
        });

        ivAccountDel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing fires the watcher, which hides the icon and disables the button.
                edAccount.setText("");
            }
        });

        // A click listener is enough because the checkbox has already toggled when onClick runs,
        // so activateBtn reads the new state.
        cbAgree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activateBtn();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The phone format is checked only here; activateBtn looks at length and the
                // checkbox only.
                if (Tools.checkPhoneFormat(edAccount.getText().toString()))
                {
                    requestVerifyNumberIsExist();
                }
                else
                {
                    Toast.makeText(getActivity(), "请输入有效的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvAgreement.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), GenericActivity.class);
                Action action = new Action();
                action.type = "quavoliaAgreement";
                intent.putExtra("android.intent.extra.TITLE_NAME", "用户注册协议");
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * The button is enabled only with at least 11 characters and the agreement checked. With 11
     * characters and the box unticked it stays gray; ticking the box enables it. A 12-character
     * entry also passes here and is left to the format check on click.
     */
    private void activateBtn()
    {
        String account = edAccount.getText().toString();
        if (TextUtils.isEmpty(account) || account.length() < 11)
        {
            btnLogin.setEnabled(false);
            btnLogin.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
            return;
        }

        if (!cbAgree.isChecked())
        {
            btnLogin.setEnabled(false);
            btnLogin.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
        }
        else
        {
            btnLogin.setEnabled(true);
            btnLogin.setBackgroundResource(R.drawable.login_ok_bg_black_shape);
        }
    }

    private void requestVerifyNumberIsExist()
    {
        mDialog = LoadingDialog.createBottomLoadingDialog(getActivity(), "正在获取验证码");
        mDialog.show();
        if (mRequestQueue == null)
        {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        // The number is captured once so that the next step receives the number that was checked,
        // even if the field is edited while the request runs.
        final String phone = edAccount.getText().toString();
        GsonRequest<MobileWrapper> request = new GsonRequest<MobileWrapper>(Request.Method.POST,
                (Config.VERFIY_NUMBER_URL + phone),
                MobileWrapper.class,
                new Response.Listener<MobileWrapper>()
                {
                    @Override
                    public void onResponse(MobileWrapper response)
                    {
                        if (null != mDialog && mDialog.isShowing())
                        {
                            mDialog.dismiss();
                        }

                        // A null activity means the fragment was detached while the request ran;
                        // nothing more is shown.
                        if (getActivity() == null)
                        {
                            return;
                        }

                        // error_code 0 with isExist() true means the number is already taken.
                        // error_code 0 with it false moves on to step two. A null response or a
                        // nonzero code shows the failure toast.
                        if (response != null && response.getError_code() == 0)
                        {
                            if (response.isExist())
                            {
                                Log.d("quavolia", response.toString());
                                Toast.makeText(getActivity(), "手机号已被使用", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Intent intent = new Intent(getActivity(), LoginCenterActivity.class);
                                Action action = new Action();
                                // Step two receives the checked number under "PhoneNum" and slides
                                // in from the right.
                                action.type = "PhoneRegisterTwo";
                                action.put("PhoneNum", phone);
                                intent.putExtra("android.intent.extra.TITLE_NAME", "注册");
                                intent.putExtra("android.intent.extra.ACTION", action);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            }
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "获取验证码失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network or parse failure: dismiss the dialog, log the error and show the
                        // failure toast if still attached.
                        if (null != mDialog && mDialog.isShowing())
                        {
                            mDialog.dismiss();
                        }
                        Log.d("quavolia", error.toString());
                        if (getActivity() == null)
                        {
                            return;
                        }
                        Toast.makeText(getActivity(), "获取验证码失败", Toast.LENGTH_SHORT).show();
                    }
                },
                getActivity());

        mRequestQueue.add(request);
    }


    @Subscriber(tag = CLOSE_REGISTER_ONE_FRAGMENT)
    public void closeRegisterOneFragment(String param)
    {
        // Finishes the host activity when another screen posts CLOSE_REGISTER_ONE_FRAGMENT.
        getActivity().finish();
    }

    @Override
    public void onDestroy()
    {
        // Cleanup happens in onDestroy rather than onDestroyView, so the fragment stays registered
        // for events while only its view is torn down.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (null != mRequestQueue)
        {
            mRequestQueue.stop();
        }

        if (null != mDialog && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
    }
}
