/*
 * First step of the picker. Two buttons record the sex as "f" or "m", restyle themselves so the
 * tapped one looks selected, and open ChooseMajorActivity with that value in the "resultinfo_sex"
 * extra. Skip goes straight to FirstActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes without
 * saving anything. The activity stays open behind the later steps so the choice can be changed. It
 * finishes when ChooseSchoolActivity posts CLOSE_SEX_AND_MAJOR_ACTIVITY, and its EventBus
 * registration lasts from onCreate to onDestroy.
 */
package com.drabevik.quavolia.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.activity.menu.FirstActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChooseSexActivity extends BaseActivity2 {

    private TextView tv_sex_man;
    private TextView tv_sex_woman;
    private TextView tv_skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_choose_sex);
        tv_sex_man = (TextView) findViewById(R.id.tv_sex_man);
        tv_sex_woman = (TextView) findViewById(R.id.tv_sex_woman);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping stores no preferences, unlike the confirm path in ChooseSchoolActivity,
                // which saves the chosen values.
                Intent intent = new Intent();
                intent.setClass(ChooseSexActivity.this, FirstActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        tv_sex_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped button gets white text on the black background and the other gets
                // grey text on white; the man handler mirrors this.
                tv_sex_woman.setTextColor(Color.parseColor("#ffffff"));
                tv_sex_man.setTextColor(Color.parseColor("#808080"));
                Drawable drawable_one = getResources().getDrawable(R.drawable.bg_choose_black);
                tv_sex_woman.setBackgroundDrawable(drawable_one);
                Drawable drawable_two = getResources().getDrawable(R.drawable.bg_choose_white);
                tv_sex_man.setBackgroundDrawable(drawable_two);
                Intent intent = new Intent(ChooseSexActivity.this, ChooseMajorActivity.class);
                // "f" here and "m" in the other handler; ChooseMajorActivity forwards this extra,
                // and ChooseSchoolActivity saves it to PrefUtil on confirm.
                intent.putExtra("resultinfo_sex", "f");
                startActivity(intent);

            }
        });
        tv_sex_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sex_woman.setTextColor(Color.parseColor("#808080"));
                tv_sex_man.setTextColor(Color.parseColor("#ffffff"));
                Drawable drawable_one = getResources().getDrawable(R.drawable.bg_choose_white);
                tv_sex_woman.setBackgroundDrawable(drawable_one);
                Drawable drawable_two = getResources().getDrawable(R.drawable.bg_choose_black);
                tv_sex_man.setBackgroundDrawable(drawable_two);
                Intent intent = new Intent(ChooseSexActivity.this, ChooseMajorActivity.class);
                intent.putExtra("resultinfo_sex", "m");
                startActivity(intent);

            }
        });
    }

    /**
     * Finishing on the shared event means that, after confirmation, neither the sex nor the major
     * screen stays on the back stack.
     */
    @Subscriber(tag = ChooseSchoolActivity.CLOSE_SEX_AND_MAJOR_ACTIVITY)
    public void closeSexAndMajoyActivity(String remark) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy pairs with the register call in onCreate, so the bus stops
        // delivering the close event to this instance.
        EventBus.getDefault().unregister(this);
    }

}
