/*
 * Final step of the picker. It hosts a ChooseProviceFragment in fl_school and enables the confirm
 * button only once a non-empty school name arrives on the "SchoolId" event. The name travels from
 * that event handler to the click handler through the button's view tag. Confirming posts
 * CLOSE_SEX_AND_MAJOR_ACTIVITY so the earlier sex and major screens finish. It then stores sex,
 * major, college and a true flag in PrefUtil and returns to FirstActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.drabevik.quavolia.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavolia.model.utils.PrefUtil;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.activity.menu.FirstActivity;
import com.drabevik.quavolia.fragment.ChooseProviceFragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChooseSchoolActivity extends BaseActivity2 {

    /**
     * Event tag shared with ChooseSexActivity and ChooseMajorActivity, whose subscribers finish
     * when it is posted.
     */
    public static final String CLOSE_SEX_AND_MAJOR_ACTIVITY = "closeSexAndMajoyActivity";
    private TextView tv_back;
    private TextView tv_gomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);
        EventBus.getDefault().register(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_gomain = (TextView) findViewById(R.id.tv_gomain);
        FragmentManager fm = getSupportFragmentManager();
        ChooseProviceFragment fg = new ChooseProviceFragment();
        fm.beginTransaction().add(R.id.fl_school, fg, "MainFragment").commit();

        initListener();
    }

    private void initListener() {
        tv_gomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("", CLOSE_SEX_AND_MAJOR_ACTIVITY);

                // The tag holds the name last set by SchoolId; the sex and major extras were
                // forwarded here by ChooseMajorActivity.
                String schoolName = (String) v.getTag();
                PrefUtil.setString("resultinfo_sex", ChooseSchoolActivity.this.getIntent().getStringExtra("resultinfo_sex"));
                PrefUtil.setString("resultinfo_major", ChooseSchoolActivity.this.getIntent().getStringExtra("resultinfo_major"));
                PrefUtil.setString("resultinfo_college", schoolName);
                PrefUtil.setBoolean("resultinfo_is_result", true);

                Intent intent = new Intent(ChooseSchoolActivity.this, FirstActivity.class);

                // With CLEAR_TOP, an existing FirstActivity in the task is brought forward and the
                // activities above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                finish();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Subscriber(tag = "SchoolId")
    public void SchoolId(String schoolName) {
        // An empty or null name greys the button, disables it and clears the tag, so an earlier
        // school cannot be submitted. A non-empty name darkens the button, enables it and stores
        // the name for the click handler.
        if (!TextUtils.isEmpty(schoolName)) {
            tv_gomain.setBackgroundColor(Color.parseColor("#303030"));
            tv_gomain.setEnabled(true);
            tv_gomain.setTag(schoolName);
        } else {
            tv_gomain.setBackgroundColor(Color.parseColor("#BDBDBD"));
            tv_gomain.setEnabled(false);
            tv_gomain.setTag(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
