/*
 * Shows a recruitment job list that is either browsed by city and filters or searched by the
 * "SearchKey" keyword. doBackgroundLoad works out the city, copies the filter values from the
 * incoming Action into fields and fetches an optional banner plus the first page of jobs.
 * onCreateViewCompletely turns that into adapter holders, and the adapter's LoadCallback fetches
 * later pages. Filter taps open GenericActivity screens, whose answers come back through the
 * EventBus subscriber methods; each one updates the shared filter fields and calls action() to
 * reload page 1. The pager callback and action() both read the same filter fields and
 * mRecruitHome.city, so a filter change also applies to pages loaded later.
 */
package com.drabevik.quavolia.fragment.find.recruit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.Util.AsyncWeakTask;
import com.quavolia.Util.LoadingDialog;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.MainBannerItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.holder.HomeBannerDataHolder;
import com.drabevik.quavolia.holder.MainEmptyDataHolder;
import com.drabevik.quavolia.holder.find.RecruitPositionFilterDataHolder;
import com.drabevik.quavolia.holder.find.RecruitPositionItemDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.RecruitHome;
import com.drabevik.quavolia.manager.entity.RecruitJobItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RecruitPositionFragment extends BaseLoadFragment {
	private LMListView lv;
	/**
	 * Stays -1 until the filter row has been the first visible item; while it is -1 the pinned
	 * filter bar stays hidden.
	 */
	private int tabPos = -1;
	private GenericAutoRefreshAdapter mAdapter;
	private LinearLayout llFilter;
	private RecruitHome mRecruitHome;
	private TextView tvAddress;
	
	//期望职位
	private String job_name; 
	
	//职位要求
	private String education; //请求参数 学历
	private String type_of_job; // 期望职位类型
	private String work_experience; // 现工作年限
	private String salary; // 薪资要求
	
	//公司要求 
	//行业要求
	private String industry;
	//公司规模
	private String scale;
	
	/**
	 * An empty keyword means browse mode, with a banner, a filter row and a pinned filter bar; a
	 * non-empty one means search mode, which has none of these.
	 */
	private String keyword = "";
	
	@Override
	protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// Registration lets the @Subscriber methods receive filter results; onDestroyView
		// unregisters, so the two calls stay paired with the view's lifetime.
		EventBus.getDefault().register(this);
		view = inflater.inflate(R.layout.layout_recruit_position, null);
		lv = (LMListView) view.findViewById(R.id.lv);
		llFilter = (LinearLayout) view.findViewById(R.id.llFilter);
		// Starts hidden; in browse mode only the scroll listener makes the pinned bar visible,
		// once the in-list filter row has scrolled past.
		llFilter.setVisibility(View.GONE);
		
		Action action = (Action)getSerializable();
		keyword = action.getString("SearchKey");
		mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
			
			@Override
			public Object onLoad(int page, int type) throws Exception {
				
				// Fields are read when each page is requested, not when the callback is created,
				// so later pages use whatever filters are current at that moment.
				return NetManager.getRecruitJobList(String.valueOf(page), keyword, mRecruitHome.city, job_name, education, type_of_job, work_experience, salary, industry, scale);
			}
		}, 17) {
			
			@Override
			protected void onSuccess(int type, int resultCount) {
				// A batch under 15 items ends paging, e.g. 12 items sets noMore and removes the
				// footer, while 15 or more keeps the footer for the next load.
				if (resultCount < 15) {
					mAdapter.setNoMore(true);
					lv.removeLMFootView();
				} else {
					mAdapter.setNoMore(false);
					lv.showFootView();
				}
			}
			
			@Override
			protected void onFailure(int type) {
				// Only a type 1 failure offers the retry footer; other failure types leave the
				// footer as it is.
				if (type == 1) {
					lv.showFootViewRetryLoad(this);
				}
			}
			
			@Override
			protected Object[] onHandleHolder(int type, int page, Object data) {
				ArrayList<RecruitJobItem> recruitJobItems = (ArrayList<RecruitJobItem>) data;
				List<DataHolder> holders = null;
				Object[] os = null;
				// For type 1 with a null or empty list, null is returned instead of holders;
				// otherwise the array holds the item count (0 for a null list) and the holders.
				if ((recruitJobItems == null || recruitJobItems.isEmpty()) && 1 == type) {
				} else {
				     
				    // getData reads only recruitJobItems from its argument, taking banner and
				    // filter data from mRecruitHome and adding them only on page 1, so a bare
				    // wrapper is enough here.
				    RecruitHome recruitHome = new RecruitHome();
				    recruitHome.recruitJobItems = recruitJobItems;
					holders = getData(recruitHome, page);
					os = new Object[] { recruitJobItems != null ? recruitJobItems.size() : 0, holders };
				}
				return os;
			}
		};
		mAdapter.bindLazyLoading(lv, 0x14, PullToRefreshBase.Mode.DISABLED);
		// Page 1 was already loaded in the background, so the adapter starts counting from it.
		mAdapter.setPage(1);
		RecruitHome recruitHome = (RecruitHome) result;
		// getData reads mRecruitHome for the banner and filter row, so this assignment has to come
		// before the getData call below.
		mRecruitHome = recruitHome;
		List<DataHolder> holders = getData(recruitHome, 1);
		mAdapter.addDataHolders(holders);
		lv.setAdapter(mAdapter);
		lv.removeLMFootView();
		int resultCount = 0;
		if (recruitHome.recruitJobItems != null && !recruitHome.recruitJobItems.isEmpty()) {
			resultCount = recruitHome.recruitJobItems.size();
		}
		// Same threshold as onSuccess, applied to the first page from the background load.
		if (resultCount < 15) {
			mAdapter.setNoMore(true);
			lv.removeLMFootView();
		} else {
			mAdapter.setNoMore(false);
			lv.showFootView();
		}
		
		if (TextUtils.isEmpty(keyword)) {
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Example: with a banner at position 0 and the filter row at 1, tabPos becomes
					// 1 when item 1 is at the top; at firstVisibleItem 3 the bar shows, and back
					// at 0 or 1 it goes invisible.
					DataHolder holder = mAdapter.queryDataHolder(firstVisibleItem);
					if (holder instanceof RecruitPositionFilterDataHolder) {
						tabPos = firstVisibleItem;
					}
					if (tabPos < firstVisibleItem && tabPos >= 0) {
						llFilter.setVisibility(View.VISIBLE);
					} else {
						llFilter.setVisibility(View.INVISIBLE);
					}
				}
			});
			initFilter(view);
		}
		
		// Pull-to-refresh is disabled at binding time and switched to pull-from-start only after a
		// 2000 ms delay.
		view.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}, 2000);
		return view;
	}
	
	/**
	 * Gives the four areas of the pinned bar the same doFilter codes 1 to 4 that the in-list
	 * filter row passes through its OnFilterListener.
	 */
	private void initFilter(View view) {
		View rlAddress = view.findViewById(R.id.rlAddress);
		tvAddress = (TextView) view.findViewById(R.id.tvAddress);
		tvAddress.setText(mRecruitHome.city);
		View rlPosition = view.findViewById(R.id.rlPosition);
		View rlPositionDemand = view.findViewById(R.id.rlPositionDemand);
		View rlCompanyDemand = view.findViewById(R.id.rlCompanyDemand);
		rlAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFilter(1);
			}
		});
		rlPosition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFilter(2);
			}
		});
		rlPositionDemand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFilter(3);
			}
		});
		rlCompanyDemand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFilter(4);
			}
		});
	}
	
	/**
	 * On page 1 in browse mode, an optional banner and the filter row are placed first; then one
	 * item holder is added per job, or a single empty holder when the list is null or empty.
	 * Example: page 1, no keyword, banner data present, 10 jobs gives 12 holders.
	 */
	private List<DataHolder> getData(RecruitHome recruitHome, int page) {
		List<DataHolder> holders = new ArrayList<DataHolder>();
		if (page == 1) {
			if (TextUtils.isEmpty(keyword)) {
				List<MainBannerItem> bannerItems = mRecruitHome.mainBanner != null ? mRecruitHome.mainBanner.getData() : null;
				// The banner holder is added only when its data list has at least one entry.
				if (bannerItems != null && bannerItems.size() > 0) {
					HomeBannerDataHolder holder = new HomeBannerDataHolder(mRecruitHome.mainBanner);
					holders.add(holder);
				}
				holders.add(new RecruitPositionFilterDataHolder(mRecruitHome, 1, new RecruitPositionFilterDataHolder.OnFilterListener() {
					
					@Override
					public void onFilterListener(int which) {
						doFilter(which);
					}
				}));
			}
		}
		if (recruitHome.recruitJobItems != null && !recruitHome.recruitJobItems.isEmpty()) {
			for (RecruitJobItem item : recruitHome.recruitJobItems) {
				// Each job item carries the current keyword into its holder, and stays empty in
				// browse mode.
				item.keyword = keyword;
				holders.add(new RecruitPositionItemDataHolder(item, 2));
			}
		} else {
			holders.add(new MainEmptyDataHolder("Recruit", 3));
		}
		return holders;
	}
	
	/**
	 * Each code opens GenericActivity with an Action whose type selects the screen and which
	 * carries the current values for that group along with this fragment's name. Any code other
	 * than 1 to 4 does nothing.
	 */
	private void doFilter(int which) {
		//1代表跳转到城市
		if (which == 1) {
			Action action = new Action();
			action.type = "ChoiceCity";
			action.put("From", "RecruitPositionFragment");
			action.put("City", mRecruitHome.city);
			Intent intent = new Intent(getActivity(), GenericActivity.class);
			intent.putExtra("android.intent.extra.TITLE_NAME", "选择城市");
			intent.putExtra("android.intent.extra.ACTION", action);
			intent.putExtra("android.intent.extra.DEFAULT_STYLE",true);
			startActivity(intent);
		} else if(which == 2) {
			// 期望职位
			Intent intent = new Intent(getActivity(), GenericActivity.class);
			Action action = new Action();
			action.type = ExpectPostFragment.class.getSimpleName();
			action.put("from", RecruitPositionFragment.class.getSimpleName());
			action.put("job_name", job_name);
			intent.putExtra("android.intent.extra.TITLE_NAME", "期望职位");
			intent.putExtra("android.intent.extra.DEFAULT_STYLE",true);
			intent.putExtra("android.intent.extra.ACTION", action);
			startActivity(intent);
		} else if (which == 3) {
			// 职位要求
			Intent intent = new Intent(getActivity(), GenericActivity.class);
			Action action = new Action();
			action.type = JobRequirementsFragment.class.getSimpleName();
			action.put("from", RecruitPositionFragment.class.getSimpleName());
			action.put("salary", salary);
			action.put("education",education);
			action.put("work_experience", work_experience);
			action.put("type_of_job", type_of_job);

			intent.putExtra("android.intent.extra.TITLE_NAME", "职位要求");
			intent.putExtra("android.intent.extra.DEFAULT_STYLE",true);
			intent.putExtra("android.intent.extra.ACTION", action);
			
			startActivity(intent);
		} else if (which == 4) {
			// 公司要求
			Intent intent = new Intent(getActivity(), GenericActivity.class);
			Action action = new Action();
			action.type = CompanyRequiresFragment.class.getSimpleName();
			action.put("from", RecruitPositionFragment.class.getSimpleName());
			action.put("industry", industry);
			action.put("scale", scale);
			
			intent.putExtra("android.intent.extra.TITLE_NAME", "公司要求");
			intent.putExtra("android.intent.extra.DEFAULT_STYLE",true);
			intent.putExtra("android.intent.extra.ACTION", action);
			
			startActivity(intent);
		}
	}
	
	/**
	 * A city equal to the current one is ignored. Otherwise the pinned bar label is updated, and
	 * so is the label in the first attached child whose tag is the filter view holder; only views
	 * currently attached to the ListView are scanned. Then the list reloads.
	 */
	@Subscriber(tag="onChoiceCityForRecruitPositionFragment")
	public void onChoiceCityForRecruitPositionFragment(String city) {
		if (!city.equals(mRecruitHome.city)) {
			mRecruitHome.city = city;
			tvAddress.setText(city);
			//foreach refresh fliter
			ListView listView = lv.getRefreshableView();
			int count = listView.getChildCount();
			for (int i = 0 ; i < count; i++) {
				View cView = listView.getChildAt(i);
				if (cView.getTag() != null && cView.getTag() instanceof RecruitPositionFilterDataHolder.FilterViewHolder) {
					TextView cTvAddress = (TextView)cView.findViewById(R.id.tvAddress);
					cTvAddress.setText(mRecruitHome.city);
					break;
				}
			}
			//do action
			action();
		} 
	}
	
	
	@Subscriber(tag="onExpectPositionForRecruitPosition")
	public void onExpectPositionForRecruitPosition(String jobName) {
		job_name = jobName;
		action();
	}
	
	@Subscriber(tag="onJobRequirementsForRecruitPosition")
	public void onJobRequirementsForRecruitPosition(String[] params) {
		// Arrays shorter than four are ignored; the order is salary, education, work_experience,
		// type_of_job.
		if (params == null || params.length < 4) {
			return;
		}
		salary = params[0];
		education = params[1];
		work_experience = params[2];
		type_of_job = params[3];
		action();
	}
	
	@Subscriber(tag="onCompanyRequiresForRecruitPosition")
	public void onCompanyRequiresForRecruitPosition(String[] params) {
		// Arrays shorter than two are ignored; index 0 is industry and index 1 is scale.
		if (params == null || params.length < 2) {
			return;
		}
		industry = params[0];
		scale = params[1];
		action();
	}
	
	/**
	 * The activity, adapter, keyword and list view are handed to AsyncWeakTask and read back from
	 * objs in the callbacks, at indices 0 to 3. A null or empty keyword is passed as "".
	 */
	private void action() {
		
		new AsyncWeakTask<String, String, ArrayList<RecruitJobItem>>(getActivity(), mAdapter, TextUtils.isEmpty(keyword) ? "" : keyword, lv) {
			Dialog dialog = null;
			// Set when the loading dialog is dismissed in any way; if the user dismisses it before
			// results arrive, both callbacks skip all list updates.
			boolean isCanceled = false;
			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				dialog = LoadingDialog.createLoadingDialog((Context)objs[0], "加载中");
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						isCanceled = true;
					}
				});
			}
			@Override
			protected ArrayList<RecruitJobItem> doInBackgroundImpl(String... params) throws Exception {
				// These indices must match the order of the execute arguments: city, job_name,
				// education, type_of_job, work_experience, salary, industry, scale, keyword. The
				// network call takes them in a different order, with keyword second.
				String city = params[0];
				String job_name = params[1];
				String education = params[2];
				String type_of_job= params[3];
				String work_experience = params[4];
				String salary = params[5];
				String industry = params[6];
				String scale = params[7];
				String keyword = params[8];
				return NetManager.getRecruitJobList("1", keyword, city, job_name, education, type_of_job, work_experience, salary, industry, scale);
			}
			
			@Override
			protected void onPostExecute(Object[] objs, ArrayList<RecruitJobItem> result) {
				super.onPostExecute(objs, result);
				if (!isCanceled) {
					dialog.dismiss();
					GenericAutoRefreshAdapter mAdapter = (GenericAutoRefreshAdapter) objs[1];
					// Finds the first filter row and calls removeDataHolders with the index just
					// after it. In search mode there is no filter row, so nothing is removed
					// before the new holders are appended.
					int count = mAdapter.getCount();
					for (int i = 0; i < count; i++) {
						DataHolder holder = mAdapter.queryDataHolder(i);
						if (holder instanceof RecruitPositionFilterDataHolder) {
							mAdapter.removeDataHolders(i + 1);
							break;
						}
					}
					int resultCount = 0;
					List<DataHolder> holders = new ArrayList<DataHolder>();
					if (result == null || result.isEmpty()) {
						mAdapter.addDataHolder(new MainEmptyDataHolder("Recruit", 3));
					} else {
						String keyword = (String) objs[2];
						for (RecruitJobItem item : result) {
							item.keyword = keyword;
							holders.add(new RecruitPositionItemDataHolder(item, 2));
						}
						mAdapter.addDataHolders(holders);
						resultCount = result.size();
					}
					// Resetting to page 1 makes later lazy loads continue from the first page of
					// the new filter set.
					mAdapter.setPage(1);
					LMListView lv = (LMListView) objs[3];
					// A result under 15 items stops paging, as in the other two places.
					if (resultCount < 15) {
						mAdapter.setNoMore(true);
						lv.removeLMFootView();
					} else {
						mAdapter.setNoMore(false);
						lv.showFootView();
					}
				}
			}
			
			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				if (!isCanceled) {
					dialog.dismiss();
					GenericAutoRefreshAdapter mAdapter = (GenericAutoRefreshAdapter) objs[1];
					int count = mAdapter.getCount();
					for (int i = 0; i < count; i++) {
						DataHolder holder = mAdapter.queryDataHolder(i);
						if (holder instanceof RecruitPositionFilterDataHolder) {
							mAdapter.removeDataHolders(i + 1);

							break;
						}
					}
					mAdapter.addDataHolder(new MainEmptyDataHolder("Recruit",3));
					mAdapter.setPage(1);
					
					LMListView lv = (LMListView) objs[3];
					mAdapter.setNoMore(true);
					lv.removeLMFootView();
				}
			}
		}.execute(mRecruitHome.city, job_name, education, type_of_job, work_experience, salary, industry, scale, keyword);
		
	}
	
	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		Action action = (Action)serializable;
		String keyword = action.getString("SearchKey");
		RecruitHome recruitHome = new RecruitHome();
		//城市
		recruitHome.city = action.getString("city");
		if (TextUtils.isEmpty(recruitHome.city)) {
			try {
				recruitHome.city = NetManager.getCurrentLocation();
			} catch (Exception e) {
				e.printStackTrace();//异常不处理
			}
			if (TextUtils.isEmpty(recruitHome.city)) {
				recruitHome.city = "武汉";
			}
		}
		//职位要求
		education = action.getString("education");
		type_of_job = action.getString("type_of_job");
		work_experience = action.getString("work_experience");
		salary = action.getString("salary");
		//公司要求
		industry = action.getString("industry");
		scale = action.getString("scale");
		
		// The banner is fetched only in browse mode; a failed banner request leaves mainBanner
		// null without stopping the load.
		if (TextUtils.isEmpty(keyword)) {
			try {
				recruitHome.mainBanner = NetManager.getRecruitBanner();
			} catch (Exception e) {
			}
		}
		
		try {
			recruitHome.recruitJobItems =  NetManager.getRecruitJobList("1", keyword, recruitHome.city, job_name, education, type_of_job, work_experience, salary, industry, scale);
		} catch (Exception e) {
			throw e;
		}
		// A failed job list request is passed on to the caller; null is returned only when
		// neither a banner nor a job list came back, and an empty job list with a banner still
		// counts as a result.
		if (recruitHome.mainBanner == null && recruitHome.recruitJobItems == null) {
			recruitHome = null;
		}
		return recruitHome;
	}
	
	@Override
	protected void onResultIsNull(LinearLayout parent) {
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
		parent.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Action action = (Action)getSerializable();
		String keyword = action.getString("SearchKey");
		if (keyword != null) {
			TextView no_content_refresh = (TextView) emptyView.findViewById(R.id.no_content_description);
			ImageView iv_no_content = (ImageView) emptyView.findViewById(R.id.iv_no_content);
			
			iv_no_content.setImageResource(R.drawable.ic_search_no);
			no_content_refresh.setText("没有找到您想要的内容哦~");
			no_content_refresh.setTextColor(Color.parseColor("#808080"));
		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
