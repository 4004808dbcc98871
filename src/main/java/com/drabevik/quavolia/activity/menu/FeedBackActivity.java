/*
 * Feedback form that checks the message text and, when the phone row is visible, a contact value,
 * then submits both through PreferencesApi.feedBack. The phone row is hidden only for a logged-in
 * user whose stored profile already has a mobile number. The server's message is always shown as a
 * toast; the screen closes with a slide animation only when the response reports success, and a
 * network failure leaves the form open.
 */
package com.drabevik.quavolia.activity.menu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.PreferencesApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.widgets.NavigationBar;

/**
 * 描述：意见反馈
 */
public class FeedBackActivity extends Activity {

	/**
	 * These fields are filled by ButterKnife.bind in onCreate; they are null before that call.
	 */
	@Bind(R.id.mbar)
	NavigationBar mbar;
	@Bind(R.id.et_feed_content)
	EditText etFeedContent;
	@Bind(R.id.et_feed_phone)
	EditText etFeedPhone;
	@Bind(R.id.tv_feed_submit)
	TextView tvFeedSubmit;
	@Bind(R.id.ll_feed_phone)
	LinearLayout llFeedPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Must come after setContentView, so the views exist, and before initWindow, which uses
		// these fields.
		ButterKnife.bind(this);
		
		initWindow();
		
	}
	
	private void initWindow() {
		mbar.setLeftBack();
		mbar.setTitle("意见反馈");
		mbar.setListener(new NavigationBar.NavigationListener() {
			
			@Override
			public void onButtonClick(int button) {
				switch (button) {
				// Button code 1 is treated as back and closes the screen with a slide-out
				// animation; any other code is ignored.
				case 1:
					finish();
					overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
					break;

				default:
					break;
				}
			}
		});
		
		// The contact row stays visible when the user is not logged in or when the stored profile
		// has an empty mobile number.
		if(AccountApi.isLogin(false)){
			LoginWrapper account = UserApi.getLocalUserInfo();
			if(!TextUtils.isEmpty(account.getMobile())){
				llFeedPhone.setVisibility(View.GONE);
			}else{
				llFeedPhone.setVisibility(View.VISIBLE);
			}
		}else{
			llFeedPhone.setVisibility(View.VISIBLE);
		}
		
		tvFeedSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = etFeedContent.getText().toString().trim();
				String contact = etFeedPhone.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					Toast.makeText(FeedBackActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				// isShown is false while the phone row is hidden, so in that case an empty contact
				// is accepted and sent.
				if(etFeedPhone.isShown() && TextUtils.isEmpty(contact)){
					Toast.makeText(FeedBackActivity.this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				feedBack(content,contact);
			}
		});
	}

	private void feedBack(String content, String contact) {
		PreferencesApi.feedBack(content, contact, new ApiListener<EntityWrapper>() {

			@Override
			public void onSuccess(EntityWrapper entityWrapper) {
				// The server's message is shown whether or not the submission succeeded.
				Toast.makeText(FeedBackActivity.this, entityWrapper.getMessage(), Toast.LENGTH_SHORT).show();
				// Only a successful response closes the form; otherwise the text stays in place so
				// it can be sent again.
				if(entityWrapper.isSuccess()){
					FeedBackActivity.this.finish();
					overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
				}
			}

			@Override
			public void onFaile() {
				Toast.makeText(FeedBackActivity.this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	
	
	
	
}
