/*
 * Phone-number change screen built on the two-pass loader. doBackgroundLoad returns null, so the
 * base class takes its null-result path and calls onResultIsNull. The content layout enables its
 * confirm button only when the input has more than nine characters, and on click it shows a toast
 * unless the text is exactly 11 characters long and passes Tools.checkPhoneFormat.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Tools;
import com.drabevik.quavolia.utils.UiUtil;

import java.io.Serializable;

/**
 * 更换手机号码
 */
public class ChangePhoneFragment extends BaseLoadFragment {

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_change_phone, null);
        final EditText edPhone = (EditText) view.findViewById(R.id.edPhone);
        final Button btnLogin = (Button) view.findViewById(R.id.btnLogin);

        edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // The button turns on at ten characters and above; a 10-character entry
                    // enables it, but the click handler still rejects it because it requires
                    // exactly 11.
                    if (s.length() > 9) {
                        btnLogin.setEnabled(true);
                        btnLogin.setBackgroundResource(R.drawable.login_ok_bg_black_shape);
                    } else {
                        btnLogin.setEnabled(false);
                        btnLogin.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
                    }
                } else {
                    btnLogin.setEnabled(false);
                    btnLogin.setBackgroundResource(R.drawable.login_ok_bg_gray_shape);
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = edPhone.getText().toString();
                // Only 11-character input that passes checkPhoneFormat gets past both checks;
                // every other length or format shows the same toast and returns.
                if (account.length() == 11) {
                    if (!Tools.checkPhoneFormat(account)) {
                        UiUtil.ToastShort(getActivity(), "该账号不存在");
                        return;
                    }
                } else {
                    UiUtil.ToastShort(getActivity(), "该账号不存在");
                    return;
                }
            }
        });
        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // A null return sends BaseLoadFragment down its null branch, which empties the loading
        // root and calls onResultIsNull.
        return null;
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }

}
