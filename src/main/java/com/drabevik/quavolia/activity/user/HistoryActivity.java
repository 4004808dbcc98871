/*
 * A two-tab watch-history screen: two radio buttons and a ViewPager hold one fragment each and
 * stay in sync in both directions. The navigation bar's right button clears the history after a
 * confirmation dialog, and only while the first tab is shown. A radio click sets the pager page,
 * and the page-change listener then checks the matching radio and enables or disables the clear
 * button.
 */
package com.drabevik.quavolia.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavolia.adapter.TabFragmentAdapter;
import com.quavolia.model.api.WatchHistoryApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseFragmentActivity;
import com.drabevik.quavolia.fragment.History1Fragment;
import com.drabevik.quavolia.fragment.History2Fragment;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.ArrayList;

/**
 * 观看历史
 *
 */
public class HistoryActivity extends BaseFragmentActivity implements View.OnClickListener{
	private TabFragmentAdapter fragmentAdapter;
	private NavigationBar mNavBar;
	private RadioButton rb_1;
	private RadioButton rb_2;
	private RadioGroup rg_tab;
	private ViewPager viewPager;
	/** 当前fragment集合  **/
	public ArrayList<Fragment> fragments;

	/**
	 * Kept as a field so the clear action can tell this fragment to reload.
	 */
	private History1Fragment history1Fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		initWindows();
	}

	/**
	 * 初始化view
	 */
	private void findViews() {
		setContentView(R.layout.fragment_history);
		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		viewPager=(ViewPager) findViewById(R.id.viewPager);
		rg_tab =(RadioGroup) findViewById(R.id.rg_tab);
		rb_1 = (RadioButton) findViewById(R.id.rb_1);
		rb_2 = (RadioButton) findViewById(R.id.rb_2);

		fragments = new ArrayList<Fragment>();
		history1Fragment = new History1Fragment();
		fragments.add(history1Fragment);
		fragments.add(new History2Fragment());
		fragmentAdapter=new TabFragmentAdapter(getSupportFragmentManager(), fragments, null, this);
		viewPager.setAdapter(fragmentAdapter);
		// A limit of 2 covers both pages, so neither fragment is destroyed when the user switches
		// tabs.
		viewPager.setOffscreenPageLimit(2);

		rb_1.setOnClickListener(this);
		rb_2.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Page 0 enables the clear button; page 1 blanks and disables it.
				switch (position) {
				case 0:
					rg_tab.check(R.id.rb_1);
					mNavBar.setRightText("清空");
					mNavBar.setRightEnable(true);
					break;
				case 1:
					rg_tab.check(R.id.rb_2);
					mNavBar.setRightText("");
					mNavBar.setRightEnable(false);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 初始化标题
	 */
	private void initWindows() {
		// Looks up the same view findViews already stored, so the field is unchanged.
		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mNavBar.setTitle("观看历史");
		// Matches the first page, which is shown when the screen opens.
		mNavBar.setRightText("清空");
		mNavBar.setLeftImage(R.drawable.nav_back);
		mNavBar.setListener(new NavigationBar.NavigationListener() {
			
			@Override
			public void onButtonClick(int button) {
				// Button 1 is back; any other button value opens the confirmation, and only its
				// confirm click clears the stored history and refreshes the first fragment.
				if(button==1){
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}else{
					UiUtils.DialogEnquire(HistoryActivity.this, "确定要清空观看历史吗？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WatchHistoryApi.clearHistory();
							history1Fragment.updateHistory();
						}
					});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only moves the pager; onPageSelected then checks the radio and updates the clear button.
		switch (v.getId()) {
		case R.id.rb_1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_2:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
		
	}

}
