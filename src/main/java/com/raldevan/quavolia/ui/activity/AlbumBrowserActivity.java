package com.raldevan.quavolia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.raldevan.quavolia.ui.adapter.AlbumBrowserPagerAdapter;
import com.raldevan.quavolia.ui.widgets.MyViewPager;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.UiUtil;

import java.util.ArrayList;

public class AlbumBrowserActivity extends BaseActivity {
	public static final String ARG_URL = "ARG_URL";

	private NavigationBar mNavBar;

	private MyViewPager mViewPager;

	// 当前位置
	private int mCurrentPosition;

	private ArrayList<Uri> mAlbumList = new ArrayList<Uri>();

	private boolean isFromForum;

	private AlbumBrowserPagerAdapter adapter;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void getIntents() {
		mCurrentPosition = getIntent().getIntExtra("ARG_CURRENT_POSITION", 1);
		mAlbumList = (ArrayList<Uri>) getIntent().getSerializableExtra("ARG_ALBUM");
		if (mAlbumList == null) {
			mAlbumList = (ArrayList<Uri>) getIntent().getSerializableExtra(ARG_URL);
			isFromForum = true;
		}
	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_album_browser);

		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mViewPager = (MyViewPager) findViewById(R.id.view_pager);
	}
	
	@Override
	public void initWindow() {
		mNavBar.setTitle(mCurrentPosition + "/" + mAlbumList.size());
		mNavBar.setLeftBack();
		if (!isFromForum) {
			mNavBar.setRightButton(R.drawable.forum_post_trash_can);
		}
		mNavBar.setListener(new NavigationBar.NavigationListener() {

			@Override
			public void onButtonClick(int button) {
				// 3: right button, 1: back button
				if (button == 3) {
					UiUtil.DialogEnquire(AlbumBrowserActivity.this,
							"确定要删除这张图片吗？",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mAlbumList
											.remove(mViewPager.getCurrentItem());
									if (mAlbumList.size() == 0) {
										Intent intent = new Intent();
										intent.putExtra("ARG_ALBUM", mAlbumList);
										setResult(RESULT_OK, intent);
										finish();
									} else {
										adapter = new AlbumBrowserPagerAdapter(
												AlbumBrowserActivity.this,
												mAlbumList);
										mViewPager.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										mNavBar.setTitle(mViewPager
												.getCurrentItem()
												+ 1
												+ "/" + mAlbumList.size());
									}
								}
							});
				} else if (button == 1) {
					Intent intent = new Intent();
					intent.putExtra("ARG_ALBUM", mAlbumList);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});

		adapter = new AlbumBrowserPagerAdapter(this, mAlbumList);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(mCurrentPosition - 1);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageSelected(int position) {
				Log.i("xeno", "onPageSelected");
				mCurrentPosition = position + 1;
				mNavBar.setTitle(mCurrentPosition + "/" + mAlbumList.size());
			}

		});

	}

}
