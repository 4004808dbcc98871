/*
 * Form for adding or editing one work-experience entry. getIntents fills the fields from the
 * intent (edit) or sets id to 0 (add), initWindow shows them and routes every row click to
 * onClick. Each row opens an edit dialog whose confirmed text comes back as the tag of the clicked
 * view and is written both to a field and to the row. Submit checks time, position and company in
 * that order, turns the years into seconds and sends everything through WorkApi.saveWorkExperience
 * while a progress dialog is shown.
 */
package com.drabevik.quavolia.activity.user;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quavolia.model.api.WorkApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.utils.PriorityListener;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.ArrowPreferenceView;
import com.drabevik.quavolia.widgets.ChoosetimeDialog;
import com.drabevik.quavolia.widgets.NavigationBar;
import com.drabevik.quavolia.widgets.SafeProgressDialog;

import java.util.Calendar;

public class WorkingExperienceActivity extends BaseActivity {

    private NavigationBar mBar;
    private ArrowPreferenceView mDuties;
    private ArrowPreferenceView mCompany_name;
    private ArrowPreferenceView mEontime;
    private ArrowPreferenceView mPart;
    private EditText job_content;
    private Button mSubmit;
    private SafeProgressDialog mProgressDialog;

    //提交的信息
    private int id;
    private String name;
    private String duties;
    private String part;
    private String content;

    /**
     * Doubles as the "time was chosen" flag for submit: null in add mode until the time dialog
     * reports a range.
     */
    private String time;
    private long Stime;
    private long Etime;
    /**
     * Plain years, for example 2015, turned into epoch seconds only at submit.
     */
    private int startTime;
    private int endTime;

