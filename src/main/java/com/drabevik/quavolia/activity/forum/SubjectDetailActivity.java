/*
 * Shows a subject detail screen with a back icon that finishes the activity and a content fragment
 * chosen by FragmentFactory from the Action in the EXTRA_ACTION intent extra.
 */
package com.drabevik.quavolia.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.fragment.FragmentFactory;
import com.drabevik.quavolia.manager.entity.Action;

import java.io.Serializable;

/**
 * 专题详情
 */
public class SubjectDetailActivity extends BaseActivity2 {

    /**
     * Same key value as PostTopicActivity.EXTRA_ACTION.
     */
    public static final String EXTRA_ACTION = "android.intent.extra.ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_subject_detail);


        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        Serializable serial = intent.getSerializableExtra(EXTRA_ACTION);
        // Without an Action extra nothing is added; on recreation the restored fragment is kept
        // instead of adding a second one.
        if (serial instanceof Action) {
            Action action = (Action) serial;
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.genericWrap, FragmentFactory.createFragment(action)).commit();
            }
        }



    }


}
