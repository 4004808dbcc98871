/*
 * Hosts in a generic titled screen whatever fragment FragmentFactory builds from the intent's
 * Action. Intent extras choose a light title-bar style and set the title text; the title "视频"
 * hides the bar entirely. Back presses go first to three hosted fragment types that handle back
 * themselves, and reach the default behaviour only when no fragment is present or it is of another
 * type.
 */
package com.drabevik.quavolia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.FragmentFactory;
import com.drabevik.quavolia.fragment.OrgWriteEvaluateFragment;
import com.drabevik.quavolia.fragment.find.EncyclopediaDetailFragment2;
import com.drabevik.quavolia.fragment.org.CommentListFragment;
import com.drabevik.quavolia.fragment.org.OrgEvaluateDetailFragment;
import com.drabevik.quavolia.manager.entity.Action;

import java.io.Serializable;

public class GenericActivity extends BaseActivity2 {
    public static final String EXTRA_ACTION = "android.intent.extra.ACTION";
    public static final String EXTRA_TITLE_NAME = "android.intent.extra.TITLE_NAME";
    /**
     * When true, onCreate switches to the light bar: the ic_back icon, a #f8f8f8 background and
     * #303030 title text.
     */
    public static final String EXTRA_DEFAULT_STYLE = "android.intent.extra.DEFAULT_STYLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_genericactivity);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        final RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        final ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        final ImageButton button = (ImageButton) findViewById(R.id.btnRight);
        Intent intent = getIntent();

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
        //        获取页面标题
        String titleName = intent.getStringExtra(EXTRA_TITLE_NAME);
        // The bar is only made invisible; its text is still set below.
        if ("视频".equals(titleName)) {
            rl_title.setVisibility(View.GONE);
        }
        if (titleName != null) {
            tvTitle.setText(titleName);
        }
        Serializable serial = intent.getSerializableExtra(EXTRA_ACTION);
        // Without an Action extra the container stays empty and only the title bar shows.
        if (serial instanceof Action) {
            //        添加fragment
            Action action = (Action) serial;
            // Only on first creation; after recreation the manager restores the existing fragment,
            // and adding again would stack a second one in genericWrap.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.genericWrap,
                        FragmentFactory.createFragment(action)).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Each matching type receives the press and the method returns, so the activity does not
        // close here; whether it closes is up to that fragment's handler.
        if (fm.findFragmentById(R.id.genericWrap) != null) {
            Fragment fragment = fm.findFragmentById(R.id.genericWrap);
            if (fragment instanceof OrgWriteEvaluateFragment) {
                OrgWriteEvaluateFragment orgWriteEvaluatefragment = (OrgWriteEvaluateFragment) fragment;
                orgWriteEvaluatefragment.onBackPressed();
                return;
            }
            if (fragment instanceof OrgEvaluateDetailFragment) {
                OrgEvaluateDetailFragment orgEvaluateDetailFragment = (OrgEvaluateDetailFragment) fragment;
                orgEvaluateDetailFragment.onBackPressed();
                return;
            }
            if (fragment instanceof CommentListFragment) {
                CommentListFragment commentListFragment = (CommentListFragment) fragment;
                commentListFragment.onBackPressed();
                return;
            }
            if (fragment instanceof EncyclopediaDetailFragment2) {
                EncyclopediaDetailFragment2 encyclopediaFragment = (EncyclopediaDetailFragment2) fragment;
            }
        }
        // Reached when no fragment is hosted or it is none of the three delegating types; the
        // framework's default back handling follows.
        super.onBackPressed();
    }
}
