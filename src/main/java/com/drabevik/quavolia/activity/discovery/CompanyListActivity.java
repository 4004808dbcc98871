/*
 * Shows a searchable, filterable, paged list of companies with a rotating banner above it, and
 * acts as the view side of a presenter. findViews must run before initWindow, which wires the
 * adapter, the presenter, the search box, the filter window and the paging callbacks to the views
 * found there. The presenter sends results back through setTags, setBannerlist, freshCompanyList
 * and loadCompanyComplete. A search edit or a filter choice each clears the list, passes the new
 * criterion to the presenter and asks the list layout to load page one. In the background, a
 * scheduled task advances currentItem and posts a message so the main thread moves the banner
 * pager; it is started in onResume and shut down in onStop.
 */
package com.drabevik.quavolia.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.quavolia.hilistview.HiListLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.adapter.CompanyBannerAdapter;
import com.drabevik.quavolia.adapter.CompanyListAdapter;
import com.drabevik.quavolia.mvp.ipresenter.ICompanyPresenter;
import com.drabevik.quavolia.mvp.iview.ICompanyView;
import com.drabevik.quavolia.mvp.presenter.CompanyPresenter;
import com.drabevik.quavolia.network.entity.Company;
import com.drabevik.quavolia.network.entity.CompanyBannerItem;
import com.drabevik.quavolia.network.entity.CompanyFiltrateItem;
import com.drabevik.quavolia.widgets.CompanyClassifyTabWindow;
import com.drabevik.quavolia.widgets.NavigationBar;
import com.drabevik.quavolia.widgets.PageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CompanyListActivity extends BaseActivity implements ICompanyView {

	private View layout_loading;
	private NavigationBar navigationBar;
	private EditText et_companyname;
	private View header;
	private ViewPager mViewpager;
	private PageIndicator mIndicator;
	private View right_button;
	private HiListLayout hiLayout;
	private ListView lv_company;

	/* 选择框 */
	private CompanyClassifyTabWindow mClassifyTabWindow;
	private CompanyListAdapter companyListAdapter;
	private ImageView iv_banner;
	private CompanyBannerAdapter companyBannerAdapter;
	private DisplayImageOptions options;

	/** 内容部分 */
	private ImageLoader mIamgeLoader;
	private ScheduledExecutorService scheduledExecutorService;
	private TextView tv_banner;
	private View view;
	/**
	 * Read by ScrollTask on the executor thread; while it is still 0, before setAdv has run, the
	 * task does nothing.
	 */
	private int pageCount; // banner 数
	private List<CompanyBannerItem> companyBanner = new ArrayList<CompanyBannerItem>();
	private List<CompanyFiltrateItem> mCompanyTypeItemList = new ArrayList<CompanyFiltrateItem>();
	private List<View> bannerListView = new ArrayList<View>();
	private List<String> banner = new ArrayList<String>();
	/**
	 * Written by ScrollTask on the executor thread and read by the handler on the main thread.
	 */
	private int currentItem = 0;
	/**
	 * Latest full text of the search box, handed to the presenter on every change.
	 */
	private String name = "";
	private List<Company> companyList = new ArrayList<Company>();
	/**
	 * Filter tag chosen in the classify window; stays 0 until a tag is picked.
	 */
	private int mCurrentClassifyId = 0;

	/**
	 * Bound to the looper of the thread that builds the activity, so page changes requested from
	 * ScrollTask are applied there and not on the executor thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 0x0101 is the only message sent in this file, by ScrollTask.
			if (msg.what == 0x0101) {
				mViewpager.setCurrentItem(currentItem);
			}
		}
	};

	ICompanyPresenter iCompanyPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so bus events reach deliverSucc only while the
		// activity exists.
		EventBus.getDefault().register(this);

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Flags only the first company whose id equals the event's id; with no match nothing changes,
	 * but the adapter is still notified.
	 */
	@Subscriber(tag = "deliverSucc")
	public void deliverSucc(String companyId) {
		// 投递简历成功
		for (Company company : companyList) {
			if (company.getId().equals(companyId)) {
				company.setIs_delivery(true);
				break;
			}
		}
		companyListAdapter.notifyDataSetChanged();
	}

	@Override
	public void getIntents() {

	}

	@Override
	public void findViews() {
		// Sets every view that initWindow later uses, so this must run first.
		setContentView(R.layout.activity_companylist);
		navigationBar = (NavigationBar) findViewById(R.id.company_bar);
		header = getLayoutInflater().inflate(R.layout.view_company_head, null,
				false);
		layout_loading = header.findViewById(R.id.layout_loading);
		et_companyname = (EditText) header.findViewById(R.id.company_edit);
		mViewpager = (ViewPager) header.findViewById(R.id.company_viewpager);
		hiLayout = (HiListLayout) findViewById(R.id.hi_layout);
		lv_company = hiLayout.getList_view();
		// The non-selectable header takes list position 0, so row positions from the list view are
		// shifted relative to companyList.
		lv_company.addHeaderView(header, null, false);
	}

	@Override
	public void initWindow() {
		companyListAdapter = new CompanyListAdapter(companyList,
				CompanyListActivity.this);

		hiLayout.setHiAdapter(companyListAdapter, true);

		lv_company = hiLayout.getList_view();

		// The presenter receives this activity as its view, so its results come back through the
		// ICompanyView methods below.
		iCompanyPresenter = new CompanyPresenter(this);

		et_companyname.addTextChangedListener(textWatcher);

		/**
		 * navigationbar初始化
		 */
		navigationBar.setTitle("公司");
		navigationBar.setLeftBack();
		navigationBar.setRightText("筛选");
		right_button = findViewById(R.id.tv_navigation_right);
		navigationBar.setListener(new NavigationBar.NavigationListener() {

			@Override
			public void onButtonClick(int button) {
				// Button 1 closes the screen with a slide-out animation; button 3 opens the filter
				// window anchored to the right text button.
				if (button == 1) {
					finish();
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
				}
				if (button == 3) {
					// The tag list is copied in on every open, so the window shows whatever
					// setTags delivered last.
					mClassifyTabWindow.setCompanyTypeItems(mCompanyTypeItemList);
					mClassifyTabWindow.showPopupWindow(right_button);
				}
			}
		});
		// 点击外面消失的监听
		mClassifyTabWindow = new CompanyClassifyTabWindow(this);
		mClassifyTabWindow
				.setOnWindowDismissListener(new CompanyClassifyTabWindow.OnCompanyWindowDismissListener() {

					@Override
					public void onCompanyWindowDismiss(int tagId, String tagName) {

						// Old rows vanish at once, then the chosen tag goes to the presenter
						// before page one is requested, so that request uses the new filter.
						companyList.clear();
						companyListAdapter.notifyDataSetChanged();
						// 去请求数据
						mCurrentClassifyId = tagId;
						iCompanyPresenter
								.setCurrent_field_type(mCurrentClassifyId);
						hiLayout.loadFirstPageWithNoContent();

					}
				});

		// 下拉刷新
		hiLayout.loadFirstPageWithNoContent();

		hiLayout.setHiListViewListener(new HiListLayout.HiListViewListener() {

			@Override
			public void loadNextPage() {
				// Paging is handed to the presenter, which applies the current name and filter
				// type.
				iCompanyPresenter.loadNextPageCompanyList();
			}

			@Override
			public void loadFirstPage() {
				iCompanyPresenter.loadFirstPageCompanyList();
			}
		});
		lv_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				position = position - 1;
				// Opens the detail screen with the company's id under "CompanyId" and its delivery
				// flag under "status".
				Intent intent_company = new Intent(CompanyListActivity.this,
						CompanyDetailActivity.class);
				intent_company.putExtra("CompanyId", companyList
						.get(position - 1).getId());
				intent_company.putExtra("status", companyList
						.get(position - 1).is_delivery());
				startActivity(intent_company);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});
	}

	/** et_company的监听器 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Each keystroke clears the list and reloads page one with the whole current text;
			// typing "abc" starts three first-page loads.
			name = et_companyname.getText().toString();
			companyList.clear();
			companyListAdapter.notifyDataSetChanged();
			iCompanyPresenter.setName(name);
			hiLayout.loadFirstPageWithNoContent();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// The null check stops a second executor from starting; because onStop sets the field back
		// to null, the next onResume starts a new one, first run after one second.
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// 每隔五秒切换一张图片
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,
					5, TimeUnit.SECONDS);
		}
	}

	/** 设置轮播图片 */
	private void setAdv() {
		companyBanner.size();
		// Height is width divided by 1.9; a width of 1080 gives 568, truncated from 568.42.
		ViewGroup.LayoutParams params = mViewpager.getLayoutParams();
		params.width = getDisplayMetricsWidth();
		params.height = (int) ((params.width * 1.0) / 1.9);
		mViewpager.setLayoutParams(params);

		mIamgeLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.build();

		// pageCount is the number of pages ScrollTask wraps around. With no banner items, a single
		// placeholder page is shown and pageCount is 1.
		if (companyBanner.size() > 0) {
			for (int i = 0; i < companyBanner.size(); i++) {
				pageCount = companyBanner.size();
				view = LayoutInflater.from(this).inflate(R.layout.item_banner,
						null, false);
				tv_banner = (TextView) view.findViewById(R.id.banner_text);
				iv_banner = (ImageView) view.findViewById(R.id.banner_image);
				tv_banner.setText(companyBanner.get(i).getTitle());

				mIamgeLoader.displayImage(companyBanner.get(i).getImg(),
						iv_banner, options);
				iv_banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// setBannerlist clears bannerListView before each call here, so pages do not
				// accumulate across refreshes.
				bannerListView.add(view);
			}
		} else {
			// With no banner items, one placeholder page with fixed text and a local drawable is
			// built.
			for (int i = 0; i < 1; i++) {
				pageCount = 1;
				view = LayoutInflater.from(this).inflate(R.layout.item_banner,
						null, false);
				tv_banner = (TextView) view.findViewById(R.id.banner_text);
				iv_banner = (ImageView) view.findViewById(R.id.banner_image);
				tv_banner.setText("嘿设汇");

				iv_banner.setImageResource(R.drawable.guide5);
				bannerListView.add(view);
			}
		}

		// The adapter gets both the page views and the banner items.
		companyBannerAdapter = new CompanyBannerAdapter(bannerListView,
				companyBanner, this);
		mViewpager.setAdapter(companyBannerAdapter);

		mViewpager.setCurrentItem(0);
		mIndicator = (PageIndicator) header.findViewById(R.id.indicator);
		// Bound after the adapter is set, so the indicator sees the final page count.
		mIndicator.setViewPager(mViewpager);
	}

	/**
	 * Returns the shorter screen side, so a 1080x1920 display gives 1080 in either orientation.
	 */
	public int getDisplayMetricsWidth() {
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		return Math.min(width, height);
	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (mViewpager) {
				if (pageCount == 0) {
					return;
				}
				// With pageCount 3, currentItem cycles 0, 1, 2, 0; the pager itself is moved only
				// by the handler.
				currentItem = (currentItem + 1) % pageCount;
				handler.sendEmptyMessage(0x0101);
			}
		}

	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}
		// Returns false for every key, including back, after finishing.
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();

		if (scheduledExecutorService != null) {
			// shutdown stops further scheduled runs; the null lets onResume create a fresh
			// executor.
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}

	@Override
	public void setTags(List<CompanyFiltrateItem> comItems) {
		// A null list leaves the filter window with no tags.
		mCompanyTypeItemList.clear();

		if (comItems != null) {
			mCompanyTypeItemList.addAll(comItems);
		}
	}

	@Override
	public void setBannerlist(List<CompanyBannerItem> bannerItems) {
		// Both lists are emptied before rebuilding; null input gives the single placeholder page.
		bannerListView.clear();
		companyBanner.clear();
		if (bannerItems != null) {
			companyBanner.addAll(bannerItems);
		}

		setAdv();

	}

	@Override
	public void freshCompanyList(List<Company> company, boolean isClear,
			int total) {
		// The total is given to the list layout before any rows are added.
		hiLayout.setTotalCount(total);
		// isClear true replaces the rows and scrolls to the top; false appends the next page and
		// keeps the scroll position.
		if (isClear)
			companyList.clear();

		companyList.addAll(company);
		companyListAdapter.notifyDataSetChanged();

		if (isClear)
			lv_company.setSelection(0);
	}

	@Override
	public void loadCompanyComplete() {
		// Called by the presenter when a load ends; passed straight to the list layout.
		hiLayout.loadComplete();
	}

}
