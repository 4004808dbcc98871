/*
 * Confirmation screen for a gift-bag claim. It reads the service_phone extra and shows a fixed
 * prompt followed by that number, with the prompt grey and the number blue. Its back button
 * finishes the screen.
 */
package com.drabevik.quavolia.activity.org;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabevik.quavolia.R;

public class GetGiftSuccessActivity extends FragmentActivity {	
	private ImageButton ib_back;
	private TextView tv_service_phone;
	private String service_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getgift_success);
		service_phone = getIntent().getStringExtra("service_phone");
		tv_service_phone = (TextView) findViewById(R.id.tv_service_phone);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		initWindows();
	}

	private void initWindows() {
		
		StringBuffer sb = new StringBuffer();
		// If the extra is absent, service_phone is null and StringBuffer appends the text "null"
		// in its place.
		sb.append("请直接联系我们的客服人员：").append(service_phone);
		String phone = sb.toString();
		SpannableStringBuilder builder = new SpannableStringBuilder(phone);
		ForegroundColorSpan greySpan = new ForegroundColorSpan(Color.parseColor("#BDBDBD"));
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#4A90E2"));
		//改变中间文字的颜色
		builder.setSpan(greySpan, 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The prompt is 13 characters long, so the blue span runs from index 13 to the end and
		// covers only the appended number. For an 11-digit number that is indices 13 through 23.
		builder.setSpan(blueSpan, 13, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_service_phone.setText(builder);
		
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
