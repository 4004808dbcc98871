/*
 * Sets up the post-composing screen: a text field, an image container, and voice, position and tag
 * entries under a nav bar with Cancel and Send. The three entries send their clicks to this
 * activity's onClick. Cancel and the back key both close the screen with the same slide-out
 * animation. addImage encodes a bitmap as JPEG into an in-memory byte stream.
 */
package com.raldevan.quavolia.ui.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class ForumPostActivity extends BaseActivity {
	private NavigationBar mNavBar;
	private EditText mContentView;
	private LinearLayout mImagesContainer;
	private View mAddVoiceView;
	private View mPositionView;
	private View mAddTagView;
	private TextView mPositionTextView;
	private List<Bitmap> mImageList;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void getIntents() {

	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_forum_post);
		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mContentView = (EditText) findViewById(R.id.forum_post_content);
		mImagesContainer = (LinearLayout) findViewById(R.id.forum_post_images_container);
		mAddVoiceView = findViewById(R.id.forum_post_add_voice);
		mPositionView = findViewById(R.id.forum_post_position);
		mPositionTextView = (TextView) findViewById(R.id.forum_post_position_text);
		mAddTagView = findViewById(R.id.forum_post_add_tag);
		// Passing this activity as the listener works because BaseActivity implements
		// View.OnClickListener, so onClick must tell the three views apart by identity or id.
		mAddVoiceView.setOnClickListener(this);
		mPositionView.setOnClickListener(this);
		mAddTagView.setOnClickListener(this);
	}

	@Override
	public void initWindow() {
		mNavBar.setTitle("提问");
		mNavBar.setLeftText("取消");
		mNavBar.setRightText("发送");
		mNavBar.setListener(new NavigationBar.NavigationListener() {
			@Override
			public void onButtonClick(int button) {
				// Button 1 is the left Cancel text, and it closes the screen the same way the back
				// key does.
				if (button == 1) {
					finish();
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
				}

			}
		});
	}

	/**
	 * Compresses at JPEG quality 30 out of 100, trading detail for small output, and closes the
	 * stream in finally even when compress throws, for example on a null bitmap.
	 */
	private void addImage(Bitmap bitmap) {
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back uses the same exit animation as Cancel; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}
		return false;
	}
}
