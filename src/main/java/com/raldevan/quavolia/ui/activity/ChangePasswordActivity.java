/*
 * Lets a member change their password. onClick checks that both new-password fields hold at least
 * 6 characters and match; requestChangePassword then posts the old and new passwords with the
 * session id. A loading dialog covers the request and is dismissed on either outcome. Any server
 * message is shown as a toast, and the screen closes only when the reply reports success.
 * initWindow creates the request queue, so it must run before any submit.
 */
package com.raldevan.quavolia.ui.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.UiUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar mNavBar;
    private EditText mOldPswdView;
    private EditText mNewPswdView;
    private EditText mNewPswdAgainView;
    private Button mSubmitBtn;

    private RequestQueue mRequestQueue;

    private ProgressDialog waitDialog;

    /**
     * Reads the session id from the current member entity, so it expects a logged-in user.
     */
    private void requestChangePassword(String old_password, String new_password) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("old_password", old_password);
        params.put("new_password", new_password);
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());

        // Kept in a field so that both callbacks can dismiss it.
        waitDialog = UiUtil.DialogSystemLoading(this);

        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST, "https://www.app-server.example/api.php?s=/user/changePassword/", EntityWrapper.class, new Response.Listener<EntityWrapper>() {
            @Override
            public void onResponse(EntityWrapper response) {
                waitDialog.dismiss();

                if (response != null) {
                    if (response.getMessage() != null) {
                        UiUtil.ToastShort(getApplicationContext(), response.getMessage());
                    }
                    // A failed reply keeps the screen open so the user can correct the input after
                    // reading the message.
                    if (response.isSuccess()) {
                        finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                waitDialog.dismiss();
                UiUtil.ToastShort(getApplicationContext(), "修改密码失败，请重试");
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        mRequestQueue.add(request);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void getIntents() {
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_change_password);
        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);

        mOldPswdView    = (EditText) findViewById(R.id.change_pswd_phone);
        mNewPswdView         = (EditText) findViewById(R.id.change_pswd_password);
        mNewPswdAgainView    = (EditText) findViewById(R.id.change_pswd_again_password);
        mSubmitBtn     = (Button)   findViewById(R.id.change_pswd_submit);
        mSubmitBtn.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void initWindow() {
        mRequestQueue = Volley.newRequestQueue(this);
        // setAlpha exists only from API 11, hence the version check and the TargetApi annotation.
        if (Build.VERSION.SDK_INT > 10) {
            mNavBar.setAlpha(0.5f);
        }
        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mNavBar.setTitle("修改密码");
        mNavBar.setLeftBack();
        mNavBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int which) {
                // Button 1 is treated as back and closes the screen with the slide-out animation.
                if (which == 1) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmitBtn) {
            // Both new fields must reach 6 characters before they are compared. For example,
            // "abc123" and "abc124" pass the length check but fail the equality check, so a
            // mismatch toast appears and nothing is sent.
            if(mNewPswdView.getText().toString().length() >= 6
                    && mNewPswdAgainView.getText().toString().length() >= 6){
                if(!mNewPswdView.getText().toString().equals(mNewPswdAgainView.getText().toString())){
                    UiUtil.ToastShort(getApplicationContext(), "两次输入密码不一致");
                }else {
                    requestChangePassword(mOldPswdView.getText().toString(), mNewPswdView.getText().toString());
                }
            }else{
                UiUtil.ToastShort(getApplicationContext(), "密码长度至少6个字符");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with the same slide-out animation as the navigation back
        // button, and returning false leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }

}
