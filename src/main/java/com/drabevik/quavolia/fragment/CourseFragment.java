/*
 * Shows a paged course list with a category filter and a sort choice, and serves as the
 * ICourseView that CoursePresenter fills. The filter and sort popups pass the chosen id or key to
 * the presenter, clear the rows and start a first-page load through HiListLayout. The page
 * callbacks of HiListLayout call the presenter, which returns rows through freshCourseList and
 * ends loading through loadCourseComplete. The fragment stays registered on EventBus from onCreate
 * to onDestroy, so a moveToTop event naming its class scrolls the list up.
 */
package com.drabevik.quavolia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.quavolia.hilistview.HiListLayout;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.IBtnCallListener;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.adapter.CourseAdapter;
import com.drabevik.quavolia.mvp.ipresenter.ICoursePresenter;
import com.drabevik.quavolia.mvp.iview.ICourseView;
import com.drabevik.quavolia.mvp.presenter.CoursePresenter;
import com.quavolia.model.entity.CourseItem;
import com.quavolia.model.entity.CourseTypeItem;
import com.drabevik.quavolia.widgets.CourseClassifyTabWindow;
import com.drabevik.quavolia.widgets.CourseSortTabWindow;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CourseFragment extends Fragment implements ICourseView {

	private NavigationBar mNavBar;

	private View mClassifyBtn, mSortBtn;
	private TextView mClassifyBtnText, mSortBtnText;

	private List<CourseTypeItem> mCourseTypeItemList = new ArrayList<>();
	private List<CourseItem> mCourseItemList = new ArrayList<>();
	private CourseClassifyTabWindow mClassifyTabWindow;
	private CourseSortTabWindow mSortTabWindow;

	private HiListLayout hiLayout;
	private ListView lv_course;

	private ICoursePresenter iCoursePresenter;

	private CourseAdapter mCourseListAdapter;
	private IBtnCallListener mbtnListener;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here pairs with unregistering in onDestroy, so events arrive for the
		// fragment's whole lifetime.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built once and reused. On later calls it is detached from its previous
		// parent before being returned, because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_course, container,
					false);

			mNavBar = (NavigationBar) rootView.findViewById(R.id.nav_bar);
			mClassifyBtn = rootView.findViewById(R.id.course_classify_tab);
			mClassifyBtnText = (TextView) rootView
					.findViewById(R.id.course_classify_tab_text);
			mSortBtn = rootView.findViewById(R.id.course_sort_tab);
			mSortBtnText = (TextView) rootView
					.findViewById(R.id.course_sort_tab_text);
			hiLayout = (HiListLayout) rootView.findViewById(R.id.hi_layout);
			lv_course = hiLayout.getList_view();

			initViews();

			iCoursePresenter = new CoursePresenter(this);
		}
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

				// Button 1 hands the click to the host activity's IBtnCallListener.
				if (button == 1) {
					mbtnListener.transfermsg();

				}
			}
		});
		mClassifyBtnText.setText("全部");
		mSortBtnText.setText("最新发布");

		mSortTabWindow = new CourseSortTabWindow(getActivity());
		mSortTabWindow
				.setOnSortSelectListener(new CourseSortTabWindow.OnSortSelectListener() {

					@Override
					public void onSortSelect(String sort, String sortName) {
						mSortBtnText.setText(sortName);
						iCoursePresenter.setCurrentSort(sort);
						// Clearing with a total of 0 before reloading keeps old rows from showing
						// under the new sort.
						freshCourseList(new ArrayList<CourseItem>(), true, 0);
						hiLayout.loadFirstPageWithNoContent();
					}
				});
		mClassifyTabWindow = new CourseClassifyTabWindow(getActivity());
		mClassifyTabWindow
				.setOnWindowDismissListener(new CourseClassifyTabWindow.OnCourseWindowDismissListener() {
					@Override
					public void onCourseWindowDismiss(int tagId, int subTagId,
							String tagName) {
						if (tagName != null) {
							mClassifyBtnText.setText(tagName);
						}
						// The chosen category id goes to the presenter before the rows are cleared
						// and the first page is requested.
						iCoursePresenter.setCurrentClassifyId(tagId);
						freshCourseList(new ArrayList<CourseItem>(), true, 0);
						hiLayout.loadFirstPageWithNoContent();
					}
				});

		mClassifyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup gets the category list most recently delivered by freshCourseType each
				// time it opens.
				mClassifyTabWindow.setCourseTypeItems(mCourseTypeItemList);
				mClassifyTabWindow.showPopupWindow(mClassifyBtn);
				hiLayout.loadFirstPageWithNoContent();
			}
		});
		mSortBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSortTabWindow.showPopupWindow(mClassifyBtn);
			}
		});
		mCourseListAdapter = new CourseAdapter(getActivity(), mCourseItemList);
		hiLayout.setHiAdapter(mCourseListAdapter, false);
		hiLayout.setHiListViewListener(new HiListLayout.HiListViewListener() {

			@Override
			public void loadNextPage() {
				iCoursePresenter.loadNextPageCourseList();
			}

			@Override
			public void loadFirstPage() {
				iCoursePresenter.loadFirstPageCourseList();
			}
		});
		lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is reduced by one before indexing mCourseItemList, so list row 1
				// maps to course 0.
				position = position - 1;
				if (null != mCourseItemList) {
					Intent i = new Intent(getActivity(),
							CourseDetailActivity.class);
					i.putExtra("ARG_ID",
							mCourseItemList.get(position).getId());
					i.putExtra("ARG_IMG",
							mCourseItemList.get(position).getImg());
					i.putExtra("ARG_TITLE",
							mCourseItemList.get(position).getTitle());
					i.putExtra("tag", "course");
					startActivity(i);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_left_out);
				}
			}
		});
		hiLayout.loadFirstPageWithNoContent();

	}

	@Override
	public void onAttach(Activity activity) {
		// If the host does not implement IBtnCallListener, the cast exception is swallowed and
		// mbtnListener stays null.
		try {
			this.mbtnListener = (IBtnCallListener) activity;

		} catch (Exception e) {
		}
		super.onAttach(activity);
	}

	@Override
	public void freshCourseList(List<CourseItem> coursesList, boolean isClear,
			int totalCount) {
		// isClear true replaces the rows and scrolls to the top, while false appends a page.
		// Example: with 20 rows shown, a call with 10 items and isClear false shows 30.
		hiLayout.setTotalCount(totalCount);
		if (isClear) {
			mCourseItemList.clear();
		}
		mCourseItemList.addAll(coursesList);
		mCourseListAdapter.notifyDataSetChanged();
		if (isClear)
			lv_course.setSelection(0);
	}

	@Override
	public void loadCourseComplete() {
		hiLayout.loadComplete();
	}

	@Override
	public void freshCourseType(List<CourseTypeItem> types) {
		// The reference is replaced, so the popup sees the new types the next time it opens.
		mCourseTypeItemList = types;
	}

	@Subscriber(tag = "moveToTop")
	public void moveToTop(Class clazz) {
		// Only events naming exactly this class scroll the list.
		if (clazz == getClass()) {
			lv_course.setSelection(0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
