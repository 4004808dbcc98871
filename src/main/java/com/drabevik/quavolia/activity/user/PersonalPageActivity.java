/*
 * Hosts PersonalPageFragment for the user id given in the ARG_UID extra, under a dark title bar
 * with a back button and an optional title taken from the "title" extra.
 */
package com.drabevik.quavolia.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.fragment.PersonalPageFragment;

//个人主页
public class PersonalPageActivity extends BaseActivity2 {

    /**
     * Intent extra keys that callers use to pass the user id and the title.
     */
    public static final String UID = "ARG_UID";
    public static final String TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personal_page_activity);


        final String uid = getIntent().getStringExtra(UID);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalPageActivity.this.finish();
            }
        });


        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        String title = getIntent().getStringExtra(TITLE);

        // A missing or empty title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }


        View rlTitleBar = findViewById(R.id.rlTitleBar);

        rlTitleBar.setBackgroundColor(Color.parseColor("#212121"));


        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // it, so adding it again would show it twice.
        if(savedInstanceState==null) {
            PersonalPageFragment fragment = new PersonalPageFragment();
            fragment.setSerializable(uid);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, fragment, "PersonalPageFragment")
                    .commit();
        }
    }

}
