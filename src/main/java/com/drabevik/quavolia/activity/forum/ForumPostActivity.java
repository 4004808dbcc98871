/*
 * Screen for writing a forum question. findViews inflates the layout, binds the text editor, the
 * image container and the voice, position and tag views, and sends their clicks to this activity's
 * onClick. initWindow sets the navigation bar texts and closes the screen on the cancel button.
 * addImage compresses a bitmap to JPEG in memory.
 */
package com.drabevik.quavolia.activity.forum;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class ForumPostActivity extends BaseActivity {
    private NavigationBar mNavBar;
    private LinearLayout mImagesContainer;
    private EditText mContentView;
    private View mAddVoiceView;
    private View mPositionView;
    private View mAddTagView;
    private TextView mPositionTextView;
    /**
     * Holds bitmaps for the post; nothing in this class assigns it.
     */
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
        mNavBar = (NavigationBar)findViewById(R.id.navigation_bar);
        mContentView = (EditText)findViewById(R.id.forum_post_content);
        mImagesContainer = (LinearLayout)findViewById(R.id.forum_post_images_container);
        mAddVoiceView = findViewById(R.id.forum_post_add_voice);
        mPositionView = findViewById(R.id.forum_post_position);
        mPositionTextView = (TextView)findViewById(R.id.forum_post_position_text);
        mAddTagView = findViewById(R.id.forum_post_add_tag);
        // Passing this works because the activity overrides onClick, so all three views share that
        // single handler.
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
                // 1 is the left (cancel) button
                if(button == 1) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                }
            }
        });
    }

    private void addImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Uses quality 30 on the 0–100 JPEG scale, which favours a smaller output over
            // fidelity.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        } finally {
            // The stream is created inside the try, so it can still be null when the finally block
            // runs.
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
		// The back key mirrors the cancel button, closing the screen with the same reverse slide.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
		}
		return false;
	}
}
