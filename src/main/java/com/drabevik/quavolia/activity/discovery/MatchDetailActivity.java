/*
 * Shows a match detail screen: a title and image taken from intent extras at the top, and a
 * MatchDetailFragment for the competition id below. The back image finishes the activity. Header
 * views are filled on every creation. The fragment is added only on a fresh start, because after
 * recreation the fragment manager restores the earlier one into the same container.
 */
package com.drabevik.quavolia.activity.discovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.fragment.find.MatchDetailFragment;

public class MatchDetailActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_match_detail);
        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String competition_id = getIntent().getStringExtra("competition_id");
        String pic_path = getIntent().getStringExtra("pic_path");
        String title = getIntent().getStringExtra("title");
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // An empty or missing title keeps the text set in the layout.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        SimpleDraweeView ivIcon = (SimpleDraweeView) findViewById(R.id.ivIcon);
        FrescoUtil.showImg(ivIcon, pic_path);

        // Adding here as well would put a second fragment in mainContent on top of the one the
        // fragment manager restores.
        if (savedInstanceState != null) {
            return; // the restored fragment stays
        }
        MatchDetailFragment matchDetailFragment = new MatchDetailFragment();
        // The competition id is handed to the fragment before it is attached. It may be null when
        // the extra is missing.
        matchDetailFragment.setSerializable(competition_id);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.mainContent, matchDetailFragment, "MatchDetailFragment")
                .commit();
    }
}