    @Override
    public void getIntents() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // Add mode passes id 0 on to saveWorkExperience and leaves every other field null or 0.
        if ("add".equals(type)){
            id = 0;
        }else {
            name = intent.getStringExtra("name");
            id = getIntent().getIntExtra("id",0);
            part = getIntent().getStringExtra("department");
            duties = getIntent().getStringExtra("position");
            // A missing year extra defaults to 2015, so an entry with no years shows "2015-2015".
            startTime = getIntent().getIntExtra("start_time",2015);
            endTime = getIntent().getIntExtra("end_time",2015);
            content = getIntent().getStringExtra("job_content");
            time = startTime+"-"+endTime;
        }
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_work_experience);
        mDuties = (ArrowPreferenceView) findViewById(R.id.profile_duties);
        mCompany_name = (ArrowPreferenceView) findViewById(R.id.profile_company_name);
        mEontime = (ArrowPreferenceView) findViewById(R.id.profile_eontime);
        mPart = (ArrowPreferenceView) findViewById(R.id.profile_part);
        mBar = (NavigationBar) findViewById(R.id.wrok_bar);
        mSubmit = (Button) findViewById(R.id.profile_submit);
        job_content = (EditText) findViewById(R.id.work_content);
        job_content.clearFocus();

    }

    @Override
    public void initWindow() {
        mBar.setTitle("添加工作经历");
        mBar.setLeftBack();
        mBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                finish();
                WorkingExperienceActivity.this.overridePendingTransition(
                        R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        mDuties.setPreferenceName("职位类别");
        mCompany_name.setPreferenceName("公司名称");
        mEontime.setPreferenceName("任职时间");
        mPart.setPreferenceName("所属部门");

        mDuties.setOnClickListener(this);
        mCompany_name.setOnClickListener(this);
        mEontime.setOnClickListener(this);
        mPart.setOnClickListener(this);
        mSubmit.setOnClickListener(this);

        mCompany_name.setPreferenceValue(name);
        mDuties.setPreferenceValue(duties);
        if(content != null){
            job_content.setText(content);
        }
        // Both a null department and the literal text "null" count as unset and show the
        // placeholder instead.
        if("null".equals(part)||part==null){
            mPart.setPreferenceValue("选填");
        }else {
            mPart.setPreferenceValue(part);
        }
        // Both years are 0 only in add mode, where the time row is left without a value.
        if(startTime==0&&endTime==0){
        }else {
            mEontime.setPreferenceValue(startTime + "-" + endTime);
        }
    }



    @Override
    public void onClick(View v) {
        if(v == mDuties){
            UiUtil.DialogEdit(this, "编辑职位", null, mDuties.getPreferenceValueText(), new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The dialog passes the confirmed text in as the tag of the view handed to the
                    // listener.
                    duties = v.getTag().toString();
                    mDuties.setPreferenceValue(v.getTag().toString());
                }
            });
        }else if(v == mCompany_name){
            UiUtil.DialogEdit(this, "编辑公司名称", null, mCompany_name.getPreferenceValueText(), new View.OnClickListener() {
                @Override public void onClick(View v) {
                    name = v.getTag().toString();
                    mCompany_name.setPreferenceValue(v.getTag().toString());
                }
            });
        }
        else if(v == mPart){
            // When the row still shows the placeholder, the dialog opens with no prefilled text so
            // the placeholder is not offered as an answer.
            if(mPart.getPreferenceValueText().equals("选填")){
                UiUtil.DialogEdit(this, "编辑部门", null,null, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        part = v.getTag().toString();
                        mPart.setPreferenceValue(v.getTag().toString());
                    }
                });
            }else {
                UiUtil.DialogEdit(this, "编辑部门", null, mPart.getPreferenceValueText(), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        part = v.getTag().toString();
                        mPart.setPreferenceValue(v.getTag().toString());
                    }
                });
            }
        }
        else if(v == mEontime){
            ChoosetimeDialog timeDialog = new ChoosetimeDialog(this, new PriorityListener() {
                @Override
                public void refreshPriorityUI(int sTime,int eTime) {
                    mEontime.setPreferenceValue(sTime+"-"+eTime);
                    startTime = sTime;
                    endTime = eTime;
                    time = (startTime+endTime)+"";
                }

                @Override
                public void refreshBG(boolean macroFlag) {

                }
            });
            timeDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });

            timeDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }else if(v.getId() == R.id.profile_submit){
            // Only the first missing value is reported, and the department is never checked, which
            // matches its placeholder "选填".
            if("".equals(time)||time==null){
                UiUtils.ToastShort(this, "请填写工作时间");
            }else if("".equals(duties)||duties==null){
                UiUtils.ToastShort(this, "请填写工作职位");
            }else if("".equals(name)||name==null){
                UiUtils.ToastShort(this, "请填写公司名称");
            }else {
                Calendar calendar = Calendar.getInstance();
                calendar.set(startTime,1,1);
                long timeInMillis = calendar.getTimeInMillis();
                // getTimeInMillis is in milliseconds; dividing by 1000 gives the epoch seconds
                // sent to the server.
                Stime = timeInMillis/1000;

                calendar.set(endTime,1,1);
                long endTimeInMillis = calendar.getTimeInMillis();
                Etime = endTimeInMillis/1000;
                mProgressDialog = UiUtil.DialogSystemLoading(this);
                content = job_content.getText().toString();
                // An untouched content box holding the placeholder text is sent as an empty
                // string, and a missing department is sent as "" rather than null.
                if (content.equals("选填")){content = "";}
                if (part == null){part = "";}
                WorkApi.saveWorkExperience(id, duties, content, name, part,Stime, Etime, new ApiListener<EntityWrapper>() {
                    @Override
                    public void onSuccess(EntityWrapper wrapper) {
                        // The progress dialog is dismissed on every outcome; only a successful
                        // reply closes the form.
                        if (wrapper.isSuccess()){
                            mProgressDialog.dismiss();
                            finish();
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        }else {
                            mProgressDialog.dismiss();
                            UiUtils.ToastShort(WorkingExperienceActivity.this, "保存失败！");
                        }

                    }

                    @Override
                    public void onFaile() {
                        mProgressDialog.dismiss();
                    }
                });
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same slide animation as the back button, and the key
        // event still goes on to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(
                    R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
