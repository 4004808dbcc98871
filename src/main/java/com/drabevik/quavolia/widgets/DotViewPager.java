/*
 * Runs a banner carousel. A ViewPager reports Integer.MAX_VALUE pages and maps each position by
 * modulo onto five reused ImageViews and onto the banner URL, name and content lists. Volley loads
 * each image, an indicator bar slides one segment per page change, and a TextView shows the
 * current item's title. setViewPagerData must receive a non-empty URL list, because it sets count
 * and then sizes the bar by dividing by it. The content list only takes effect for pages
 * instantiated or selected after setViewConentData stores it.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.WebActivity;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.network.entity.HomeCourseItem;
import com.drabevik.quavolia.network.utils.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class DotViewPager extends RelativeLayout {
	/**
	 * Number of ImageViews built once in init and shared by every page; page p uses view p % 5, so
	 * page 7 uses view 2.
	 */
	private static final int IMAGE_TOTAL_SIZE = 5;
	private ViewPager mViewPager;
	private ViewPagerAdapter mAdapter;
	/**
	 * Width of one indicator segment in pixels; the page listener uses it as both the slide
	 * distance and the margin step.
	 */
	private int bmpW;
	/**
	 * Number of banner URLs; it is the divisor in getSegmentWidth and the modulo for the bar's
	 * final margin.
	 */
	private int count;
	private TextView mSliderview;
	private TextView mTextView;
	/**
	 * Last selected page, compared with the new one to choose the slide direction.
	 */
	private int currentPage = 0;
	private List<String> mUrlList = new ArrayList<String>();
	private List<String> mNameList = new ArrayList<String>();
	private List<HomeCourseItem> mConentList = new ArrayList<HomeCourseItem>();
	private List<ImageView> mImageViewList = new ArrayList<ImageView>();
	private ImageLoader imageLoader;
	/**
	 * Overwritten each time a page is instantiated; each image request gets the listener built for
	 * its own view.
	 */
	private com.android.volley.toolbox.ImageLoader.ImageListener listener;
	private Context mContext;
	private LayoutParams params;

	public DotViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.dot_view_pager,
				this, true);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mTextView = (TextView) findViewById(R.id.textView);
		mSliderview = (TextView) findViewById(R.id.sliderview);
		// Each DotViewPager builds its own Volley request queue, with BitmapCache as the in-memory
		// image cache.
		imageLoader = new ImageLoader(Volley.newRequestQueue(mContext),
				new BitmapCache());
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// All five views share one LayoutParams object and crop to fill the pager.
		for (int i = 0; i < IMAGE_TOTAL_SIZE; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageViewList.add(imageView);
		}

	}

	/**
	 * Requires count to be set first, because the bar width comes from getSegmentWidth.
	 */
	public void InitImage() {
		LayoutParams linearParams = (LayoutParams) mSliderview.getLayoutParams();
		linearParams.width = getSegmentWidth();
		mSliderview.setBackgroundColor(getResources().getColor(R.color.bg_color));
		mSliderview.setLayoutParams(linearParams);
		// Caches the same segment width for the page listener, which then needs no display lookup
		// until the animation ends.
		bmpW = getSegmentWidth();
	}

	/**
	 * Returns one indicator segment width: for example 1080 px wide with 4
	 * URLs gives 270 px. Needs count above zero, or integer division throws, and mContext must be
	 * a FragmentActivity for the cast.
	 */
	public int getSegmentWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((FragmentActivity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels / count;
	}

	/**
	 * Only the reference is stored; click handling and titles read this list at click or selection
	 * time.
	 */
	public void setViewConentData(List<HomeCourseItem> contentList) {
		mConentList = contentList;
	}

	/**
	 * Order matters: count must be set before InitImage, which divides by it, and the adapter is
	 * attached before the page listener.
	 */
	public void setViewPagerData(List<String> urlList, List<String> nameList) {
		mNameList = nameList;
		mUrlList = urlList;
		mAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		count = urlList.size();
		InitImage();
		setDots();

	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	/**
	 * Sets the pager's page-change listener, replacing any earlier one.
	 */
	private void setDots() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int Offset = 0;

			@Override
			public void onPageSelected(final int page) {
				// Slides right by one segment unless the new page is lower; for example, going
				// from page 3 to 2 with bmpW 270 gives -270.
				Offset = bmpW;
				if (currentPage > page)
					Offset = -bmpW;
				currentPage = page;
				TranslateAnimation animation = new TranslateAnimation(
						0, Offset, 0, 0);
				animation.setDuration(200);
				mSliderview.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Clears the animation and moves the bar with a left margin, so it stays
						// at its end point instead of snapping back. For example page 7 with four
						// banners and bmpW 270 gives a margin of 3 * 270 = 810.
						mSliderview.clearAnimation();
						LayoutParams linearParams = (LayoutParams) mSliderview
								.getLayoutParams();
						linearParams.width = getSegmentWidth();
						linearParams.setMargins(page % count * bmpW, 0, 0, 0);
						mSliderview.setLayoutParams(linearParams);
					}
				});

				// The title is looked up modulo the content list size, so the content list
				// wraps with the pages.
				if (null!=mConentList&&mConentList.size() > 0) {
					mTextView.setText(mConentList.get(getCurrentItem()
							% mConentList.size()).getTitle());
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public int getCurrentItem() {
		return mViewPager.getCurrentItem();
	}

	/**
	 * Makes the pager effectively endless; every position maps by modulo onto the shared views and
	 * the data lists.
	 */
	private class ViewPagerAdapter extends PagerAdapter {	
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView view = mImageViewList.get(position
					% mImageViewList.size());
			// A click listener is attached only if content exists when the page is created. It
			// resolves the item from the pager's current item at click time, not from this
			// position.
			if (mConentList != null&&mConentList.size()>0) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A non-empty content URL opens WebActivity with a fixed user-agent path
						// appended; otherwise CourseDetailActivity opens with the item id. With 4
						// items, current item 9 picks index 1 in each list.
						if(!TextUtils.isEmpty(mConentList.get(getCurrentItem()
								% mConentList.size()).getContent_url())){
							Intent intent = new Intent(mContext,
									WebActivity.class);
							intent.putExtra("ARG_URL", mConentList.get(getCurrentItem()
									% mConentList.size()).getContent_url()+"/user-agent/quavolia-app");
							intent.putExtra("ARG_TITLE", mNameList.get(getCurrentItem()
									% mNameList.size()));
							intent.putExtra("image", mUrlList.get(getCurrentItem()
									% mUrlList.size()));
							intent.putExtra("ARG_ENTER_TYPE", 1);
							mContext.startActivity(intent);
						}else{
							Intent intent = new Intent(mContext,
									CourseDetailActivity.class);
							intent.putExtra("ARG_ID", mConentList.get(getCurrentItem()
									% mConentList.size()).getId());
							intent.putExtra("ARG_IMG", mUrlList.get(getCurrentItem()
									% mUrlList.size()));
							intent.putExtra("ARG_TITLE", mConentList.get(getCurrentItem()
									% mConentList.size()).getTitle());					
							mContext.startActivity(intent);
						}
					}
				});
				// Sets the title here too, so it shows before any page-selected event fires.
				mTextView.setText(mConentList.get(getCurrentItem()
						% mConentList.size()).getTitle());
			}

			// Zero for both the default and the error image means no placeholder resource is
			// shown.
			listener = ImageLoader.getImageListener(view,
					0, 0);
			// A null URL skips the request, and the reused view keeps whatever bitmap it last
			// showed.
			if (mUrlList.get(position % mUrlList.size()) != null) {
				imageLoader.get(mUrlList.get(position % mUrlList.size()),
						listener);
			}
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem picked for this position.
			container.removeView(mImageViewList.get(position
					% mImageViewList.size()));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the ImageView itself as the page key.
			return view == object;
		}
	}
}
