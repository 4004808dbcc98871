/*
 * Shows the results of a search for the text passed as the fragment's argument, grouped into
 * organisation, university and course sections in that order. doBackgroundLoad stores the text in
 * content and fetches page 1. onCreateViewCompletely casts its result to OrgSearchList and fills a
 * plain, non-paging adapter through getHolders. Each section's more row carries content, so
 * doBackgroundLoad has to run before getHolders.
 */
package com.drabevik.quavolia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.model.entity.org.OrgHotCourseItem;
import com.quavolia.model.entity.org.OrgItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.MainSearchOrgDataHoder;
import com.drabevik.quavolia.holder.OrgSearchMoreDataHolder;
import com.drabevik.quavolia.holder.OrgSearchTitleDataHolder;
import com.drabevik.quavolia.holder.UniversityDataHolder;
import com.drabevik.quavolia.holder.org.OrgCouponCourseHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.OrgSearchList;
import com.drabevik.quavolia.manager.entity.University;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgHomeSearchFragment extends BaseLoadFragment {
	/**
	 * Set in doBackgroundLoad and copied into every section's more row.
	 */
	String content;

	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.org_university, null);
		// A plain ListView with a GenericAdapter, so all results appear at once with no paging.
		ListView lv = (ListView) view.findViewById(R.id.lv);
		GenericAdapter mAdapter = new GenericAdapter(getActivity(), 6);
		OrgSearchList orgSearchList = (OrgSearchList) result;
		lv.setAdapter(mAdapter);
		mAdapter.addDataHolders(getHolders(orgSearchList));
		return view;
	}
	@SuppressWarnings("unchecked")
	private List<DataHolder> getHolders(OrgSearchList orgSearchList) {

		
		List<DataHolder> holders = new ArrayList<DataHolder>();
		
		 ArrayList<OrgItem> org_list = orgSearchList.org_list;
		 ArrayList<University> university_list = orgSearchList.university_list;
		 ArrayList<OrgHotCourseItem> course_list = orgSearchList.course_list;

		if (org_list != null && !org_list.isEmpty()) {
			holders.add(new OrgSearchTitleDataHolder("机构", 0));
			for (OrgItem orgItem : org_list) {
				holders.add(new MainSearchOrgDataHoder(orgItem, 1));
			}
			OrgSearchMoreDataHolder searchMoreDataHolder = new OrgSearchMoreDataHolder(
					"Org", 2);
			searchMoreDataHolder.name=content;
			holders.add(searchMoreDataHolder);
		}
		if (university_list != null && !university_list.isEmpty()) {
			holders.add(new OrgSearchTitleDataHolder("大学", 0));
			for (University university : university_list) {
				holders.add(new UniversityDataHolder(university, 3));
			}
			OrgSearchMoreDataHolder searchMoreDataHolder = new OrgSearchMoreDataHolder(
					"University", 2);
			searchMoreDataHolder.name=content;
			holders.add(searchMoreDataHolder);
		}
		if (course_list != null && !course_list.isEmpty()) {
			holders.add(new OrgSearchTitleDataHolder("课程", 0));
			for (OrgHotCourseItem orgHotCourseItem : course_list) {
				holders.add(new OrgCouponCourseHolder(orgHotCourseItem, 4));
			}
			OrgSearchMoreDataHolder searchMoreDataHolder = new OrgSearchMoreDataHolder(
					"Course", 2);
			searchMoreDataHolder.name=content;
			holders.add(searchMoreDataHolder);
		}
		return holders;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		 // Cast to String, so the fragment's argument must be the query text.
		 content =(String) getSerializable();
		return NetManager.getOrgSearchList("1", null, content);
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
		// The empty page for a null result swaps in the search-miss icon and message, and tapping
		// anywhere on it calls refresh.
		View empryView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_empty_page, null);
		parent.addView(empryView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView no_content_refresh = (TextView) empryView.findViewById(R.id.no_content_description);
		ImageView no_content = (ImageView)empryView.findViewById(R.id.iv_no_content);
		no_content.setImageResource(R.drawable.ic_search_no);
		no_content_refresh.setText("没有找到您想要的内容哦~");
		no_content_refresh.setTextColor(Color.parseColor("#808080"));
		empryView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});
	}

}
