/*
 * Shows a swipeable pager over a list of image strings from the launching intent, titled with a
 * 1-based count such as "3/5". getIntents fills the fields that initWindow builds the adapter
 * from, and findViews binds the views that initWindow configures, so both must run before
 * initWindow. A list passed under ARG_ALBUM can be pruned with a trash button. Leaving through the
 * back button hands the list back under ARG_ALBUM with RESULT_OK.
 */
package com.drabevik.quavolia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.drabevik.quavolia.adapter.AlbumBrowserPagerAdapter;
import com.drabevik.quavolia.widgets.NavigationBar;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.UiUtil;

import java.util.ArrayList;

public class AlbumBrowserActivity extends BaseActivity {
	/**
	 * Intent key for the fallback list; a list read under this key puts the browser in forum mode,
	 * which hides deletion.
	 */
	public static final String ARG_URL = "ARG_URL";

	private NavigationBar mNavBar;

	private ViewPager mViewPager;

	// 当前位置
	private int mCurrentPosition;

	private ArrayList<String> mAlbumList = new ArrayList<String>();

	// 缩略图（先显示，大图加载后替换）
	private ArrayList<String> mThumbList;

	/**
	 * True only when ARG_ALBUM was absent and the list came from ARG_URL; it suppresses the trash
	 * button.
	 */
	private boolean isFromForum;

	private AlbumBrowserPagerAdapter adapter;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void getIntents() {
		// The position is 1-based and defaults to 1: initWindow shows it as-is in the title and
		// subtracts one for the pager index, so position 3 of 5 shows "3/5" on pager item 2.
		mCurrentPosition = getIntent().getIntExtra("ARG_CURRENT_POSITION", 1);
		mAlbumList = (ArrayList<String>) getIntent().getSerializableExtra("ARG_ALBUM");
		mThumbList = getIntent().getStringArrayListExtra("bitmap");
		if (mAlbumList == null) {
			// One of the two list extras must be present, because initWindow calls size() on the
			// list.
			mAlbumList = (ArrayList<String>) getIntent().getSerializableExtra(ARG_URL);
			isFromForum = true;
		}
	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_album_browser);

		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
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
									// Deleting the last remaining image closes the browser at once
									// and returns an empty list.
									if (mAlbumList.size() == 0) {
										Intent intent = new Intent();
										intent.putExtra("ARG_ALBUM", mAlbumList);
										setResult(RESULT_OK, intent);
										finish();
									} else {
										int position = mViewPager.getCurrentItem();
										// A fresh adapter is built without thumbnails and the
										// pager is pointed back at the same index, so the
										// following image takes the deleted one's slot.
										adapter = new AlbumBrowserPagerAdapter(
												AlbumBrowserActivity.this,
												mAlbumList, null, null,
												position);
										mViewPager.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										mViewPager.setCurrentItem(position);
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

		adapter = new AlbumBrowserPagerAdapter(this, mAlbumList, null, mThumbList, mCurrentPosition - 1);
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

	/** 点击图片时关闭浏览 */
	public void finishs() {
		finish();
	}

	/** 列表传来的缩略图（"bitmaps"），大图加载前先显示 */
	public Bitmap getBitmap() {
		// Reads the key "bitmaps", which is separate from the "bitmap" thumbnail list read in
		// getIntents.
		return getIntent().getParcelableExtra("bitmaps");
	}

}
