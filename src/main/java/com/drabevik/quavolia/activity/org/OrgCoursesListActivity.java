/*
 * Shows one organization's courses as a paged list and opens a course's detail screen when a row
 * is tapped. The HiListLayout asks the presenter for the first or next page, and the presenter
 * answers through freshCourseList and loadCourseComplete. The courses list is shared by reference
 * with the adapter, so it is changed in place and the adapter is notified rather than replaced.
 * findView must run before intWindow and initListener, because both use the views it looks up.
 */
package com.drabevik.quavolia.activity.org;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavolia.model.entity.CourseItem;
import com.lib.quavolia.hilistview.HiListLayout;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.adapter.OrgCoursesAdapter;
import com.drabevik.quavolia.mvp.ipresenter.IOrgCoursesListPresenter;
import com.drabevik.quavolia.mvp.iview.IOrgCoursesListView;
import com.drabevik.quavolia.mvp.presenter.OrgCoursesListPresenter;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class OrgCoursesListActivity extends BaseActivity2 implements IOrgCoursesListView{
	private HiListLayout hiLayout;
	private NavigationBar mbar;
	/**
	 * This is the same instance handed to the adapter, so reassigning it would cut the adapter off
	 * from the data.
	 */
	private List<CourseItem> courses = new ArrayList<>();
	private OrgCoursesAdapter orgCoursesAdapter;
	private ListView lv_course;
	private IOrgCoursesListPresenter iOrgCoursesListPresenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_courses);
		// When the launching intent carries no orgId, this falls back to organization 1.
		int orgId = getIntent().getIntExtra("orgId", 1);
		findView();
		intWindow();
		iOrgCoursesListPresenter = new OrgCoursesListPresenter(orgId, this);
		hiLayout.loadFirstPageWithNoContent();

		orgCoursesAdapter = new OrgCoursesAdapter(OrgCoursesListActivity.this, courses);
		hiLayout.setHiAdapter(orgCoursesAdapter);
		initListener();
	}

	private void initListener() {
		hiLayout.setHiListViewListener(new HiListLayout.HiListViewListener() {
			@Override
			public void loadNextPage() {
				iOrgCoursesListPresenter.loadNextPageCoursesList();
			}

			@Override
			public void loadFirstPage() {
				iOrgCoursesListPresenter.loadFirstPageCoursesList();
			}
		});

		lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(OrgCoursesListActivity.this, CourseDetailActivity.class);
				// The row position is reduced by one, so row 1 maps to the first course in the
				// list.
				intent.putExtra("ARG_ID", courses.get(position-1).getId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});
	}

	private void intWindow() {
		//设置导航栏
		mbar.setLeftBack();
		mbar.setTitle("教学视频");
		mbar.setLeftImage(R.drawable.ic_back);
		mbar.setListener(new NavigationBar.NavigationListener() {


			@Override
			public void onButtonClick(int button) {
				switch (button) {
					// Button id 1 is the left back button, and any other id is ignored.
					case 1: { //返回

						finish();
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
						break;
					}

				}
			}
		});
	}

	private void findView() {
		hiLayout = (HiListLayout) findViewById(R.id.hi_layout);
		mbar = (NavigationBar) findViewById(R.id.mbar);
		lv_course = hiLayout.getList_view();
		mbar.setbackground("#F8F8F8");
		mbar.setTitleColor("#303030");
	}

	@Override
	public void freshCourseList(List<CourseItem> coursesList, boolean isClear, int totalCount) {
		hiLayout.setTotalCount(totalCount);
		if (isClear) courses.clear();
		courses.addAll(coursesList);
		orgCoursesAdapter.notifyDataSetChanged();
	}

	@Override
	public void loadCourseComplete() {
		// Ends the layout's loading state once a page request has finished.
		hiLayout.loadComplete();
	}
}
