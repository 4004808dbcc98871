/*
 * Collects a job seeker's wanted job, city, requirements and company preferences before opening
 * the recruitment listing, or skips straight to that listing. onCreate either builds the form and
 * registers with the default EventBus, or forwards to RecruitActivity and finishes. Each row opens
 * GenericActivity with an Action carrying the values already chosen. The four tagged subscriber
 * methods take chosen values back into the fields, redraw the row and re-check whether the OK
 * button may be used. OK hands the fields to action() for the server post, copies them into
 * PrefUtil and moves on to RecruitActivity, and onDestroy unregisters from the bus.
 */
package com.drabevik.quavolia.activity.find;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.PrefUtil;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.fragment.find.recruit.CompanyRequiresFragment;
import com.drabevik.quavolia.fragment.find.recruit.ExpectPostFragment;
import com.drabevik.quavolia.fragment.find.recruit.JobRequirementsFragment;
import com.drabevik.quavolia.manager.entity.Action;

import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JobIntensionActivity extends BaseActivity2 {

    /**
     * Row labels that the subscriber methods overwrite with the chosen values; they are bound only
     * in the form branch of onCreate.
     */
    TextView tvExpectJob;
    TextView tvExpectAddress;
    TextView tvExpectRequire;
    TextView tvExpectCompany;
    /**
     * Enabled only once the seven values checked in every subscriber are all non-empty; city is
     * not part of that check.
     */
    Button btnOk;

    /**
     * Current selections, set only by the subscriber methods and passed unchanged both to the
     * picker screens and to the server; null until chosen.
     */
    private String job_name;
    private String salary, education, work_experience, type_of_job;
    private String scale, industry;
    /**
     * Starts as the "city" intent extra, which may be null, and is replaced by any non-empty city
     * received on the choice-city tag.
     */
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        city = getIntent().getStringExtra("city");
        // This flag is set to true by the OK button below and back to false when the server does
        // not take the intention, so after one accepted confirmation this screen never shows its
        // form again.
        boolean isExist = PrefUtil.getBoolean("JobIntention_Is_Existed", false);
        // Show the intention form only to logged-in users without a saved intention
        if (AccountApi.isLogin() && (!AccountApi.isLogin() || !isExist)) {
            setContentView(R.layout.activity_job_intension);
            // Registration happens only in this branch, so the subscriber methods run only when
            // the views they write to have been bound.
            EventBus.getDefault().register(this);
            ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
            RelativeLayout rlExpectJob = (RelativeLayout) findViewById(R.id.rlExpectJob);
            tvExpectJob = (TextView) findViewById(R.id.tvExpectJob);
            RelativeLayout rlExpectAddress = (RelativeLayout) findViewById(R.id.rlExpectAddress);
            tvExpectAddress = (TextView) findViewById(R.id.tvExpectAddress);
            RelativeLayout rlExpectRequire = (RelativeLayout) findViewById(R.id.rlExpectRequire);
            tvExpectRequire = (TextView) findViewById(R.id.tvExpectRequire);
            RelativeLayout rlExpectCompany = (RelativeLayout) findViewById(R.id.rlExpectCompany);
            tvExpectCompany = (TextView) findViewById(R.id.tvExpectCompany);
            btnOk = (Button) findViewById(R.id.btnOk);
            // A city passed in is shown at once; with none, the text set by the layout stays.
            if (!TextUtils.isEmpty(city)) {
                tvExpectAddress.setText(city);
            }
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            rlExpectJob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This class reads no result from the launched screen: its fields change only
                    // through the @Subscriber methods, whatever the picker does.
                    Intent intent = new Intent(JobIntensionActivity.this, GenericActivity.class);
                    Action _action = new Action();
                    _action.type = ExpectPostFragment.class.getSimpleName(); //期望职位
                    _action.put("from", JobIntensionActivity.class.getSimpleName());
                    _action.put("job_name", job_name);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "期望职位");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    intent.putExtra("android.intent.extra.ACTION", _action);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });
            // Passes all four requirement values, which onJobRequirementsForJobIntention always
            // sets together from one array.
            rlExpectRequire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(JobIntensionActivity.this, GenericActivity.class);
                    Action _action = new Action();
                    _action.type = JobRequirementsFragment.class.getSimpleName(); //职位要求
                    _action.put("from", JobIntensionActivity.class.getSimpleName());
                    _action.put("salary", salary);
                    _action.put("education", education);
                    _action.put("work_experience", work_experience);
                    _action.put("type_of_job", type_of_job);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "职位要求");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    intent.putExtra("android.intent.extra.ACTION", _action);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });
            // Passes the two company values that onCompanyRequiresForJobIntention sets together.
            rlExpectCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(JobIntensionActivity.this, GenericActivity.class);
                    Action _action = new Action();
                    _action.type = CompanyRequiresFragment.class.getSimpleName(); //公司要求
                    _action.put("from", JobIntensionActivity.class.getSimpleName());
                    _action.put("industry", industry);
                    _action.put("scale", scale);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "公司要求");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    intent.putExtra("android.intent.extra.ACTION", _action);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action();
                    // The flag and the stored values are written right after the post is started,
                    // not in its callback. The local copy is kept whatever the server answers; only
                    // the flag is cleared again when the post fails.
                    PrefUtil.setBoolean("JobIntention_Is_Existed", true);
                    PrefUtil.setString("JobIntention_Job", job_name);
                    PrefUtil.setString("JobIntention_Education", education);
                    PrefUtil.setString("JobIntention_TypeOfJob", type_of_job);
                    PrefUtil.setString("JobIntention_WorkExperience", work_experience);
                    PrefUtil.setString("JobIntention_Salary", salary);
                    PrefUtil.setString("JobIntention_Industry", industry);
                    PrefUtil.setString("JobIntention_Scale", scale);
                    PrefUtil.setString("JobIntention_City", city);
                    // The listing opens without waiting for the post's answer, and finish()
                    // removes this form from the back stack, so Back from the listing does not
                    // return here.
                    Intent recruitIntent = new Intent(JobIntensionActivity.this, RecruitActivity.class);
                    recruitIntent.putExtra("city", city);
                    startActivity(recruitIntent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    finish();
                }
            });
            rlExpectAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other rows, this Action uses the capitalised keys "From" and
                    // "City", and the launch has no slide transition.
                    Action action = new Action();
                    action.type = "ChoiceCity";
                    action.put("From", JobIntensionActivity.class.getSimpleName());
                    action.put("City", city);
                    Intent intent = new Intent(JobIntensionActivity.this, GenericActivity.class);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "选择城市");
                    intent.putExtra("android.intent.extra.ACTION", action);
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    startActivity(intent);
                }
            });
        } else {
            // Users who are not logged in, or who already have the saved flag, reach the listing
            // with the incoming city, and this activity closes without ever setting a layout.
            Intent recruitIntent = new Intent(JobIntensionActivity.this, RecruitActivity.class);
            recruitIntent.putExtra("city", city);
            startActivity(recruitIntent);
            JobIntensionActivity.this.finish();
        }

    }

    @Subscriber(tag = "onChoiceCityForJobIntention")
    public void onChoiceCityForJobIntention(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvExpectAddress.setText(content);
            tvExpectAddress.setTextColor(Color.parseColor("#212121"));
            city = content;
        }
        // Same seven-field check as in every subscriber. For example, with job, salary, education,
        // experience and job type set but industry still null, the button stays disabled with the
        // gray background.
        if (!TextUtils.isEmpty(job_name) &&
                !TextUtils.isEmpty(education) &&
                !TextUtils.isEmpty(type_of_job) &&
                !TextUtils.isEmpty(work_experience) &&
                !TextUtils.isEmpty(salary) &&
                !TextUtils.isEmpty(industry) &&
                !TextUtils.isEmpty(scale)) {
            btnOk.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.login_ok_bg_black_shape);
            btnOk.setBackgroundDrawable(drawable);
        } else {
            btnOk.setEnabled(false);
            Drawable drawable = getResources().getDrawable(R.drawable.login_ok_bg_gray_shape);
            btnOk.setBackgroundDrawable(drawable);
        }
    }

    @Subscriber(tag = "onExpectPositionForJobIntention")
    public void onExpectPositionForJobIntention(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvExpectJob.setText(content);
            tvExpectJob.setTextColor(Color.parseColor("#212121"));
            job_name = content;
        }
        if (!TextUtils.isEmpty(job_name) &&
                !TextUtils.isEmpty(education) &&
                !TextUtils.isEmpty(type_of_job) &&
                !TextUtils.isEmpty(work_experience) &&
                !TextUtils.isEmpty(salary) &&
                !TextUtils.isEmpty(industry) &&
                !TextUtils.isEmpty(scale)) {
            btnOk.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.login_ok_bg_black_shape);
            btnOk.setBackgroundDrawable(drawable);
        } else {
            btnOk.setEnabled(false);
            Drawable drawable = getResources().getDrawable(R.drawable.login_ok_bg_gray_shape);
            btnOk.setBackgroundDrawable(drawable);
        }
    }

    @Subscriber(tag = "onJobRequirementsForJobIntention")
    public void onJobRequirementsForJobIntention(String[] values) {
        StringBuffer sb = new StringBuffer();
        int size = values.length;
        // Joins every entry with commas and no trailing separator; for example, {"a","b","c","d"}
        // shows "a,b,c,d".
        for (int i = 0; i < size; i++) {
            sb.append(values[i]);
            if (i != size - 1) {
                sb.append(",");
            }
        }
        tvExpectRequire.setTextColor(Color.parseColor("#212121"));
        tvExpectRequire.setText(sb.toString());
        //薪资,学历,工作经验,工作性质
        this.salary = values[0];
        this.education = values[1];
        this.work_experience = values[2];
        this.type_of_job = values[3];
        if (!TextUtils.isEmpty(job_name) &&
                !TextUtils.isEmpty(education) &&
                !TextUtils.isEmpty(type_of_job) &&
                !TextUtils.isEmpty(work_experience) &&
                !TextUtils.isEmpty(salary) &&
                !TextUtils.isEmpty(industry) &&
                !TextUtils.isEmpty(scale)) {
            btnOk.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.login_ok_bg_black_shape);
            btnOk.setBackgroundDrawable(drawable);
        } else {
            btnOk.setEnabled(false);
            Drawable drawable = getResources().getDrawable(R.drawable.login_ok_bg_gray_shape);
            btnOk.setBackgroundDrawable(drawable);
        }
    }

    @Subscriber(tag = "onCompanyRequiresForJobIntention")
    public void onCompanyRequiresForJobIntention(String[] values) {
        StringBuffer sb = new StringBuffer();
        int size = values.length;
        for (int i = 0; i < size; i++) {
            sb.append(values[i]);
            if (i != size - 1) {
                sb.append(",");
            }
        }
        tvExpectCompany.setText(sb.toString());
        tvExpectCompany.setTextColor(Color.parseColor("#212121"));
        this.industry = values[0];
        this.scale = values[1];
        if (!TextUtils.isEmpty(job_name) &&
                !TextUtils.isEmpty(education) &&
                !TextUtils.isEmpty(type_of_job) &&
                !TextUtils.isEmpty(work_experience) &&
                !TextUtils.isEmpty(salary) &&
                !TextUtils.isEmpty(industry) &&
                !TextUtils.isEmpty(scale)) {
            btnOk.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.login_ok_bg_black_shape);
            btnOk.setBackgroundDrawable(drawable);
        } else {
            btnOk.setEnabled(false);
            Drawable drawable = getResources().getDrawable(R.drawable.login_ok_bg_gray_shape);
            btnOk.setBackgroundDrawable(drawable);
        }
    }

    private void action() {
        // Builds the request from the session id and all eight current values; any value still
        // null goes into the map as null.
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", UserApi.getSessionId());
        params.put("city", city);
        params.put("job", job_name);
        params.put("salary", salary);
        params.put("education", education);
        params.put("work_experience", work_experience);
        params.put("type_of_job", type_of_job);
        params.put("scale", scale);
        params.put("industry", industry);
        // Only failure is acted on. A reply whose isSuccess() is false, or a call to onFaile,
        // resets the saved flag so the form appears next time; the values copied to PrefUtil are
        // left in place.
        ApiUtils.doPost(Config.JOB_INTENTION, params, EntityWrapper.class, new ApiListener<EntityWrapper>() {
            @Override
            public void onSuccess(EntityWrapper actionEntity) {
                if (!actionEntity.isSuccess()) {
                    PrefUtil.setBoolean("JobIntention_Is_Existed", false);
                }
            }

            @Override
            public void onFaile() {
                PrefUtil.setBoolean("JobIntention_Is_Existed", false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
