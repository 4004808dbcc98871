/*
 * A form for changing the password: the user enters the old and new passwords and sends them to
 * the server. Submit is enabled only while both fields hold at least 6 characters. The request is
 * a Volley POST carrying both passwords and the current session id. On success the new password is
 * saved to preferences and the screen closes; on any other result a toast is shown. Eye icons
 * toggle whether each field shows its text. An event-bus tag lets other code close the screen, and
 * onDestroy tears down the dialog and the request queue.
 */
package com.drabevik.quavolia.activity.menu;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quavolia.Util.LoadingDialog;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.GsonRequest;
import com.quavolia.model.utils.PrefUtil;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.utils.UiUtil;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Posting any String under this tag runs closeChangePasswordActivity, which finishes this
     * screen.
     */
    public static final String CLOSE_CHANGE_PASSWORD_ACTIVITY = "closeChangePasswordActivity";
    private EditText mOldPswdView;
    private EditText mNewPswdView;
    private Button mSubmitBtn;
    private ImageButton btnBack;
    private ImageView ivOldPwdDel;
    private ImageView ivNewPwdDel;
    /**
     * Created in initWindow, and requestChangePassword needs it, so no request can be sent before
     * initWindow has run.
     */
    private RequestQueue mRequestQueue;
    /**
     * Kept as a field so the response handlers and onDestroy can dismiss whichever dialog is
     * showing.
     */
    private Dialog mDialog;

    /**
     * Builds the form map, shows a loading dialog, then queues a POST whose getParams override
     * returns that map as the form body.
     */
    private void requestChangePassword(final String oldPswd, final String newPswd){
        final Map<String,String> params = new HashMap<>();
        params.put("old_password", oldPswd);
        params.put("new_password", newPswd);
        // The session id is read when the request is built, not when the screen opens.
        params.put("session_id", UserApi.getSessionId());
        mDialog = LoadingDialog.createBottomLoadingDialog(this,"正在修改密码");
        mDialog.show();
        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST, Config.CHANGE_PASSWORD_URL, EntityWrapper.class, new Response.Listener<EntityWrapper>() {
            @Override
            public void onResponse(EntityWrapper response) {
                // Each path dismisses the dialog only if it is still showing, since onDestroy may
                // have dismissed it already.
                if(null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // A null response only dismisses the dialog, with no toast and the screen left
                // open.
                if(null!=response) {
                    // Any response that is not a success is reported as a wrong old password.
                    if (response.isSuccess()) {
                        UiUtil.ToastShort(getApplicationContext(), "密码修改成功");
                        // set new password
                        PrefUtil.setString("password", newPswd);

                        // Closing only on success leaves the form filled in after a failure, so
                        // the user can retry.
                        finish();
                    } else {
                        UiUtil.ToastShort(getApplicationContext(), "旧密码有误");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and parse errors land here: the dialog is closed and a generic failure
                // toast is shown.
                if(null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                UiUtil.ToastShort(getApplicationContext(),"密码修改失败");
            }
        },this){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        mRequestQueue.add(request);
    }
    public void finish() { super.finish();}
    @Override
    public void getIntents() {

    }

    @Override
    public void findViews() {
        // Registered here and unregistered in onDestroy, so the close event works only while this
        // screen exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_change_password);
        mOldPswdView = (EditText)findViewById(R.id.change_pswd_phone);
        mNewPswdView = (EditText)findViewById(R.id.change_pswd_password);
        mSubmitBtn = (Button)findViewById(R.id.change_pswd_submit);
        btnBack = (ImageButton)findViewById(R.id.btnBack);
        ivOldPwdDel = (ImageView)findViewById(R.id.ivOldPwdDel);
        ivNewPwdDel = (ImageView)findViewById(R.id.ivNewPwdDel);
        // Submit stays disabled until activateBtn finds both fields long enough.
        mSubmitBtn.setEnabled(false);
    }

    @Override
    public void initWindow() {
        // The queue is created before the submit listener is set, so any click that can send a
        // request finds a queue.
        mRequestQueue = Volley.newRequestQueue(this);

        ivOldPwdDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view tag records the toggle state: null means hidden and true means visible.
                // Each click flips it, swaps the eye icon and changes the input type.
                Object tag = view.getTag();
                if(null==tag) {
                    view.setTag(true);
                    ivOldPwdDel.setImageResource(R.drawable.login_pwd_eye_black);
                    mOldPswdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if(!TextUtils.isEmpty(mOldPswdView.getText())){
                        // Changing the input type can move the cursor, so it is put back at the
                        // end of any text already typed.
                        mOldPswdView.setSelection(mOldPswdView.length());
                    }

                }else{
                    view.setTag(null);
                    ivOldPwdDel.setImageResource(R.drawable.login_pwd_eye_gray);
                    mOldPswdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if(!TextUtils.isEmpty(mOldPswdView.getText())){
                        mOldPswdView.setSelection(mOldPswdView.length());
                    }
                }
            }
        });

        // Same tag-based toggle as the old-password icon, applied to the new-password field.
        ivNewPwdDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if(null==tag) {
                    view.setTag(true);
                    ivNewPwdDel.setImageResource(R.drawable.login_pwd_eye_black);
                    mNewPswdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if(!TextUtils.isEmpty(mNewPswdView.getText())){
                        mNewPswdView.setSelection(mNewPswdView.length());
                    }
                }else{
                    view.setTag(null);
                    ivNewPwdDel.setImageResource(R.drawable.login_pwd_eye_gray);
                    mNewPswdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if(!TextUtils.isEmpty(mNewPswdView.getText())){
                        mNewPswdView.setSelection(mNewPswdView.length());
                    }
                }
            }
        });

        mOldPswdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The submit button's state is rechecked after every edit to either field.
                activateBtn();
            }
        });

        mNewPswdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                activateBtn();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current text of both fields is sent; the button is enabled only when each
                // has at least 6 characters.
                requestChangePassword(mOldPswdView.getText().toString(),mNewPswdView.getText().toString());
            }
        });

    }

    /**
     * 判断按钮的激活状态
     */
    private void activateBtn(){
        // Example: an old password of 5 characters disables the button and shows the grey
        // background whatever the new one holds. With "123456" as old and "abcdef" as new, the
        // button is enabled and turns black.
        String oldPassword = mOldPswdView.getText().toString();
        if(TextUtils.isEmpty(oldPassword) || oldPassword.length() < 6){
            mSubmitBtn.setEnabled(false);
            mSubmitBtn.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
        }else{
            String newPassword = mNewPswdView.getText().toString();
            // The new password is checked only after the old one passes, using the same rule of at
            // least 6 characters.
            if(TextUtils.isEmpty(newPassword) || newPassword.length() < 6){
                mSubmitBtn.setEnabled(false);
                mSubmitBtn.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
            }else{
                mSubmitBtn.setEnabled(true);
                mSubmitBtn.setBackgroundResource(R.drawable.login_ok_bg_black_shape);
            }
        }
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // Back closes with the same animation as btnBack; false is returned for every key without
        // calling super.
        if(KeyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }

    @Subscriber(tag = CLOSE_CHANGE_PASSWORD_ACTIVITY)
    public void closeChangePasswordActivity(String param) {
        // The posted String is ignored; receiving the event is enough.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissing here keeps a visible loading dialog from outliving its activity.
        if(null != mDialog && mDialog.isShowing()){
            mDialog.dismiss();
        }
        if(null != mRequestQueue){
            // Stops the queue's dispatchers so queued requests are not processed after the screen
            // is gone.
            mRequestQueue.stop();
        }
    }
}
