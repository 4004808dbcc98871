/*
 * Shows one forum post. It gives the title bar a light style with a back button, then places a
 * ForumDetailFragment in genericWrap, passing the post id and community from the "POSTID" and
 * "community" extras in an Action under "post_id" and "community".
 */
package com.drabevik.quavolia.activity.forum;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.fragment.ForumDetailFragment;
import com.drabevik.quavolia.manager.entity.Action;

/**
 * Description: 帖子详情
 */
public class ForumDetailActivity extends BaseActivity2 {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_genericactivity);


        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        // Overrides the layout's back icon and colours to give this screen the light title style.
        btnBack.setImageResource(R.drawable.ic_back);
        rl_title.setBackgroundColor(Color.parseColor("#f8f8f8"));
        tvTitle.setTextColor(Color.parseColor("#303030"));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("帖子详情");
        Intent data = getIntent();


        // This runs only on first creation; after recreation the fragment manager restores the
        // fragment already added, and adding again would stack a second one in genericWrap.
        if (savedInstanceState == null) {
            String postId = data.getStringExtra("POSTID");
            String community = data.getStringExtra("community");

            Action action = new Action();
            action.put("community",community);
            action.put("post_id",postId);

            ForumDetailFragment forumDetailFragment = new ForumDetailFragment();
            forumDetailFragment.setSerializable(action);
            getSupportFragmentManager().beginTransaction().add(R.id.genericWrap,forumDetailFragment).commit();
        }

    }
}
