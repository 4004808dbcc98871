/*
 * Hosts the question list screen. onCreate inflates the layout, puts a QuestionListFragment in the
 * genericWrap container, makes the back button finish the screen, and makes the right-hand text
 * open a bottom popup. The popup's selection callback either calls a fixed service number or opens
 * the MQConversationActivity chat screen.
 */
package com.drabevik.quavolia.activity.org;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavolia.bottommenu.BottomSelectWindow;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.QuestionListFragment;

public class CourseQuestionActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_question);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		TextView tvRight = (TextView) findViewById(R.id.tvRight);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intTab(v);
			}
		});
		QuestionListFragment fragment = new QuestionListFragment();
		// On recreation the fragment manager restores the fragment itself, so adding it again when
		// savedInstanceState is non-null would stack a second copy in the container.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.genericWrap, fragment, "QuestionListFragment")
					.commit();
	}
	private void intTab( View v) {
		BottomSelectWindow tab_class = new BottomSelectWindow(this, false);
		tab_class.setOnBottomSelectListner(new BottomSelectWindow.OnBottomSelectListener() {

			@Override
			public void onSelect(int key) {
				// Key 2 starts a phone call and key 1 opens chat; any other key does nothing.
				if (key == 2) {
					Intent callIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000"));
					try {
						startActivity(callIntent);
					} catch (SecurityException e) {
						startActivity(new Intent("android.intent.action.DIAL", callIntent.getData()));
					}
				} else if (key == 1) {
					Intent intent = new Intent(CourseQuestionActivity.this, MQConversationActivity.class);
					startActivity(intent);
				}
			}

		});
		tab_class.showPopupWindow(v);
	}
}
