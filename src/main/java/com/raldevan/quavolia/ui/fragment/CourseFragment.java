/*
 * Shows a paged, pull-to-refresh list of courses filtered by a course type and ordered by a sort
 * key, with a popup window for choosing each. The root view is inflated once and reused by later
 * onCreateView calls. On first creation the fragment wires the bar, popups and list, creates a
 * Volley queue, and requests the type list and page 1 of courses. Filter changes, pulls and
 * retries all go through requestCourseListData, which replaces rows for page 1 and appends them
 * for later pages. The fields mCurrentPage, mCurrentSort and mCurrentClassifyId carry the active
 * query between these callbacks.
 */
package com.raldevan.quavolia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldevan.quavolia.network.entity.CourseItem;
import com.raldevan.quavolia.network.entity.CourseTypeItem;
import com.raldevan.quavolia.network.entity.CoursesListWrapper;
import com.raldevan.quavolia.network.entity.CoursesTypeWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.activity.CourseDetailActivity;
import com.raldevan.quavolia.ui.activity.IBtnCallListener;
import com.raldevan.quavolia.ui.adapter.CourseListAdapterHome;
import com.raldevan.quavolia.ui.widgets.CourseClassifyTabWindow;
import com.raldevan.quavolia.ui.widgets.CourseSortTabWindow;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseFragment extends Fragment implements IBtnCallListener{
	/**
	 * Sent as the "count" parameter, so each page asks for up to 10 courses.
	 */
	private static final int PAGE_SIZE = 10;

	private NavigationBar mNavBar;

	private View mClassifyBtn;
	private TextView mClassifyBtnText;

	private View mSortBtn;
	private TextView mSortBtnText;

	private CourseClassifyTabWindow mClassifyTabWindow;
	private CourseSortTabWindow mSortTabWindow;

	/**
	 * Stays null until a sort is picked, and a null sort leaves "order" out of the request.
	 */
	private String mCurrentSort;
	/**
	 * Starts at 0, the same id that requestCourseType gives its prepended "all" entry.
	 */
	private int mCurrentClassifyId;

	private PullToRefreshListView mCourseListView;

	private View mNoContentView;

	private RequestQueue mRequestQueue;
	private List<CourseTypeItem> mCourseTypeItemList = new ArrayList<CourseTypeItem>();
	private List<CourseItem> mCourseItemList = new ArrayList<CourseItem>();
	private CourseListAdapterHome mCourseListAdapter;
	/**
	 * One-based page number, reset to 1 by every filter change and pull-down and incremented by
	 * pull-up.
	 */
	private int mCurrentPage = 1;
	private String mtype = "";
	private String msort = "";
	private View rootView;

	/**
	 * Set in onAttach, and stays null when the host cannot be cast to IBtnCallListener.
	 */
	private IBtnCallListener mbtnListener;


	public static CourseFragment newInstance() {
		CourseFragment fragment = new CourseFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call builds views and fires requests; later calls return the cached view
		// with its existing list state.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_course, container, false);

			mNavBar = (NavigationBar) rootView.findViewById(R.id.nav_bar);

			mClassifyBtn = rootView.findViewById(R.id.course_classify_tab);
			mClassifyBtnText = (TextView) rootView.findViewById(R.id.course_classify_tab_text);
			mSortBtn = rootView.findViewById(R.id.course_sort_tab);
			mSortBtnText = (TextView) rootView.findViewById(R.id.course_sort_tab_text);

			mCourseListView = (PullToRefreshListView) rootView.findViewById(R.id.courseListView);

			mNoContentView = rootView.findViewById(R.id.no_content);

			initViews();

			mRequestQueue = Volley.newRequestQueue(getActivity());
			requestCourseType();
			// The first load uses type 0 and a null sort, so no "order" parameter is sent.
			requestCourseListData(0, null, mCurrentPage,false);

		}
        /*缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。*/
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews() {


		mNavBar.setLeftImage(R.drawable.nav_menu);
		mNavBar.setTitleImage(R.drawable.logo_main);
		mNavBar.setListener(new NavigationBar.NavigationListener() {
			@Override
			public void onButtonClick(int button) {
				// Only button 1 is forwarded to the host's transfermsg; other buttons do nothing.
				if (button == 1) {
					mbtnListener.transfermsg();
				}
			}
		});

		mClassifyBtnText.setText("全部");
		mSortBtnText.setText("最新发布");

		mSortTabWindow = new CourseSortTabWindow(getActivity());
		mSortTabWindow.setOnSortSelectListener(new CourseSortTabWindow.OnSortSelectListener() {
			@Override
			public void onSortSelect(String sort,String sortName) {
				mSortBtnText.setText(sortName);
				// A new sort restarts at page 1 with the current classify id, so the response
				// replaces the list.
				mCurrentSort = sort;
				mCurrentPage = 1;
				requestCourseListData(mCurrentClassifyId, mCurrentSort, mCurrentPage,false);
			}
		});

		mClassifyTabWindow = new CourseClassifyTabWindow(getActivity());
		mClassifyTabWindow.setOnWindowDismissListener(new CourseClassifyTabWindow.OnCourseWindowDismissListener() {
			@Override
			public void onCourseWindowDismiss(int tagId,int subTagId,String tagName) {
				// Only subTagId becomes the filter; tagId is not used for the query, and a null
				// tagName keeps the old label.
				mCurrentClassifyId = subTagId;
				mCurrentPage = 1;
				if (tagName!=null){
					mClassifyBtnText.setText(tagName);
				}
				requestCourseListData(mCurrentClassifyId, mCurrentSort, mCurrentPage,false);
			}
		});

		mClassifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type request is asynchronous, so this click passes whatever list exists now;
				// a list fetched by this request reaches the popup only on a later click.
				if (mCourseTypeItemList.isEmpty()) {
					requestCourseType();
				}
				// requestCourseType replaces mCourseTypeItemList with a new object, so the popup
				// is given the current reference on every open.
				mClassifyTabWindow.setCourseTypeItems(mCourseTypeItemList);
				mClassifyTabWindow.showPopupWindow(mClassifyBtn);
			}
		});

		mSortBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSortTabWindow.showPopupWindow(mClassifyBtn);
			}
		});

		mCourseListAdapter = new CourseListAdapterHome(getActivity(), mCourseItemList);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mCourseListView.setMode(PullToRefreshBase.Mode.BOTH);
		mCourseListView.setAdapter(mCourseListAdapter);
		// The list is still empty when this runs, so the listeners are attached and the refresh
		// indicator is shown.
		if (mCourseListAdapter.getCount() == 0) {
			initListener();
			initActivity();
		}
		mNoContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing true clears the rows and shows the list again before reloading the
				// current page.
				requestCourseListData(mCurrentClassifyId, mCurrentSort, mCurrentPage,true);

			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Stops the queue's dispatchers, so requests still queued are not sent after the
			// fragment is destroyed.
			mRequestQueue.stop();
		}

	}

	/**
	 * 监听设置
	 */
	private void initListener() {

		mCourseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes the response replace the list instead of appending to
				// it.
				mCurrentPage = 1;
				requestCourseListData(mCurrentClassifyId, mCurrentSort, mCurrentPage,false);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page advances before the response arrives; the error path steps it
				// back.
				mCurrentPage++;
				requestCourseListData(mCurrentClassifyId, mCurrentSort, mCurrentPage,false);
			}
		});
		mCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (mCourseItemList!=null){
					Intent intent=new Intent(getActivity(),CourseDetailActivity.class);
					// Positions include the pull-to-refresh header row in the inner ListView, so
					// course n of mCourseItemList is at position n + 1.
					intent.putExtra("ARG_ID",mCourseItemList.get(position-1).getId());
					intent.putExtra("ARG_IMG",mCourseItemList.get(position-1).getImg());
					intent.putExtra("ARG_TITLE", mCourseItemList.get(position - 1).getTitle());
					intent.putExtra("tag",
							"course");
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

				}
			}

		});
	}

	/**
	 * 显示刷新状态
	 */
	private void initActivity() {
		// Clears any running refresh, then shows the indicator again; true asks for a scroll that
		// reveals it.
		mCourseListView.onRefreshComplete();
		mCourseListView.setRefreshing(true);
	}

	/**
	 * 请求课程集合
	 *type_id课程标签，按课程标签筛选
	 * */
	private void requestCourseListData(int type_id, String sort, final int page,boolean isNoContentRefresh) {
		Log.e("xeno", "requestCourse: " + type_id + " " + sort + " " + page);
		// Used by the no-content retry so stale rows vanish and the list is visible before new
		// data arrives.
		if (isNoContentRefresh) {
			mNoContentView.setVisibility(View.GONE);
			mCourseListView.setVisibility(View.VISIBLE);
			mCourseItemList.clear();
			mCourseListAdapter.notifyDataSetChanged();
		}
		mCourseListView.setRefreshing();
		// The map is final so the anonymous getParams can return it, and Volley form-encodes it as
		// the POST body.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("count", "" + PAGE_SIZE);
		if (sort != null) {
			params.put("order", sort);
		}
		// type_id is always sent, and 0 by default matches the "all" entry.
		params.put("type_id", "" + type_id);

		GsonRequest<CoursesListWrapper> coursesRequest = new GsonRequest<CoursesListWrapper>(
				Request.Method.POST,
				"https://www.app.example/api.php?s=/Course/listCourses",
				CoursesListWrapper.class, new Response.Listener<CoursesListWrapper>() {
			@Override
			public void onResponse(CoursesListWrapper response) {
				mCourseListView.onRefreshComplete();
				if (response != null && response.isSuccess()) {
					if (response.getCoursesList() != null) {
						// Page 1 replaces the rows and scrolls to the top, while later pages
						// append; for example, a pull-up from page 2 requests page 3 and adds up
						// to 10 rows.
						if (page == 1) {
							mCourseItemList.clear();
							mCourseItemList.addAll(response.getCoursesList());
							mCourseListAdapter.notifyDataSetChanged();
							((ListView) mCourseListView.getRefreshableView()).setSelection(0);
						} else {
							mCourseItemList.addAll(response.getCoursesList());
							mCourseListAdapter.notifyDataSetChanged();
						}
						mCourseListView.setVisibility(View.VISIBLE);
						mNoContentView.setVisibility(View.GONE);
					} else {
						// Only a missing list on page 1 switches to the no-content view; for later
						// pages the existing rows stay.
						if (page == 1) {
							mNoContentView.setVisibility(View.VISIBLE);
							mCourseListView.setVisibility(View.GONE);
						}
					}
				}
				mCourseListView.onRefreshComplete();
				mCourseListAdapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mCourseListView.onRefreshComplete();
				// The rollback applies only while this request's page is still current. For
				// example, a failed pull-up to page 3 returns to 2, but if a pull-down has since
				// reset to 1, page 3 no longer equals mCurrentPage and nothing changes.
				if (page > 1 && mCurrentPage == page) {
					mCurrentPage = page - 1;
				}
				Logger.logInfo(error.toString());
			}
		}, getActivity()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		mRequestQueue.add(coursesRequest);
	}


	/**
	 * 类型筛选数据
	 */
	public void requestCourseType() {
		GsonRequest<CoursesTypeWrapper> mGsonRequest = new GsonRequest<CoursesTypeWrapper>(
				Request.Method.POST,
				"https://www.app.example/api.php?s=/Course/courseType",
				CoursesTypeWrapper.class, new Response.Listener<CoursesTypeWrapper>() {

			@Override
			public void onResponse(CoursesTypeWrapper response) {
				// Prepends an "all" entry with id 0 and no subtypes, matching the default classify
				// id. On error the list is left as it was, and the classify click requests again
				// while it is empty.
				if (response != null&&response.getTypes()!=null) {
					CourseTypeItem mCoursesTypeItem=new CourseTypeItem();
					mCoursesTypeItem.setId(0);
					mCoursesTypeItem.setTitle("全部");
					mCoursesTypeItem.setCtypes(null);
					response.getTypes().add(0,mCoursesTypeItem);

					mCourseTypeItemList=response.getTypes();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}, getActivity());
		mRequestQueue.add(mGsonRequest);
	}


	/**
	 * 获取宿主Activity的回调
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			// If the host does not implement the interface, the cast throws and the exception is
			// swallowed, leaving mbtnListener null.
			mbtnListener=(IBtnCallListener)activity;
		}catch (Exception e){}
		super.onAttach(activity);
	}

	@Override
	public void transfermsg() {

	}
}
