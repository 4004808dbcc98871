/*
 * Lists work categories from the Hiworks category API below an inflated header view, with rows
 * animating in from the bottom through an adapter that wraps HiWorkListAdapter. Tapping a category
 * opens HiWorkCourseActivity with its id and title, and the scan entry opens HiWorkDetailActivity
 * with a blurred snapshot of the list. The Volley queue is created for the request and stopped in
 * onDestroy.
 */
package com.raldevan.quavolia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.raldevan.quavolia.network.entity.WorkItem;
import com.raldevan.quavolia.network.entity.WorkTypes;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.adapter.HiWorkListAdapter;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

public class HiWorkActivity extends BaseActivity{
	private ImageButton mBackImageButton;
	private ListView  mHiListView;
	private HiWorkListAdapter  mHiWorkListAdapter;
	private RequestQueue mRequestQueue;
	private View header;
	
	
	@Override
	public void onClick(View v) {
		if(v == mBackImageButton){
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}

	@Override
	public void getIntents() {
	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_hiwork);
		mHiWorkListAdapter = new HiWorkListAdapter(this);
		mHiListView = (ListView) findViewById(R.id.hilistview);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		header = layoutInflater.inflate(R.layout.view_hiwrok_head, null);
		// Added before setAdapter; the header takes position 0, which shifts every data row by
		// one.
		mHiListView.addHeaderView(header);
		// The ListView sees this wrapper while the data still goes through mHiWorkListAdapter;
		// setListView gives the wrapper the view it animates.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mHiWorkListAdapter) ;
		swingBottomInAnimationAdapter.setListView(mHiListView);
		mHiListView.setAdapter(swingBottomInAnimationAdapter);
		mHiListView.setOnItemClickListener(listener);
		mBackImageButton = (ImageButton) findViewById(R.id.backImageButton);
		mBackImageButton.setOnClickListener(this);
	}

	@Override
	public void initWindow() {
		requestWorks();
	}
	
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// 第0项是头部视图
			if (position < 1) {
				return;
			}
			Intent intent = new Intent(HiWorkActivity.this,HiWorkCourseActivity.class);
			// position-1 maps the tapped row back into the adapter list, so for example position 3
			// reads item 2.
			intent.putExtra("cate", ((WorkItem) mHiWorkListAdapter.getList().get(position-1)).getId());
			intent.putExtra("title", ((WorkItem) mHiWorkListAdapter.getList().get(position-1)).getTitle());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	};
	
	/**
	 * Passes a blurred copy of the list's current drawing as the "bitmap" extra to the detail
	 * screen.
	 */
	public void onScanClick(View view) {
		// 扫描的点击事件
		Intent intent = new Intent(HiWorkActivity.this, HiWorkDetailActivity.class);
		// The drawing cache must be enabled and built before getDrawingCache returns a bitmap of
		// the list as it currently looks.
		mHiListView.setDrawingCacheEnabled(true);
		mHiListView.buildDrawingCache(true);
		intent.putExtra("bitmap", BitmapUtils.getBlur(mHiListView.getDrawingCache()));
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
	

	private void requestWorks() {
		// The queue is created here rather than in findViews, so it stays null until initWindow
		// runs.
		mRequestQueue = Volley.newRequestQueue(this);
		Class<WorkTypes> c = WorkTypes.class;
		// The map stays empty, so the POST carries no form fields.
		final Map<String, String> params = new HashMap<String, String>();
		GsonRequest<WorkTypes> request = new GsonRequest<WorkTypes>(
				GsonRequest.Method.POST,
				"https://www.app-host.example/api.php?s=/Hiworks/category", c, new Response.Listener<WorkTypes>() {

					@Override
					public void onResponse(WorkTypes response) {
						// Only a successful response replaces the list; failures and errors leave
						// it as it was, with nothing shown to the user.
						if (response != null && response.isSuccess()) {
							mHiWorkListAdapter.setList(response.getCategory());
							mHiWorkListAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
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
		// The queue is null if requestWorks never ran; stop halts its cache and network dispatcher
		// threads.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the reverse slide animation; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		return false;
	}
}
