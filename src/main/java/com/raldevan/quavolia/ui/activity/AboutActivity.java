/*
 * Shows an About screen with three tappable rows: a feature introduction, the privacy policy and
 * an update check. findViews binds the rows and registers the activity as their click handler.
 * initWindow labels the rows and wires the navigation back button, and onClick branches on which
 * row was tapped. Both the back button and the hardware back key finish with a slide-out
 * animation.
 */
package com.raldevan.quavolia.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.raldevan.quavolia.ui.widgets.ArrowPreferenceView;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.R;

public class AboutActivity extends BaseActivity {
	private NavigationBar mNavBar;

	private ArrowPreferenceView mIntroduceView, mPrivacyPolicyView,
			mCheckUpdateView;

	@Override
	public void onClick(View v) {
		// Rows are told apart by reference comparison against the view fields set in findViews.
		if (v == mIntroduceView) {
			Intent intent = new Intent(this, StartActivity.class);
			intent.putExtra("ARG_IS_INTRODUCE", true);
			intent.putExtra("type", "about");
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			startActivity(intent);
		} else if (v == mPrivacyPolicyView) {
			Intent intent = new Intent(this, ServiceAgreementActivity.class);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			startActivity(intent);
		} else if (v == mCheckUpdateView) {
			Toast.makeText(this, "正在检测..若有新版会自动提示", Toast.LENGTH_SHORT).show();
			// The feedback toast is shown before the forced update check is started.
			UmengUpdateAgent.forceUpdate(this);
		}

	}

	@Override
	public void getIntents() {

	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_about);

		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mIntroduceView = (ArrowPreferenceView) findViewById(R.id.about_introduce);
		mPrivacyPolicyView = (ArrowPreferenceView) findViewById(R.id.about_privacy_policy);
		mCheckUpdateView = (ArrowPreferenceView) findViewById(R.id.about_check_update);

		mIntroduceView.setOnClickListener(this);
		mPrivacyPolicyView.setOnClickListener(this);
		mCheckUpdateView.setOnClickListener(this);
	}

	@Override
	public void initWindow() {
		mNavBar.setTitle("关于");
		mNavBar.setLeftBack();
		mNavBar.setListener(new NavigationBar.NavigationListener() {

			@Override
			public void onButtonClick(int button) {
				// 1: back button
				if (button == 1) {
					finish();
					// Applies the reverse slide after finish, so leaving mirrors the slide used
					// when opening the rows' screens.
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
				}

			}
		});
		mIntroduceView.setPreferenceName("功能介绍");
		mPrivacyPolicyView.setPreferenceName("隐私政策");
		mCheckUpdateView.setPreferenceName("检查更新");

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		// Returns false even after handling back, so the key is not reported as consumed. Other
		// keys fall through unhandled without reaching super.
		return false;
	}
}
