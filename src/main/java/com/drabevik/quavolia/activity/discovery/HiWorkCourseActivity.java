/*
 * Lists the entries of one category, chosen by the "cate" intent extra and titled by the "title"
 * extra, fetched with a Volley POST when the screen is created. On the first visit, tracked in
 * shared preferences, a hint image is made visible once. The add button opens HiWorkAddCourse.
 * Tapping a row opens HiWorkDetailActivity with that row's category id and a blurred snapshot of
 * the list. The request queue is stopped when the screen is destroyed.
 */
package com.drabevik.quavolia.activity.discovery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.HiWorkCourseListAdapter;
import com.drabevik.quavolia.network.entity.Category;
import com.drabevik.quavolia.network.entity.HiWorkCourseWrapper;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Hiwork 页面 类型内容列表
 */
public class HiWorkCourseActivity extends Activity implements AdapterView.OnItemClickListener{

	private NavigationBar mNavBar;
	private ListView mListView;
	private ImageView mAddImageView;
	private HiWorkCourseListAdapter mAdapter;
	private RequestQueue mRequestQueue;
	/**
	 * Category key sent to the server; null when the intent has no "cate" extra.
	 */
	private String cate;
	private String title;
	private ImageButton mAddCourse;
	/**
	 * Whether the hint is shown on this visit; written as false right after it is first shown.
	 */
	private boolean isShowTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hiwork_course);
		// Both extras are read before initView and the request, because the title and the request
		// parameter depend on them.
		cate = getIntent().getStringExtra("cate");
		title = getIntent().getStringExtra("title");
		initView();
		requestHiWorkCourseCategory();
	}

	private void initView() {
		mNavBar = (NavigationBar) findViewById(R.id.nav_hiwork_course);
		mListView = (ListView) findViewById(R.id.hiwork_course_list);
		mAddImageView = (ImageView) findViewById(R.id.hiwork_add_text);
		mAddCourse = (ImageButton) findViewById(R.id.add_course);
		mAdapter = new HiWorkCourseListAdapter(this);
		mListView.setAdapter(mAdapter);
		
		// The default of true means the first visit shows the hint; storing false afterwards means
		// later visits never make it visible here.
		SharedPreferences sp = getSharedPreferences("isShowTip",MODE_PRIVATE);
		isShowTip = sp.getBoolean("isShowTip", true);
		if(isShowTip){
			mAddImageView.setVisibility(View.VISIBLE);
			isShowTip = false;
			SharedPreferences.Editor editor = sp.edit();
			// commit writes the flag synchronously before the screen continues.
			editor.putBoolean("isShowTip", isShowTip).commit();
		}
		
		mNavBar.setTitle(title);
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
		
		mAddCourse.setOnClickListener(listener);
		mListView.setOnItemClickListener(this);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HiWorkCourseActivity.this,HiWorkAddCourse.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
	};
	
	private void requestHiWorkCourseCategory() {
		// A new queue is created on each call; in this file the method runs only from onCreate.
		mRequestQueue = Volley.newRequestQueue(this);
		String url = "https://www.appserver.example/api.php?s=hiworks/category  ";
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("cate", cate);
		GsonRequest<HiWorkCourseWrapper> request = new GsonRequest<HiWorkCourseWrapper>(Request.Method.POST,url, HiWorkCourseWrapper.class,
				new Response.Listener<HiWorkCourseWrapper>() {

					@Override
					public void onResponse(HiWorkCourseWrapper response) {
						if (response != null && response.isSuccess()) {
							// The adapter's list is replaced by the response categories; a
							// response that arrives but reports failure changes nothing and shows
							// nothing.
							mAdapter.setList(response.getCategory());
							mAdapter.notifyDataSetChanged();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Only transport or parse errors reach this toast.
						Toast.makeText(HiWorkCourseActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				}, this) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
					
		};
		mRequestQueue.add(request);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue is stopped but the field is kept.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(HiWorkCourseActivity.this,HiWorkDetailActivity.class);
		// The list's drawing cache is captured, blurred and passed to the detail screen as
		// "bitmap", with the clicked category's id as "id".
		intent.putExtra("id", ((Category) mAdapter.getItem(position)).getId());
		// The drawing cache has to be enabled and built before getDrawingCache can return the
		// bitmap that gets blurred.
		mListView.setDrawingCacheEnabled(true);
		mListView.buildDrawingCache(true);
		intent.putExtra("bitmap", BitmapUtils.getBlur(mListView.getDrawingCache()));
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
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
