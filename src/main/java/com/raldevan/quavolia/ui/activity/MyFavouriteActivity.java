/*
 * Lists favourites in a pull-to-refresh list and hands loading and deletion to FavouritePresenter,
 * which reports back through the IFavouriteView methods. A radio group switches between two
 * favourite kinds. It clears the adapter, loads the first page of the chosen kind and rebinds the
 * pull listeners to that kind's first-page and next-page loads. Tapping an item opens a course or
 * topline detail screen depending on its type, and a long press asks before deleting. On back, the
 * adapter's selecting mode is left before the screen is.
 */
package com.raldevan.quavolia.ui.activity;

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
import com.raldevan.quavolia.mvp.ipresenter.IFavouritePresenter;
import com.raldevan.quavolia.mvp.iview.IFavouriteView;
import com.raldevan.quavolia.mvp.presenter.FavouritePresenter;
import com.raldevan.quavolia.network.entity.Favourite;
import com.raldevan.quavolia.network.entity.ForumItem;
import com.raldevan.quavolia.ui.adapter.FavouriteAdapter;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteActivity extends Activity implements IFavouriteView,
		RadioGroup.OnCheckedChangeListener {
	private NavigationBar mNavBar;
	private PullToRefreshListView courseListView;
	private FavouriteAdapter courseAdapter;
	private IFavouritePresenter iFavouritePresenter;
	private String type;
	/**
	 * A long press clears this flag so that a click following it does not navigate. Every item
	 * click sets it back to true.
	 */
	private boolean isClick = true;
	private View mNoContentView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favourite2);
		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		courseListView = (PullToRefreshListView) findViewById(R.id.prlv_course);
		mNoContentView = (View) findViewById(R.id.favourite_no_content);
		RadioGroup rg_fav = (RadioGroup) findViewById(R.id.rg_favourite);
		rg_fav.setOnCheckedChangeListener(this);
		iFavouritePresenter = new FavouritePresenter(this);
		// The presenter must exist first, because initWindow starts the first course load.
		initWindow();
		
	}

	public void initWindow() {
		mNavBar.setTitle("我的收藏");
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
		courseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				iFavouritePresenter.loadNextPageCourse();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				iFavouritePresenter.loadFirstPageCourse();
			}
		});
		courseAdapter = new FavouriteAdapter(MyFavouriteActivity.this);
		courseListView.setAdapter(courseAdapter);
		// Results arrive later through setCourseData and refreshCourseComplete.
		iFavouritePresenter.loadFirstPageCourse();
		courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isClick) {
					Favourite fav = (Favourite) parent
							.getItemAtPosition(position);
					// goToCourseDetailActivity reads this field to choose the target screen.
					type =fav.getType();
					goToCourseDetailActivity(fav);
				}
				isClick = true;
			}
		});

		courseListView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						isClick = false;
						ListView listView = (ListView) parent;
						final Favourite fav = (Favourite) listView
								.getItemAtPosition(position);
						UiUtils.DialogEnquire(MyFavouriteActivity.this,
								"确定要删除该条收藏吗？",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The delete runs only after the confirm button in the
										// dialog is pressed, and it passes both the list position
										// and the favourite id.
										iFavouritePresenter.deleteFavourite(position,
												fav.getId());
									}
								});
						// Returning false leaves the long press unconsumed, so the list may still
						// deliver a click. isClick keeps that click from opening a detail screen.
						return false;
					}
				});
	}

	/**
	 * Only the exact string "Course" opens CourseDetailActivity with the id, image, title and a
	 * "MyFavour" tag. Any other type, including null, opens ToplineDetailActivity with just the
	 * id.
	 */
	private void goToCourseDetailActivity(Favourite fav) {
		if ("Course".equals(type)) {
			Intent intent = new Intent(this, CourseDetailActivity.class);
			intent.putExtra("ARG_ID", fav.getInfo().getId());
			intent.putExtra("ARG_IMG", fav.getInfo().getImg());
			intent.putExtra("tag", "MyFavour");
			intent.putExtra("ARG_TITLE",
					fav.getInfo().getTitle());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}else{
			Intent intent = new Intent(this, ToplineDetailActivity.class);
			intent.putExtra("id", fav.getInfo().getId());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	@Override
	public void onBackPressed() {
		// In selecting mode, back only leaves that mode and hides the right navigation button.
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
	public void setCourseData(List<Favourite> list, boolean clearBefore) {
		// True replaces the list, as for a first page, and false appends to it. Either way the
		// adapter is told to redraw.
		if (clearBefore) {
			courseAdapter.setList(list);
		} else {
			courseAdapter.addToList(list);
		}
		courseAdapter.notifyDataSetChanged();
	}

	@Override
	public void setHeadLineData(List<ForumItem> list, boolean clearBefore) {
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
	public void onCheckedChanged(RadioGroup arg0, int id) {
		// Each tab clears the adapter before loading so the two kinds are not mixed. It also swaps
		// the refresh listener so later pulls load the same kind.
		switch (id) {
		case R.id.rb_course:
			courseAdapter.setList(new ArrayList<Favourite>());
			courseAdapter.notifyDataSetChanged();
			iFavouritePresenter.loadFirstPageCourse();
			courseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					iFavouritePresenter.loadNextPageCourse();
				}
				
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					iFavouritePresenter.loadFirstPageCourse();
				}
			});
			break;
		case R.id.rb_headline:
			courseAdapter.setList(new ArrayList<Favourite>());
			courseAdapter.notifyDataSetChanged();
			iFavouritePresenter.loadFirstHeadLine();
			courseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {				
					iFavouritePresenter.loadNextHeadLine();
				}
				
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {				
					iFavouritePresenter.loadFirstHeadLine();
				}
			});
			break;
		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In selecting mode, back goes to onBackPressed and is consumed. Otherwise back closes the
		// screen with the slide animation, and false is returned for every other key.
		if (keyCode == KeyEvent.KEYCODE_BACK && courseAdapter.isSelecting()) {
			onBackPressed();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		} 
		return false;
	}

}
