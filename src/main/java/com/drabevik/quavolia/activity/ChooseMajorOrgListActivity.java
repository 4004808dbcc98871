/*
 * Shows a list fragment for one major under a title bar whose title opens a major picker. onCreate
 * reads an Action from the intent, takes its MainEntity and MainClassification, and puts a
 * synthetic "全部" entry with id "-1" at the front of the entity's freehand major list before
 * FragmentFactory builds the fragment from that same Action. When the picker reports a choice, the
 * title text and both fields are replaced. The same values are then written into the Action
 * returned by the hosted fragment before it is asked to refresh, so the fragment sees the
 * activity's current selection.
 */
package com.drabevik.quavolia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseFragment;
import com.drabevik.quavolia.fragment.FragmentFactory;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.MainClassification;
import com.drabevik.quavolia.manager.entity.MainEntity;
import com.drabevik.quavolia.widgets.MajorSelectWindows;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseMajorOrgListActivity extends BaseActivity2 {
	/**
	 * Callers must put an Action here that carries a non-null "MainEntity", because onCreate reads
	 * its freehand list without a check.
	 */
	public static final String EXTRA_ACTION = "android.intent.extra.ACTION";
	public static final String EXTRA_TITLE_NAME="android.intent.extra.TITLE_NAME";
	private MainClassification mainClassification;
	private MainEntity mainEntity;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choose_major_activity);
		final RelativeLayout rl_title=(RelativeLayout)findViewById(R.id.rl_title);
		final TextView tvTitle=(TextView)findViewById(R.id.tvTitle);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent=getIntent();
//        获取页面标题
		String titleName=intent.getStringExtra(EXTRA_TITLE_NAME);
		if (titleName!=null){
			tvTitle.setText(titleName);
		}
		Serializable serial = intent.getSerializableExtra(EXTRA_ACTION);
		Action action =(Action)serial;
		mainEntity=(MainEntity) action.get("MainEntity");
		mainClassification=(MainClassification) action.get("MainClassification");

		//添加手绘大类 全部
		MainClassification freehandTotalClassification =new MainClassification();
		// The "-1" id marks the all-majors entry; onSelect tests the same id to show a group name
		// instead of the entry's own value.
		freehandTotalClassification.value = "全部";
		freehandTotalClassification.id = "-1";
		//0 代表国内 1 代表手绘 2 代表留学
		freehandTotalClassification.special_type = "1";
		//在第一个位置添加 全部
		if (mainEntity.orgFreehandMajorList!=null){
			// The entry goes into the list held by the Action's MainEntity, so both the picker and
			// the fragment built from that Action see it.
			mainEntity.orgFreehandMajorList.add(0,freehandTotalClassification);
		}else{
			mainEntity.orgFreehandMajorList= new ArrayList<>();
			mainEntity.orgFreehandMajorList.add(freehandTotalClassification);
		}

//        添加fragment
		if (serial instanceof Action) {
			// Runs only on a fresh start; after recreation the fragment manager restores the
			// existing fragment, and adding again would stack a second one in genericLoginWrap.
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction().add(R.id.genericLoginWrap,
						FragmentFactory.createFragment((Action) serial)).commit();
			}
		}
//        点击显示popupWindow选择专业
		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new picker is built on every tap and seeded with the current fields, so it
				// opens on the last choice.
				MajorSelectWindows windows = new MajorSelectWindows(ChooseMajorOrgListActivity.this, mainEntity, mainClassification);
				windows.showPopupWindow(rl_title);
				/**
				 * 监听MajorSelectWindows选择事件，更新标题并刷新列表
				 */
				windows.setOnMajorSelectListener(new MajorSelectWindows.MajorSelectListener() {
					@Override
					public void onSelect(MainClassification result, MainEntity entity) {
						// Example: the freehand all entry (id "-1", special_type "1") sets the
						// title to "手绘", and type "2" sets "留学". A "-1" entry of any other type
						// leaves the title as it was, and every other id shows its value.
						if ("-1".equals(result.id)) {
							//0 代表国内 1 代表手绘 2 代表留学
							if ("1".equals(result.special_type)) {
								tvTitle.setText("手绘");
							} else if ("2".equals(result.special_type)) {
								tvTitle.setText("留学");
							}
						} else {
							tvTitle.setText(result.value);
						}
						mainClassification = result;
						mainEntity = entity;
						// With no fragment attached yet, only the title and the two fields change.
						Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.genericLoginWrap);
						if (fragment != null) {
							BaseFragment baseFragment = (BaseFragment) fragment;
							Action action = (Action) baseFragment.getSerializable();
							// These keys match the ones onCreate read, so the refresh works from
							// the new selection.
							action.put("MainClassification", mainClassification);
							action.put("MainEntity", mainEntity);
							baseFragment.refresh();
						}
					}
				});
			}
		});
	}


}
