/*
 * Static helpers show toasts, a loading dialog, a yes/no dialog, a radio list, a two-field
 * text-entry dialog and a date picker, and convert between dp and pixels. Each dialog is shown
 * through AlertDialog.Builder.show() and then given a custom layout, and static fields keep the
 * last dialog of each kind. Results reach the caller through a View.OnClickListener that receives
 * the confirm button. The radio dialog starts with nothing selected. The edit dialog closes on
 * confirm only when both of its fields hold text, and it passes them as one combined string in the
 * button's tag.
 */
package com.drabevik.quavolia.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.widgets.SafeProgressDialog;

public class UiUtils {
    /**
     * Process-wide references to the last dialog each method built; editDialog is also read back
     * so a second edit dialog is not opened while one is showing.
     */
    private static SafeProgressDialog progressDialog;
    private static AlertDialog enquireDialog;
    private static AlertDialog radioDialog;
    private static AlertDialog editDialog;

    public static void ToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void ToastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 加载进度对话框
     */
    public static SafeProgressDialog DialogSystemLoading(Context context) {
        // An earlier loading dialog still on screen is dismissed before the new one replaces it in
        // the field.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new SafeProgressDialog(context);
        progressDialog.setProgress(0);
        progressDialog.setProgress(1);
        progressDialog.setMessage(context.getString(R.string.dialog_loading_text));

        progressDialog.show();
        return progressDialog;
    }

    /**
     * 提问对话框
     */
    public static AlertDialog DialogEnquire(Context context, String msg, final View.OnClickListener listener) {
        enquireDialog = new AlertDialog.Builder(context).show();
        enquireDialog.getWindow().setContentView(R.layout.dialog_enquire);
        enquireDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The handlers use this local copy, so they keep dismissing this dialog even after a later
        // call reassigns enquireDialog.
        final AlertDialog dialog = enquireDialog;

        TextView content = (TextView) enquireDialog.findViewById(R.id.content);
        content.setText(msg);

        final Button cancel = (Button) enquireDialog.findViewById(R.id.cancel);
        final Button confirm = (Button) enquireDialog.findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the caller's listener runs with the confirm button;
                // cancel never reaches the listener.
                listener.onClick(v);
            }
        });

        return enquireDialog;
    }

    /**
     * RadioGroup  备选按钮组
     *
     * @param context
     * @param radioText
     * @param listener
     * @return
     */
    public static AlertDialog DialogRadioGroup(Context context, String[] radioText, final View.OnClickListener listener) {
        radioDialog = new AlertDialog.Builder(context).show();
        radioDialog.getWindow().setContentView(R.layout.dialog_radio_group);
        radioDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RadioGroup radioGroup = (RadioGroup) radioDialog.findViewById(R.id.radio_group_container);
        final Button cancel = (Button) radioDialog.findViewById(R.id.cancel);
        final Button confirm = (Button) radioDialog.findViewById(R.id.confirm);

        // No button is pre-checked, so confirm's tag stays null until the user picks one, and the
        // listener can receive a null tag.
        for (String str : radioText) {
            RadioButton rb = (RadioButton) LayoutInflater.from(context).inflate(R.layout.view_radio_btn, null);
            rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rb.setText(str);
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        confirm.setTag(buttonView.getText());
                    }
                }
            });

            // When a button becomes checked, its text is copied into confirm's tag; the RadioGroup
            // unchecks the previous pick, so the tag holds the latest choice.
            radioGroup.addView(rb);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioDialog.dismiss();
                listener.onClick(v);
            }
        });

        return radioDialog;
    }

    /**
     * Passes null for both hints and the default text; the four-argument form below only leaves
     * the default text null.
     */
    public static AlertDialog DialogEdit(final Context context, String title, final View.OnClickListener listener) {
        return DialogEdit(context, title, null, null, listener);
    }

    public static AlertDialog DialogEdit(final Context context, String title, String hint, String qhint, final View.OnClickListener listener) {
        return DialogEdit(context, title, hint, qhint, null, listener);
    }

    public static AlertDialog DialogEdit(final Context context, String title, String hint, String qhint, String defaultText, final View.OnClickListener listener) {
        // While an edit dialog is showing, it is returned unchanged and the new arguments are
        // ignored.
        if (null != editDialog && editDialog.isShowing()) {
            return editDialog;
        } else {
            editDialog = new AlertDialog.Builder(context).show();
            editDialog.getWindow().setContentView(R.layout.dialog_edit);
            editDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            TextView titleView = (TextView) editDialog.findViewById(R.id.title);
            if (null != titleView) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            final EditText content = (EditText) editDialog.findViewById(R.id.content);
            final EditText qqcontent = (EditText) editDialog.findViewById(R.id.qqcontent);
            //setFocus
            content.setFocusable(true);
            content.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            if (null != hint) {
                content.setHint(hint);
            }
            // qhint is applied even when it is null, which leaves the second field without a hint.
            qqcontent.setHint(qhint);
            if (null != defaultText) {
                content.setText(defaultText);
            }

            final Button cancel = (Button) editDialog.findViewById(R.id.cancel);
            final Button confirm = (Button) editDialog.findViewById(R.id.confirm);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager(context, v);//要在dismiss前调用,否则是getRootView()为null
                    editDialog.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Content = content.getText().toString();
                    String Qcontent = qqcontent.getText().toString();
                    // Both fields must hold text. For example, content "hi" with an empty QQ field
                    // shows a toast and keeps the dialog open; otherwise the tag gets the labeled
                    // QQ value followed by the labeled content, and the dialog closes before the
                    // listener runs.
                    if(Content!=null&&Qcontent!=null&&!Content.equals("")&&!Qcontent.equals("")){
                        v.setTag("QQ："+Qcontent+"内容："+Content);
                        editDialog.dismiss();
                        listener.onClick(v);
                    }else {
                        ToastShort(context,"QQ或者内容不能为空！");
                    }
                }
            });
            //允许对话框获得焦点并弹出软键盘
            editDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Asks for the keyboard whenever this window gains focus, once the flags above are
            // cleared.
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return editDialog;
        }
    }

    /**
     * 系统日期选择对话框
     */

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void DialogSystemTimePick(Context context, DatePickerDialog.OnDateSetListener listener) {

        Time time = new Time();
        time.setToNow();

        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The theme is set on the passed context, before the dialog is built from it, and
            // stays on that context afterwards.
            context.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, listener, time.year, time.month, time.monthDay);
        if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
            // Limits the picker to dates from the Unix epoch up to today; today is taken from the
            // local clock.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.getDatePicker().setMinDate(0);
        }
        dialog.show();
    }

    public static void InputMethodManager(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding only happens when an input method is active, and it needs an attached view whose
        // window token is not null.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Rounds to the nearest pixel for non-negative input: 3 dp at density 1.5 gives 5 px. A
     * failure while reading the metrics is logged and returns 0.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale;

        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            Log.e("xeno", "dip2px,context:" + context);
            return 0;
        }
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The same +0.5 rounding in reverse: 45 px at density 3.0 gives 15 dp. There is no try block,
     * so a null context throws.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
