/*
 * Collects a course name, a school and an email, checks them on the device, and posts them as form
 * fields with Volley. onClick validates the input and calls requsetAddCourse, which builds and
 * queues a GsonRequest. Both the success and the error path end in showFeedBackResult, which shows
 * a success toast and closes the screen when the server reported success, and otherwise shows a
 * failure toast. The queue is stopped in onDestroy.
 */
package com.drabevik.quavolia.activity.discovery;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.drabevik.quavolia.R;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.HashMap;
import java.util.Map;

public class HiWorkAddCourse extends Activity implements View.OnClickListener{

	private NavigationBar mNavBar;
	private EditText et_Course, et_School, et_Email;
	private Button mAddCourse;
	private RequestQueue mRequestQueue;
	/**
	 * Starts false and is set only when a response reports success; nothing in this file sets it
	 * back to false.
	 */
	private boolean isFeedBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hiwork_add_course);
		initView();
	}

	private void initView() {
		mNavBar = (NavigationBar) findViewById(R.id.nav_add_course);
		et_Course = (EditText) findViewById(R.id.et_course_name);
		et_School = (EditText) findViewById(R.id.et_school_name);
		et_Email = (EditText) findViewById(R.id.et_email_name);
		mAddCourse = (Button) findViewById(R.id.add_hiwork_course);
		mNavBar.setTitle("添加课程");
		mNavBar.setLeftBack();
		mNavBar.setListener(new NavigationBar.NavigationListener() {

			@Override
			public void onButtonClick(int button) {
				if (button == 1) {
					finish();
					overridePendingTransition(R.anim.slide_left_in,	R.anim.slide_right_out);
				}
			}
		});
		
		mAddCourse.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		String courseName = et_Course.getText().toString().trim();
		String schoolName = et_School.getText().toString().trim();
		String emailName = et_Email.getText().toString().trim();
		if(TextUtils.isEmpty(courseName)){
			Toast.makeText(this, "课程内容不能为空", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(schoolName)) {
			Toast.makeText(this, "学校名称不能为空", Toast.LENGTH_SHORT).show();
		}else if (!(emailName.contains(".")&&emailName.contains("@"))) {
			Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
		}else {
			requsetAddCourse();
		}
	}

	/** 请求返回后提示反馈结果 */
	private void showFeedBackResult() {
		// The screen closes only on success, so after a failure the form stays filled in and the
		// user can retry.
		if(isFeedBack){
			Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show();
			finish();
		}else {
			Toast.makeText(this, "反馈失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void requsetAddCourse() {
		// The request queue is created on the first submit and reused afterwards.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		String url = "https://www.appserver.example/api.php?s=/Course/userFeedBack";
		final HashMap<String, String> params = new HashMap<String, String>();
		// The fields are read and trimmed again here, the same way onClick validated them.
		params.put("course_name", et_Course.getText().toString().trim());
		params.put("school", et_School.getText().toString().trim());
		params.put("email", et_Email.getText().toString().trim());
		GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST,url, EntityWrapper.class,
				new Response.Listener<EntityWrapper>() {

					@Override
					public void onResponse(EntityWrapper response) {
						// A null or unsuccessful response leaves isFeedBack unchanged before the
						// result is shown.
						if (response != null && response.isSuccess()) {
							isFeedBack = response.isSuccess();
						}
						showFeedBackResult();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors also go through showFeedBackResult, which reports failure
						// unless an earlier submit succeeded.
						showFeedBackResult();
					}
				}, this) {

			// Volley calls getParams to build the form-encoded body of this POST.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
					
		};
		mRequestQueue.add(request);
		
	}
	
	@Override
	protected void onDestroy() {
		if (mRequestQueue != null) {
			// Stopping the queue ends its dispatcher threads when the screen is destroyed.
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,	R.anim.slide_right_out);
		}
		// Returns false for every key, including back, after finishing.
		return false;
	}
}
