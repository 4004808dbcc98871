/*
 * Static helpers build and show the app's common dialogs: toasts, a loading dialog, yes/no and
 * titled confirmation dialogs, a single-choice radio list, text-entry dialogs and a date picker.
 * They also convert between dp, sp and pixels and shorten large counts for display. Each custom
 * dialog is first shown through AlertDialog.Builder.show(), and then its window content is
 * replaced by a layout resource whose views are looked up and wired. Static fields keep the last
 * dialog of each kind, and the three edit methods share one of them, so a call while an edit
 * dialog is showing returns that dialog unchanged. Results reach the caller through the
 * View.OnClickListener it passes in, which receives the confirm button; for the radio and edit
 * dialogs, the chosen or typed text is stored in that button's tag.
 */
package com.drabevik.quavolia.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class UiUtil {

    /**
     * Each static field holds the last dialog built by its method and is shared by every caller
     * for the life of the process; the loading and edit methods read it back to see whether a
     * dialog is still showing.
     */
    private static SafeProgressDialog progressDialog;
    private static AlertDialog enquireDialog;
    private static AlertDialog profileDialog;
    private static AlertDialog radioDialog;
    /**
     * Shared by DialogEdit, DialogEdit1 and DialogEdit2, so none of them opens a second edit
     * dialog while one from any of the three is showing.
     */
    private static AlertDialog editDialog;


    public static void ToastShort(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void ToastLong(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 加载进度对话框
     */
    public static SafeProgressDialog DialogSystemLoading(Context context){
        // A loading dialog still showing from an earlier call is dismissed first, so through this
        // method at most one is on screen before the field is pointed at the new one.
        if(null != progressDialog && progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        progressDialog = new SafeProgressDialog(context);
        progressDialog.setProgress(0);
        progressDialog.setProgress(1);
        // The text comes from the loading string resource; the caller gets the dialog back and has
        // to dismiss it when its work ends.
        progressDialog.setMessage(context.getString(R.string.dialog_loading_text));

        progressDialog.show();
        return progressDialog;
    }

    /**
     * 提问对话框
     */
    public static AlertDialog DialogEnquire(Context context,String msg, final View.OnClickListener listener){
        // show() runs before anything else so the dialog window exists; its default content is
        // then replaced by the custom layout, and the views below can only be found after that.
        enquireDialog = new AlertDialog.Builder(context).show();
        enquireDialog.getWindow().setContentView(R.layout.dialog_enquire);
        // Fills the screen width, with the height fitted to the layout.
        enquireDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // This final local copy ties the button handlers to this dialog, so a later call that
        // reassigns enquireDialog does not redirect them.
        final AlertDialog dialog = enquireDialog;

        TextView content = (TextView)enquireDialog.findViewById(R.id.content);
        content.setText(msg);

        final Button cancel = (Button)enquireDialog.findViewById(R.id.cancel);
        final Button confirm = (Button)enquireDialog.findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm dismisses first and then hands the confirm button to the caller's listener;
        // cancel only dismisses and never calls the listener.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });

        return enquireDialog;
    }

    /**
     * Same pattern as DialogEnquire, with a title and a confirm label set by the caller; unlike
     * it, the handlers read the static profileDialog when clicked, so they act on whichever
     * profile dialog was created last, by this method or by DialogProfil.
     */
    public static AlertDialog DialogProfile(Context context,String titles,String msg,String button_text, final View.OnClickListener listener){
        profileDialog = new AlertDialog.Builder(context).show();
        profileDialog.getWindow().setContentView(R.layout.dialog_profile);
        profileDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView content = (TextView)profileDialog.findViewById(R.id.content);
        TextView title = (TextView)profileDialog.findViewById(R.id.profile_title);
        title.setText(titles);
        content.setText(msg);

        final Button cancel = (Button) profileDialog.findViewById(R.id.cancel);
        final Button confirm = (Button)profileDialog.findViewById(R.id.confirm);
        confirm.setText(button_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileDialog.dismiss();
                listener.onClick(v);
            }
        });

        return profileDialog;
    }

    /**
     * Builds the same titled dialog as DialogProfile, with the same parameters and layout, and
     * stores it in the same shared field.
     */
    public static AlertDialog DialogProfil(Context context, String titles, String msg, String button_text, final View.OnClickListener listener){
        profileDialog = new AlertDialog.Builder(context).show();
        profileDialog.getWindow().setContentView(R.layout.dialog_profile);
        profileDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView content = (TextView)profileDialog.findViewById(R.id.content);
        TextView title = (TextView)profileDialog.findViewById(R.id.profile_title);
        title.setText(titles);
        content.setText(msg);

        final Button cancel = (Button) profileDialog.findViewById(R.id.cancel);
        final Button confirm = (Button)profileDialog.findViewById(R.id.confirm);
        confirm.setText(button_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileDialog.dismiss();
                listener.onClick(v);
            }
        });

        return profileDialog;
    }

    /**
     * RadioGroup  备选按钮组
     * @param context
     * @param child 选择的第几个
     * @param radioText
     * @param listener
     * @return
     */
    public static AlertDialog DialogRadioGroup(Context context,int child, String[] radioText, final View.OnClickListener listener){
        radioDialog = new AlertDialog.Builder(context).show();
        radioDialog.getWindow().setContentView(R.layout.dialog_radio_group);
        radioDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RadioGroup radioGroup = (RadioGroup)radioDialog.findViewById(R.id.radio_group_container);
        final Button cancel = (Button) radioDialog.findViewById(R.id.cancel);
        final Button confirm = (Button)radioDialog.findViewById(R.id.confirm);

        // One RadioButton is added per string, in array order, so child must be an index from 0 to
        // radioText.length - 1; otherwise getChildAt returns null and the pre-selection call below
        // throws.
        for (String str : radioText) {
            RadioButton rb = (RadioButton) LayoutInflater.from(context).inflate(R.layout.view_radio_btn,null);
            // The button was inflated without a parent, so the layout parameters from its XML are
            // not applied; full width and wrapped height are set here instead.
            rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rb.setText(str);
            // When a button becomes checked, its text is copied into the confirm button's tag,
            // which is how the listener reads the choice. Because this is attached before the
            // pre-selection, confirm already carries a value; with {"A","B","C"} and child 1,
            // pressing confirm at once gives tag "B".
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){  confirm.setTag(buttonView.getText());   }
                }
            });

            radioGroup.addView(rb);
        }
        ((RadioButton)radioGroup.getChildAt(child)).setChecked(true);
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
     * The shorter overloads pass null for the hint and default text, which the full DialogEdit
     * treats as leave unset.
     */
    public static AlertDialog DialogEdit(final Context context,String title,final View.OnClickListener listener){
        return DialogEdit(context, title, null, null,listener);
    }

    public static AlertDialog DialogEdit(final Context context,String title,String hint,final View.OnClickListener listener){
        return DialogEdit(context, title, hint,null, listener);
    }
    public static AlertDialog DialogEdit(final Context context,String title,String hint,String defaultText,final View.OnClickListener listener){
        // While any edit dialog is showing, it is returned as is, and the new title, hint, text
        // and listener are ignored.
        if(null != editDialog && editDialog.isShowing()){
            return editDialog;
        }else{
            editDialog = new AlertDialog.Builder(context).show();
            editDialog.getWindow().setContentView(R.layout.dialogs_edit);
            editDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            TextView titleView = (TextView)editDialog.findViewById(R.id.title);
            if(null != titleView){
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            final EditText content = (EditText)editDialog.findViewById(R.id.content);
            //setFocus
            content.setFocusable(true);
            content.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown; here
            // it is used to bring the keyboard up for the focused field as the dialog appears.
            imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

            if(null != hint){
                content.setHint(hint);
            }
            if(null != defaultText){
                content.setText(defaultText);
                // Moves the cursor to the end of the default text; for example, "abc" places it at
                // index 3.
                content.setSelection(defaultText.length());
            }

            final Button cancel = (Button)editDialog.findViewById(R.id.cancel);
            final Button confirm = (Button)editDialog.findViewById(R.id.confirm);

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
                    // The typed text reaches the caller as the confirm button's tag, set before
                    // the listener runs; an empty field gives "" rather than null.
                    v.setTag(content.getText().toString());
                    editDialog.dismiss();
                    InputMethodManager(context, v);
                    listener.onClick(v);
                }
            });
            // Every dismissal of the current edit dialog, including back key and outside touch,
            // runs through the cancel handler, so the keyboard is hidden however the dialog
            // closes. Calling dismiss again there on an already dismissed dialog has no effect.
            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(dialog == editDialog) cancel.performClick();
                }
            });
            //允许对话框获得焦点并弹出软键盘
            editDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // SOFT_INPUT_STATE_VISIBLE asks for the keyboard whenever this window gains focus,
            // which only works once the focus-blocking flags above are cleared.
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return editDialog;
        }
    }
    /*修改昵称时对昵称长度进行校验*/
    public static AlertDialog DialogEdit2(final Context context,String title,String hint,String defaultText,final View.OnClickListener listener){
        // Behaves like the full DialogEdit and shares its field, except that confirm checks the
        // length of the input first.
        if(null != editDialog && editDialog.isShowing()){
            return editDialog;
        }else{
            editDialog = new AlertDialog.Builder(context).show();
            editDialog.getWindow().setContentView(R.layout.dialogs_edit);
            editDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            TextView titleView = (TextView)editDialog.findViewById(R.id.title);
            if(null != titleView){
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            final EditText content = (EditText)editDialog.findViewById(R.id.content);
            //setFocus
            content.setFocusable(true);
            content.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

            if(null != hint){
                content.setHint(hint);
            }
            if(null != defaultText){
                content.setText(defaultText);
                content.setSelection(defaultText.length());
            }

            final Button cancel = (Button)editDialog.findViewById(R.id.cancel);
            final Button confirm = (Button)editDialog.findViewById(R.id.confirm);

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
                    // Input longer than 8 characters shows a short toast and leaves the dialog
                    // open with the text intact; 9 characters are refused and exactly 8 pass.
                    // length() counts UTF-16 units, so a character outside the Basic Multilingual
                    // Plane counts as 2.
                    if(content.getText().toString().length()>8){
                        Toast.makeText(context,"输入昵称长度不能大于8",Toast.LENGTH_SHORT).show();
                    }else{
                        v.setTag(content.getText().toString());
                        editDialog.dismiss();
                        InputMethodManager(context, v);
                        listener.onClick(v);
                    }
                }
            });
            // As in DialogEdit, any close, including by the back key or an outside touch, runs the
            // cancel handler so the keyboard is hidden.
            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(dialog == editDialog) cancel.performClick();
                }
            });


            //允许对话框获得焦点并弹出软键盘
            editDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return editDialog;
        }
    }

    /**
     * 只用于文本输入 确认时不关闭对话框，也不监听对话框关闭
     * @param context
     * @param title
     * @param hint
     * @param defaultText
     * @param listener
     * @return
     */

    public static AlertDialog DialogEdit1(final Context context,String title,String hint,String defaultText,final View.OnClickListener listener){
        // Uses the same shared editDialog field, so it also returns the open dialog from
        // DialogEdit or DialogEdit2 if one is showing.
        if(null != editDialog && editDialog.isShowing()){
            return editDialog;
        }else{
            editDialog = new AlertDialog.Builder(context).show();
            editDialog.getWindow().setContentView(R.layout.dialogs_edit);
            editDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            TextView titleView = (TextView)editDialog.findViewById(R.id.title);
            if(null != titleView){
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            final EditText content = (EditText)editDialog.findViewById(R.id.content);
            //setFocus
            content.setFocusable(true);
            content.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

            if(null != hint){
                content.setHint(hint);
            }
            if(null != defaultText){
                content.setText(defaultText);
                content.setSelection(defaultText.length());
            }

            final Button cancel = (Button)editDialog.findViewById(R.id.cancel);
            final Button confirm = (Button)editDialog.findViewById(R.id.confirm);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager(context, v);//要在dismiss前调用,否则是getRootView()为null
                    editDialog.dismiss();
                }
            });
            // Confirm does not dismiss, so the listener is the one that closes editDialog, for
            // example after checking the tag; cancel still closes it. Closing by the back key or
            // an outside touch skips the cancel handler here, so the keyboard helper is not called
            // on that path.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(content.getText().toString());
                    // The keyboard is hidden here while the view is still attached, before the
                    // listener may close the dialog.
                    InputMethodManager(context, v);
                    listener.onClick(v);
                }
            });

            //允许对话框获得焦点并弹出软键盘
            editDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return editDialog;
        }
    }
    /**
     * 系统日期选择对话框
     */

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void DialogSystemTimePick(Context context,DatePickerDialog.OnDateSetListener listener){

        // Time holds the local current date; its month is 0-based, the same base that
        // DatePickerDialog expects.
        Time time = new Time();
        time.setToNow();

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if(currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
            // setTheme changes the passed context itself, so the Holo light theme applies to the
            // dialog built next and stays on that context afterwards.
            context.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, listener, time.year, time.month, time.monthDay);
        if(currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){
            // Dates after the present moment are disabled, and the earliest allowed date is 0 ms,
            // the start of the Unix epoch, so only dates up to today can be picked.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.getDatePicker().setMinDate(0);
        }
        dialog.show();
    }

    /**
     * Hides the keyboard for the window the view belongs to, but only when an input method is
     * active; the view has to be attached, because a detached view has a null window token and
     * nothing is hidden.
     */
    public static void InputMethodManager(Context context,View view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest value for non-negative input: 3 dp
     * at density 1.5 gives 4.5 + 0.5 = 5 px. If reading the display metrics throws, for example
     * with a null context, it logs the context and returns 0.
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
     * Inverse of dip2px with the same rounding: 45 px at density 3.0 gives 15.5, truncated to 15
     * dp. There is no guard here, so a null context throws.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * scaledDensity includes the user's font size setting, so the result follows that setting: 30
     * px at 3.0 gives 10.5, truncated to 10 sp.
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Same rounding in the other direction: 12 sp at a scaledDensity of 2.0 gives 24.5, truncated
     * to 24 px.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Counts above 10000 become ten-thousands with one truncated decimal and the 万 suffix. For
     * 12345, myriad is 1 and the remainder 2345 gives "1.2万"; for 20500, the remainder 500 is
     * below 1000, so it gives "2万". Exactly 10000 and anything smaller, negatives included, come
     * back as plain digits.
     */
    public static String numdispose(int num){
        String result = "";
        if(num>10000){
            int myriad = num/10000;
            int remainder = num%(myriad*10000);
            if(remainder>=1000){
                int thousand = num%(myriad*10000)/1000;
                result = myriad+"."+thousand+"万";
            }else {
                result = myriad+"万";
            }
        }else
            result = num+"";
        return result;
    }
    public static String m2km(int m){
        return null;
    }
}
