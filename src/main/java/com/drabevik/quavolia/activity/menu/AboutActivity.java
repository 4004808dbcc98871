/*
 * An about screen with three clickable rows: feature introduction, privacy policy and update
 * check. It also shows the app's version name and version code. findViews sets the layout, looks
 * up the rows and sets this activity as their click listener. initWindow then labels the
 * navigation bar and rows, so it relies on the views that findViews found.
 */
package com.drabevik.quavolia.activity.menu;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.utils.Tools;
import com.drabevik.quavolia.widgets.ArrowPreferenceView;
import com.drabevik.quavolia.widgets.NavigationBar;

public class AboutActivity extends BaseActivity {

    private NavigationBar mNavBar;
    private ArrowPreferenceView mIntroduceView;
    private ArrowPreferenceView mPrivacyPolicyView;
    private ArrowPreferenceView mCheckUpdateView;
    private static final String[] values = {"正式", "测试"};

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the three rows that findViews stored; a click from
        // any other view does nothing.
        if (v == mIntroduceView) {
            Intent intent = new Intent(this, StartActivity.class);
            // These two extras make StartActivity open in introduction mode, with type "about".
            intent.putExtra("ARG_IS_INTRODUCE", true);
            intent.putExtra("type", "about");
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            startActivity(intent);

        } else if (v == mPrivacyPolicyView) {

            Intent intent = new Intent(this, ServiceAgreementActivity.class);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            startActivity(intent);

        } else if (v == mCheckUpdateView) {
            // The toast comes first because the update agent's forceUpdate reports its result by
            // itself, and only when there is something to report.
            Toast.makeText(this, "正在检测..若有新版会自动提示", Toast.LENGTH_SHORT).show();
            UmengUpdateAgent.forceUpdate(this);
        }
    }

    /**
     * This screen reads no intent extras.
     */
    public void getIntents() {
    }

    public void findViews() {
        setContentView(R.layout.activity_about);

        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mIntroduceView = (ArrowPreferenceView) findViewById(R.id.about_introduce);
        mPrivacyPolicyView = (ArrowPreferenceView) findViewById(R.id.about_privacy_policy);
        mCheckUpdateView = (ArrowPreferenceView) findViewById(R.id.about_check_update);

        // Every row sends its clicks to this activity's onClick.
        mIntroduceView.setOnClickListener(this);
        mPrivacyPolicyView.setOnClickListener(this);
        mCheckUpdateView.setOnClickListener(this);

        TextView about_version_name= (TextView)findViewById(R.id.about_version_name);
        // The label is "android v" followed by the version name, and the next label is "build "
        // followed by the version code, both read through Tools.
        about_version_name.setText("android v"+Tools.getVersionName(getApplicationContext()));
        TextView about_version_code= (TextView)findViewById(R.id.about_version_code);
        about_version_code.setText("build "+Tools.getVersionCode(getApplicationContext()));
    }

    public void initWindow() {
        mNavBar.setTitle("关于");
        mNavBar.setLeftBack();
        mNavBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // Button code 1 closes the screen with the slide-right exit animation.
                if (button == 1) {
                    AboutActivity.this.finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });
        // Rows are labelled here rather than in findViews, so these calls need the fields that
        // findViews set.
        mIntroduceView.setPreferenceName("功能介绍");
        mPrivacyPolicyView.setPreferenceName("隐私政策");
        mCheckUpdateView.setPreferenceName("检查更新");

    }

    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // Back closes with the same slide animation as the bar's back button; false is returned
        // for every key without calling super.
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }
}
