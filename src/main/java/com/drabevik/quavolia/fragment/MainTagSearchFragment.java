/*
 * Shows one category of a search, chosen by tag, for the query text in name, as a list that loads
 * more pages as it scrolls. doBackgroundLoad fetches page 1 and onCreateViewCompletely turns it
 * into rows with getData. The adapter's callback fetches each later page, and onHandleHolder turns
 * it into rows. tag and name are fields shared by all of these, so every page asks for the same
 * category and text and is read from the same list of the MainSearch response. A page with fewer
 * than 15 entries in that list ends paging. onResultIsNull shows an empty page that refreshes on
 * tap.
 */
package com.drabevik.quavolia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.CourseItem;
import com.quavolia.model.entity.Match;
import com.quavolia.model.entity.TopLineItem;
import com.quavolia.model.entity.org.OrgHotCourseItem;
import com.quavolia.model.entity.org.OrgItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.EncyclopediaDataHolder;
import com.drabevik.quavolia.holder.HolderIntegiryLine;
import com.drabevik.quavolia.holder.HomeCaseContentDataHolder;
import com.drabevik.quavolia.holder.MainArtcileSearchHolder;
import com.drabevik.quavolia.holder.MainSearchOrgDataHoder;
import com.drabevik.quavolia.holder.UniversityDataHolder;
import com.drabevik.quavolia.holder.find.MatchListDataHolder;
import com.drabevik.quavolia.holder.find.RecruitCompanyItemDataHolder;
import com.drabevik.quavolia.holder.find.RecruitPositionItemDataHolder;
import com.drabevik.quavolia.holder.org.OrgCouponCourseHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.EncyclopediaEntry;
import com.drabevik.quavolia.manager.entity.MainSearch;
import com.drabevik.quavolia.manager.entity.RecruitCompany;
import com.drabevik.quavolia.manager.entity.RecruitJobItem;
import com.drabevik.quavolia.manager.entity.University;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainTagSearchFragment extends BaseLoadFragment{

	/**
	 * Selects which list of the MainSearch response is read and which holder class builds its
	 * rows; an unmatched value yields no rows.
	 */
	public String tag;
	/**
	 * Search text sent with every request, also copied into each encyclopedia holder and each job
	 * item.
	 */
	public String name;
	/**
	 * Assigned once in onCreateViewCompletely; the anonymous subclass's overrides refer back to it
	 * through this field.
	 */
	private GenericAutoRefreshAdapter mAdapter;

	@Override
	protected View onCreateViewCompletely(Serializable result,LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_topic_list, null);
		Action bean = (Action)getSerializable();
		// Reads the same keys as doBackgroundLoad, so the callback below queries the same category
		// and text as page 1.
		tag=bean.getString("tag");
		name=bean.getString("name");
		final LMListView  lv=(LMListView) view.findViewById(R.id.lv);
		
		mAdapter = new GenericAutoRefreshAdapter(getActivity(),
				new GenericAutoRefreshAdapter.LoadCallback() {

					@Override
					public Object onLoad(int pageNo, int type) throws Exception {
						// The adapter hands over an int page number, which the request takes as a
						// string.
						return NetManager.getMainSearch(tag, String.valueOf(pageNo), name);
					}

				},10) {

			@Override
			protected void onSuccess(int type, int size) {
				// The same 15 threshold as the page-1 check further down: 12 entries end paging
				// and drop the footer, while 15 or more keep the footer for another load.
				if (size < 15) {
					mAdapter.setNoMore(true);
					lv.removeLMFootView();
				} else {
					mAdapter.setNoMore(false);
					lv.showFootView();
				}
			}

			@Override
			protected void onFailure(int type) {
				// Only a failure reported with type 1 gets a retry footer. Other failures change
				// nothing on screen.
				if (type == 1) {
					lv.showFootViewRetryLoad(this);
				}
			}

			// Returns null when the tag's list is missing or empty. Otherwise it returns the entry
			// count of that list followed by the holders. A null response gives {0, empty list},
			// since getData returns an empty list for null. A tag matching no branch also ends
			// with size 0 and no rows.
			@Override
			protected Object[] onHandleHolder(int type, int pageNo, Object result) {
				MainSearch mSearch = (MainSearch) result;
				// The rows are built before the null check, which getData tolerates.
				List<DataHolder> data = MainTagSearchFragment.this.getData(mSearch);
				if (mSearch == null) return new Object[] { 0, data };
				ArrayList<University> universityList = mSearch.universityList;   
				ArrayList<EncyclopediaEntry> encyclopediaList = mSearch.encyclopediaList;
				ArrayList<OrgHotCourseItem> courseList = mSearch.courseList;
				ArrayList<Match> competitionList = mSearch.matchList;
				ArrayList<OrgItem> orgList=mSearch.orgList;
				ArrayList<RecruitJobItem> positionList=mSearch.recruitJobList;
				ArrayList<RecruitCompany> companyList=mSearch.recruitCompanyList;
				ArrayList<TopLineItem> articleList=mSearch.toplineList;
				ArrayList<CourseItem> videoList=mSearch.videoList;
				int size = 0;
				if(mSearch!=null){
					if("University".equals(tag)){
						if(universityList != null && !(universityList.isEmpty())){
							size = mSearch.universityList.size();
						}else{
							return null;
						}
					}else if ("Course".equals(tag)) {
						if(courseList != null && !(courseList.isEmpty())){
							size = mSearch.courseList.size();
						}else{
							return null;
						}
					} else if ("Competition".equals(tag)) {
						if(competitionList != null && !(competitionList.isEmpty())){
							size = mSearch.matchList.size();
							
						}else{
							return null;
						}
					}else if ("Org".equals(tag)) {
						if(orgList != null && !(orgList.isEmpty())){
							size = mSearch.orgList.size();

						}else{
							return null;
						}
					}else if ("Encyclopedia".equals(tag)) {
						if(encyclopediaList != null && !(encyclopediaList.isEmpty())){
							size = mSearch.encyclopediaList.size();

						}else{
							return null;
						}
					}else if ("Job".equals(tag)) {
						if(positionList != null && !(positionList.isEmpty())){
							size = mSearch.recruitJobList.size();

						}else{
							return null;
						}
					}else if ("Company".equals(tag)) {
						if(companyList != null && !(companyList.isEmpty())){
							size = mSearch.recruitCompanyList.size();

						}else{
							return null;
						}
					}else if ("Article".equals(tag)) {
						if(articleList != null && !(articleList.isEmpty())){
							size = mSearch.toplineList.size();

						}else{
							return null;
						}
					}else if ("Video".equals(tag)) {
						if(videoList != null && !(videoList.isEmpty())){
							size = mSearch.videoList.size();

						}else{
							return null;
						}
					}
				}

				return new Object[] { size, data};
			}
		};

		// Pull-to-refresh stays off here and is switched on by the delayed task at the end of this
		// method.
		mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
		// Page 1 came from doBackgroundLoad, so its rows are added directly rather than loaded
		// through the callback.
		mAdapter.setPage(1);
		// result is the page-1 response returned by doBackgroundLoad.
		MainSearch firstPage=(MainSearch)result;
		List<DataHolder> data = getData(firstPage);
		mAdapter.addDataHolders(data);

		lv.setAdapter(mAdapter);
		
		// Same list choice as onHandleHolder, except that a missing or empty list counts as 0,
		// which ends paging, instead of returning null.
		int resultSize = 0;
		if(firstPage!=null){
			if("University".equals(tag)){
				if(firstPage.universityList != null && !(firstPage.universityList.isEmpty())){
					resultSize = firstPage.universityList.size();
				}else{
					resultSize = 0;
				}
			}else if ("Course".equals(tag)) {
				if(firstPage.courseList != null && !(firstPage.courseList.isEmpty())){
					resultSize = firstPage.courseList.size();

				}else{
					resultSize = 0;
				}
			} else if ("Competition".equals(tag)) {
				if(firstPage.matchList != null && !(firstPage.matchList.isEmpty())){
					resultSize = firstPage.matchList.size();
				}else{
					resultSize = 0;
				}
			}else if ("Org".equals(tag)) {
				if(firstPage.orgList != null && !(firstPage.orgList.isEmpty())){
					resultSize = firstPage.orgList.size();

				}else{
					resultSize = 0;
				}
			}else if ("Encyclopedia".equals(tag)) {
				if(firstPage.encyclopediaList != null && !(firstPage.encyclopediaList.isEmpty())){
					resultSize = firstPage.encyclopediaList.size();

				}else{
					resultSize = 0;
				}
			}else if ("Job".equals(tag)) {
				if(firstPage.recruitJobList != null && !(firstPage.recruitJobList.isEmpty())){
					resultSize = firstPage.recruitJobList.size();

				}else{
					resultSize = 0;
				}
			}else if ("Company".equals(tag)) {
				if(firstPage.recruitCompanyList != null && !(firstPage.recruitCompanyList.isEmpty())){
					resultSize = firstPage.recruitCompanyList.size();

				}else{
					resultSize = 0;
				}
			}else if ("Article".equals(tag)) {
				if(firstPage.toplineList != null && !(firstPage.toplineList.isEmpty())){
					resultSize = firstPage.toplineList.size();

				}else{
					resultSize = 0;
				}
			}else if ("Video".equals(tag)) {
				if(firstPage.videoList != null && !(firstPage.videoList.isEmpty())){
					resultSize = firstPage.videoList.size();

				}else{
					resultSize = 0;
				}
			}
		}

		if (resultSize < 15) {
			mAdapter.setNoMore(true);
			lv.removeLMFootView();
		} else {
			mAdapter.setNoMore(false);
			lv.showFootView();
		}
		
		// Enables pulling from the start two seconds after the view is built.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}, 2000);
		return view;
	}

	/**
	 * Maps each tag to one holder class and wraps every entry of the matching list. A null
	 * response, a missing or empty list, or an unmatched tag gives an empty list. Each holder gets
	 * a fixed int alongside its entry.
	 */
	private List<DataHolder> getData(MainSearch mSearch) {
		List<DataHolder> dataList = new ArrayList<DataHolder>();
		if(mSearch!=null){
			if("University".equals(tag)){
				ArrayList<University> universityList = mSearch.universityList;     
				if(universityList != null && !(universityList.isEmpty())){
					for (University university : universityList) {
						DataHolder item = new UniversityDataHolder(university ,0);
						dataList.add(item);
					}
				}
			}else if ("Course".equals(tag)) {
				ArrayList<OrgHotCourseItem> courseList = mSearch.courseList;
				if(courseList != null && !(courseList.isEmpty())){
					for (OrgHotCourseItem hotCourseItem : courseList) {
						DataHolder holder=new OrgCouponCourseHolder(hotCourseItem,8);
						dataList.add(holder);
					}
				}
			} else if ("Competition".equals(tag)) {
				ArrayList<Match> competitionList = mSearch.matchList;
				if(competitionList != null && !(competitionList.isEmpty())){
					for (Match match : competitionList) {
						DataHolder holder=new MatchListDataHolder(match,2);
						dataList.add(holder);
					}
				}
			}else if ("Org".equals(tag)) {
				ArrayList<OrgItem> orgList=mSearch.orgList;
				if(orgList != null && !(orgList.isEmpty())){
					for (OrgItem orgItem : orgList) {
						DataHolder holder=new MainSearchOrgDataHoder(orgItem, 7);
						dataList.add(holder);
					}
				}
			}else if ("Encyclopedia".equals(tag)) {
				ArrayList<EncyclopediaEntry> encyclopediaList = mSearch.encyclopediaList;
				if(encyclopediaList != null && !(encyclopediaList.isEmpty())){
					for (int i = 0; i < encyclopediaList.size(); i++) {
						EncyclopediaEntry entity=encyclopediaList.get(i);
						EncyclopediaDataHolder detail=new EncyclopediaDataHolder(entity, 1);
						detail.content=name;
						// The first encyclopedia row hides its line, and one HolderIntegiryLine
						// follows the last row, so three entries give four holders.
						if (i==0) {
							detail.showLine=false;
						}
						dataList.add(detail);
						if (i==encyclopediaList.size()-1) {
							DataHolder holder=new HolderIntegiryLine("", 8);
							dataList.add(holder);
						}
						
					}
				}
			}else if ("Job".equals(tag)) {
				ArrayList<RecruitJobItem> positionList=mSearch.recruitJobList;
				if(positionList != null && !(positionList.isEmpty())){
					for (RecruitJobItem item_job : positionList) {
						// Writes the search text into the response objects themselves before they
						// are wrapped.
						item_job.keyword=name;
						DataHolder holder=new RecruitPositionItemDataHolder(item_job, 3);
						dataList.add(holder);
					}
				}
			}else if ("Company".equals(tag)) {
				ArrayList<RecruitCompany> companyList=mSearch.recruitCompanyList;
				if(companyList != null && !(companyList.isEmpty())){
					for (RecruitCompany item_company : companyList) {
						DataHolder holder=new RecruitCompanyItemDataHolder(item_company,4);
						dataList.add(holder);
					}
				}
			}else if ("Article".equals(tag)) {
				ArrayList<TopLineItem> articleList=mSearch.toplineList;
				if(articleList != null && !(articleList.isEmpty())){
					for (TopLineItem topLineItem : articleList) {
						DataHolder holder=new MainArtcileSearchHolder(topLineItem,5);
						dataList.add(holder);
					}
				}
			}else if ("Video".equals(tag)) {
				ArrayList<CourseItem> videoList=mSearch.videoList;
				if(videoList != null && !(videoList.isEmpty())){
					for (CourseItem item_video : videoList) {
						DataHolder holder=new HomeCaseContentDataHolder(item_video,6);
						dataList.add(holder);
					}
				}
			}
			
			
		}
		return dataList;
	}

	/**
	 * Stores tag and name in the fields before the view is built, and always requests page 1.
	 */
	@Override
	protected Serializable doBackgroundLoad(Serializable bean) throws Exception {
		Action action = (Action)bean;
		tag=action.getString("tag");
		name=action.getString("name");
		return NetManager.getMainSearch(tag, "1", name);
		
	}

	/**
	 * Fills the layout with the empty page: a search icon and a grey not-found message. Tapping
	 * anywhere on it calls refresh to try the load again.
	 */
	@Override
	protected void onResultIsNull(LinearLayout layout) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
		layout.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView no_content_refresh = (TextView) view.findViewById(R.id.no_content_description);
		ImageView iv_no_content= (ImageView) view.findViewById(R.id.iv_no_content);
		iv_no_content.setImageResource(R.drawable.ic_search_no);
		no_content_refresh.setText("没有找到您想要的内容哦~");
		no_content_refresh.setTextColor(Color.parseColor("#808080"));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});
	}
	}
