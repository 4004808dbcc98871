/*
 * Generic host screen whose content fragment is chosen by FragmentFactory from an Action passed in
 * the intent, with an optional title and a flag for a light title style. It also passes the back
 * key to the hosted fragment, so that fragment decides when the screen closes.
 */
package com.drabevik.quavolia.activity.forum;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.fragment.FragmentFactory;
import com.drabevik.quavolia.fragment.PostTopicFragment;
import com.drabevik.quavolia.manager.entity.Action;

import java.io.Serializable;

/**
 * Description: 发表讨论
 */
public class PostTopicActivity extends BaseActivity2 {
    /**
     * Intent extra keys callers must use: the title text, the Action that selects the fragment,
     * and a boolean for the light title style.
     */
    public static final String EXTRA_TITLE_NAME = "android.intent.extra.TITLE_NAME";
    public static final String EXTRA_ACTION = "android.intent.extra.ACTION";
    public static final String EXTRA_DEFAULT_STYLE = "android.intent.extra.DEFAULT_STYLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_genericactivity);


        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        Intent intent = getIntent();
        // Defaults to false, which keeps the layout's own back icon and title colours.
        boolean style = intent.getBooleanExtra(EXTRA_DEFAULT_STYLE, false);
        if (style) {
            btnBack.setImageResource(R.drawable.ic_back);
            rl_title.setBackgroundColor(Color.parseColor("#f8f8f8"));
            tvTitle.setTextColor(Color.parseColor("#303030"));
        }
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        String titleName = intent.getStringExtra(EXTRA_TITLE_NAME);
        // The title "视频" hides the whole title bar; a null title leaves the layout's default text.
        if ("视频".equals(titleName)) {
            rl_title.setVisibility(View.GONE);
        }
        if (titleName != null) {
            tvTitle.setText(titleName);
        }


        Serializable serial = intent.getSerializableExtra(EXTRA_ACTION);
        // A missing extra, or one that is not an Action, adds no fragment and leaves the container
        // empty. The add runs only on first creation, so a restored fragment is not duplicated.
        if (serial instanceof Action) {
            Action action = (Action) serial;
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.genericWrap, FragmentFactory.createFragment(action)).commit();
            }
        }

        View root = findViewById(R.id.root);
        root.getRootView().setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // When a fragment sits in the container, back is handed to it, cast to PostTopicFragment,
        // and super is not called, so the activity closes only if that fragment finishes it.
        if (fm.findFragmentById(R.id.genericWrap) != null) {
            PostTopicFragment fragment = (PostTopicFragment) fm.findFragmentById(R.id.genericWrap);
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
