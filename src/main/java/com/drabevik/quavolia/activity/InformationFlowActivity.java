/*
 * Shows a two-tab screen where one tab holds an article fragment and the other a video fragment.
 * Each fragment sits in its own FrameLayout, and switching tabs toggles the containers between
 * VISIBLE and GONE instead of replacing fragments. onCreate binds the tab labels and containers,
 * wires both labels to showTab, and opens on the article tab. showTab restyles the labels, swaps
 * container visibility, and adds the tab's fragment under a fixed tag only when the
 * FragmentManager has none with that tag yet. The search button checks which container is visible
 * to choose the type extra, so visibility also records which tab is current.
 */
package com.drabevik.quavolia.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.menu.MainSearchActivity;
import com.drabevik.quavolia.fragment.HomeArticleTabFragment;
import com.drabevik.quavolia.fragment.HomeVideoTabFragment;

/**
 * 资讯流Activity
 */
public class InformationFlowActivity extends BaseActivity2 {
    //Tab文章
    private TextView tvArticleTab;
    //Tab视频
    private TextView tvVideoTab;
    //文章内容容器
    private FrameLayout contentArticle;
    //视频内容容器
    private FrameLayout contentVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, since lookups made before
        // setContentView return null.
        setContentView(R.layout.layout_information_flow);

        // 初始化tab条
        tvArticleTab = (TextView) findViewById(R.id.tvArticleTab);
        tvVideoTab = (TextView) findViewById(R.id.tvVideoTab);

        //内容容器
        contentArticle = (FrameLayout) findViewById(R.id.contentArticle);
        contentVideo = (FrameLayout) findViewById(R.id.contentVideo);

        // 设置tab条监听事件
        tvArticleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label of the tab already shown just reapplies the same styles,
                // because showTab finds the existing fragment by tag and adds nothing.
                showTab(1);
            }
        });
        tvVideoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(2);
            }
        });

        //初始化是显示文章
        showTab(1);

        //返回按钮
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //搜索按钮
        ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible container stands in for the selected tab: with articles visible the
                // search screen gets type 0, otherwise type 1. Both branches start the same screen
                // with the same slide animation.
                if (contentArticle.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(InformationFlowActivity.this, MainSearchActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } else {
                    Intent intent = new Intent(InformationFlowActivity.this, MainSearchActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });
    }


    /**
     * 显示tab页面
     *
     * @param page 1:文章 2:视频
     */
    private void showTab(int page) {
        Resources resources = getResources();
        FragmentManager fm = getSupportFragmentManager();
        // Only 1 and 2 are handled; any other value leaves styles, visibility and fragments
        // untouched.
        if (page == 1) {
            //更改tab条颜色和背景
            tvArticleTab.setTextColor(resources.getColor(R.color.white));
            tvVideoTab.setTextColor(resources.getColor(R.color.black));

            // Each tab has one drawable for its selected state and another for its unselected
            // state, so these backgrounds are swapped in pairs along with the text colors.
            tvArticleTab.setBackgroundResource(R.drawable.home_article_tab_shape);
            tvVideoTab.setBackgroundResource(R.drawable.layout_home_video_tab_select_shape);

            //显示文章内容
            contentArticle.setVisibility(View.VISIBLE);
            contentVideo.setVisibility(View.GONE);

            //创建首页文章Tab的fragment
            Fragment f = fm.findFragmentByTag("HomeArticleTabFragment");
            // The tag lookup stops a second article fragment being stacked into the container on
            // repeat visits. After the activity is recreated, it also finds the fragment the
            // FragmentManager restored, so only the first visit creates one.
            if (f == null) {
                HomeArticleTabFragment homeArticleTabFragment = new HomeArticleTabFragment();
                fm.beginTransaction()
                        .add(R.id.contentArticle, homeArticleTabFragment, "HomeArticleTabFragment")
                        .commit();
            }
        } else if (page == 2) {
            //更改tab条颜色和背景
            tvArticleTab.setTextColor(resources.getColor(R.color.black));
            tvVideoTab.setTextColor(resources.getColor(R.color.white));

            tvArticleTab.setBackgroundResource(R.drawable.layout_home_article_tab_select_shape);
            tvVideoTab.setBackgroundResource(R.drawable.home_video_tab_shape);

            //显示视频的内容
            contentArticle.setVisibility(View.GONE);
            contentVideo.setVisibility(View.VISIBLE);

            //创建首页视频Tab的fragment
            Fragment f = fm.findFragmentByTag("HomeVideoTabFragment");
            // Same add-once rule as the article branch, with its own tag, so this path puts at
            // most one video fragment into contentVideo.
            if (f == null) {
                HomeVideoTabFragment homeVideoTabFragment = new HomeVideoTabFragment();
                fm.beginTransaction()
                        .add(R.id.contentVideo, homeVideoTabFragment, "HomeVideoTabFragment")
                        .commit();
            }
        }
    }
}
