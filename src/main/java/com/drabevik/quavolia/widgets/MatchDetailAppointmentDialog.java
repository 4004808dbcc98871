/*
 * A sign-up dialog for an event: it collects a phone number and an optional name and posts them,
 * with the event id and user id when present, to Config.MATCH_APPLY. The phone field is prefilled
 * from the local account, and after each edit the submit button is enabled and restyled only while
 * the text is exactly 11 characters long. A successful reply closes the dialog, shows a toast and
 * calls the registered listener; a failed reply or request shows a failure toast and leaves the
 * dialog open.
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

public class MatchDetailAppointmentDialog extends Dialog {
    private Context mContext;
    private String eventId;
    private EditText edPhone;
    private Button btnOk;
    private OnAppointmentSuccessListener mListener;
    public MatchDetailAppointmentDialog(Context context,String event_id) {
        super(context, R.style.loading_dialog);
        mContext=context;
        eventId=event_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be a FragmentActivity, since this cast throws otherwise; its display width
        // becomes the dialog's width.
        WindowManager m = ((FragmentActivity)mContext).getWindowManager();
        Display d = m.getDefaultDisplay();
        View view=LayoutInflater.from(getContext()).inflate(R.layout.match_detail_appointment_dialog,null);
        setContentView(view,new ViewGroup.LayoutParams(d.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT));
        View ivCancel=view.findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              MatchDetailAppointmentDialog.this.dismiss();
            }
        });
        edPhone=(EditText)view.findViewById(R.id.edPhone);
        final EditText edName=(EditText)view.findViewById(R.id.edName);
        btnOk=(Button)view.findViewById(R.id.btnOk);
        // With a saved account the button starts enabled before any length check, which first runs
        // on the first edit of the field.
        Account account = AccountApi.getLocalAccount();
        if(null != account&& !TextUtils.isEmpty(account.getAccount())){
            edPhone.setText(account.getAccount());
            edPhone.setSelection(account.getAccount().length());
            btnOk.setEnabled(true);
            btnOk.setBackgroundResource(R.drawable.org_detail_appointment_dialog_ok_bg_shape);
        }else{
            btnOk.setEnabled(false);
            btnOk.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
        }
        edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                activeBtn();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edPhone.getText().toString();
                // The length check in activeBtn only gates the button; this format check is what
                // blocks submission, so an 11-character entry that fails Tools.checkPhoneFormat
                // shows a toast and sends nothing.
                if(!Tools.checkPhoneFormat(phone)){
                    UiUtil.ToastShort(mContext, "请输入有效的手机号");
                    return;
                }
                String name=edName.getText().toString();
                submit(phone,name);
            }
        });
    }

    private void activeBtn(){
        String phone = edPhone.getText().toString();
        if(!TextUtils.isEmpty(phone) && phone.length()==11){
            btnOk.setEnabled(true);
            btnOk.setBackgroundResource(R.drawable.org_detail_appointment_dialog_ok_bg_shape);
        }else{
            btnOk.setEnabled(false);
            btnOk.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
        }

    }

    private void submit(String phone,String name){
        // The loading dialog is dismissed in both callbacks below so it closes whatever the
        // outcome.
        final Dialog dialog=LoadingDialog.createLoadingDialog(mContext, "正在提交");
        dialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        // Only mobile is always sent; event_id, username and uid are added only when non-empty.
        if(!TextUtils.isEmpty(eventId)){
            params.put("event_id", eventId);
        }
        params.put("mobile",phone);
        if(!TextUtils.isEmpty(name)){
            params.put("username",name);
        }
        if(!TextUtils.isEmpty(UserApi.getUid())){
            params.put("uid",UserApi.getUid());
        }
        ApiUtils.doPost(Config.MATCH_APPLY, params, EntityWrapper.class,new ApiListener<EntityWrapper>() {
            @Override
            public void onSuccess(EntityWrapper entityWrapper) {
                dialog.dismiss();
                if(entityWrapper.isSuccess()){
                    MatchDetailAppointmentDialog.this.dismiss();
                    UiUtil.ToastShort(mContext, "报名成功");
                    // mListener is called without a null check, so a listener must be registered
                    // before a submission can succeed.
                    mListener.onAppointmentSuccessListener();
                }else{
                    UiUtil.ToastShort(mContext, "报名失败");
                }

            }

            @Override
            public void onFaile() {
                dialog.dismiss();
                UiUtil.ToastShort(mContext, "报名失败");
            }
        });
    }

    public void setOnAppointmentSuccessListener(OnAppointmentSuccessListener listener){
        mListener=listener;
    }
    public interface OnAppointmentSuccessListener{
        void onAppointmentSuccessListener();
    }
}
