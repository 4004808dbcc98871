/*
 * Generic login host screen: it sets its title from an optional string extra. When the action
 * extra deserializes to an Action, it asks FragmentFactory for the fragment matching that action
 * and places it in the genericLoginWrap container.
 */
package com.drabevik.quavolia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.FragmentFactory;
import com.drabevik.quavolia.manager.entity.Action;

import java.io.Serializable;

/**
 * 通用登陆页
 */
public class LoginCenterActivity extends BaseActivity2 {
    /**
     * 标题：名称String
     */
    public static final String EXTRA_TITLE_NAME = "android.intent.extra.TITLE_NAME";
    /**
     * 操作：Action 类型
     */
    public static final String EXTRA_ACTION = "android.intent.extra.ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_generic_login_center_activity);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        View btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        String titleName = intent.getStringExtra(EXTRA_TITLE_NAME);
        // Without the title extra, tvTitle keeps whatever text the layout gives it.
        if (titleName != null) {
            tvTitle.setText(titleName);
        }
        Serializable serial = intent.getSerializableExtra(EXTRA_ACTION);
        // instanceof is false for null, so a missing or differently typed action extra leaves the
        // container empty.
        if (serial instanceof Action) {
            Action action = (Action) serial;

            // Adding only on first creation prevents a duplicate, because on recreation the
            // FragmentManager restores the fragment added earlier.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.genericLoginWrap, FragmentFactory.createFragment(action))
                        .commit();
            }
        }
    }
}
