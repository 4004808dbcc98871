/*
 * Lists the user's saved favourites in one pull-to-refresh list and acts as the view for a
 * favourites presenter. The two radio tabs choose whether the presenter loads course or headline
 * favourites. setCourseData, refreshCourseComplete and removeCourse are the view callbacks that
 * update that list. Switching tabs clears the list, starts a first-page load and replaces the
 * refresh listener, so pull-down and pull-up reach the matching presenter methods. Tapping an item
 * opens a detail screen chosen by the favourite's type, and a long press asks for confirmation
 * before asking the presenter to delete it.
 */
package com.drabevik.quavolia.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.activity.topline.ToplineDetailActivity;
import com.drabevik.quavolia.adapter.FavouriteAdapter;
import com.drabevik.quavolia.mvp.ipresenter.IFavouritePresenter;
import com.drabevik.quavolia.mvp.iview.IFavouriteView;
import com.drabevik.quavolia.mvp.presenter.FavouritePresenter;
import com.quavolia.model.entity.Favourite;
import com.quavolia.model.entity.ForumItem;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteActivity extends Activity implements IFavouriteView, RadioGroup.OnCheckedChangeListener {

	private NavigationBar mNavBar;


	private PullToRefreshListView courseListView;
	private FavouriteAdapter courseAdapter;
	private IFavouritePresenter iFavouritePresenter;

	private String type;
	private View mNoContentView;
	private boolean isClick=true;  //解决Item长按事件 同时触发 onItemClick 事件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favourite2);

		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);

		courseListView = (PullToRefreshListView) findViewById(R.id.prlv_course);
		mNoContentView = findViewById(R.id.favourite_no_content);
		RadioGroup rg_fav =(RadioGroup) findViewById(R.id.rg_favourite);

		rg_fav.setOnCheckedChangeListener(this);

		// Created before initWindow, because initWindow's first tab load calls into the presenter.
		iFavouritePresenter = new FavouritePresenter(this);
		initWindow();

	}

	public void initWindow() {
		mNavBar.setTitle("我的收藏");
		/** 回退 */
		mNavBar.setLeftBack();
		mNavBar.setListener(new NavigationBar.NavigationListener() {
			@Override
			public void onButtonClick(int button) {
				if (button == 1) {
					finish();
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
				}
			}
		});

		courseListView.setMode(PullToRefreshBase.Mode.BOTH);
		courseAdapter = new FavouriteAdapter(this);
		courseListView.setAdapter(courseAdapter);


		// The course tab's load, with its refresh listener, as a tap on the tab sets them.
		onCheckedChanged(null, R.id.rb_course);

		courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A long press sets isClick false, so the tap reported right after it is skipped
				// and the flag reset; the next ordinary tap opens the item again.
				if(isClick){
					Favourite favourite = (Favourite) parent.getItemAtPosition(position);
					// The type is kept in the field because goToCourseDetailActivity reads it to
					// pick the destination.
					type = favourite.getType();
					goToCourseDetailActivity(favourite);
				}
				isClick =true;
			}
		});
		// The long-click listener goes on the inner ListView from getRefreshableView rather than
		// on the pull-to-refresh wrapper.
		courseListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {

				isClick = false;
				final Favourite favourite = (Favourite) parent.getItemAtPosition(position);
				UiUtils.DialogEnquire(MyFavouriteActivity.this, "确定要删除该条收藏吗？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes both the row position and the favourite's id, as captured when
						// the long press happened.
						iFavouritePresenter.deleteFavourite(position, favourite.getId());
					}
				});


				// Returning false leaves the long press unconsumed, so a click can follow it;
				// isClick is what suppresses that click.
				return false;
			}
		});

	}

	private void goToCourseDetailActivity(Favourite favourite){

		// "Course" favourites open the course detail with id, image, title and a "MyFavour" tag;
		// any other type, null included, opens the topline detail with only the id.
		if ("Course".equals(type)) {
			Intent intent = new Intent(this, CourseDetailActivity.class);
			intent.putExtra("ARG_ID", favourite.getInfo().getId());
			intent.putExtra("ARG_IMG", favourite.getInfo().getImg());
			intent.putExtra("tag","MyFavour");
			intent.putExtra("ARG_TITLE",favourite.getInfo().getTitle());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} else {
			Intent intent = new Intent(this, ToplineDetailActivity.class);
			intent.putExtra("id", favourite.getInfo().getId());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves selection mode, hiding the right nav button and redrawing rows; only a
		// later back finishes.
		if (courseAdapter.isSelecting()) {
			courseAdapter.setSelecting(false);
			mNavBar.setHideRightButton();
			courseAdapter.notifyDataSetChanged();
		} else {
			finish();
		}
	}

	@Override
	public void initListView() {

	}

	@Override
	public void setCourseData(List<Favourite> data, boolean clearBefore) {
		// true replaces the rows, as for a first page; false appends, as for a following page.
		if (clearBefore) {
			courseAdapter.setList(data);
		} else {
			courseAdapter.addToList(data);
		}

		courseAdapter.notifyDataSetChanged();
	}

	@Override
	public void setHeadLineData(List<ForumItem> data, boolean clearBefore) {

	}

	@Override
	public void refreshCourseComplete() {
		courseListView.onRefreshComplete();

	}

	@Override
	public void refreshHeadLineComplete() {

	}

	@Override
	public void removeCourse(int position) {
		courseAdapter.removeItem(position);

	}

	@Override
	public void removeHeadLine(int position) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		switch (id){
			case R.id.rb_course:
				// The list is emptied and redrawn before loading, so rows from the other tab don't
				// linger while the request runs.
				courseAdapter.setList(new ArrayList<Favourite>());
				courseAdapter.notifyDataSetChanged();
				iFavouritePresenter.loadFirstPageCourse();

				// Each tab switch installs a fresh refresh listener in place of the previous one,
				// so later pulls follow the current tab.
				courseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						iFavouritePresenter.loadFirstPageCourse();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						iFavouritePresenter.loadNextPageCourse();

					}
				});

				break;
			case R.id.rb_headline:
				courseAdapter.setList(new ArrayList<Favourite>());
				courseAdapter.notifyDataSetChanged();
				iFavouritePresenter.loadFirstHeadLine();

				courseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						iFavouritePresenter.loadFirstHeadLine();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						iFavouritePresenter.loadNextHeadLine();

					}
				});
				break;

		}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly with the reverse slide; false reports the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
		}
		return false;
	}
}
