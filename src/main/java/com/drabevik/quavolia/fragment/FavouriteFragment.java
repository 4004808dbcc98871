/*
 * Hosts five favourite tabs, each with a header row, a text label, an underline and its own
 * FrameLayout container. curPage holds the selected tab from 1 to 5. Every header click sets
 * curPage and calls showPage, which restyles all five headers, shows only the selected container
 * and adds that tab's child fragment the first time it is opened. Child fragments are looked up by
 * tag in the child FragmentManager, so each tab's fragment is created once and kept, hidden with
 * its container, while another tab is shown.
 */
package com.drabevik.quavolia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;

public class FavouriteFragment extends BaseFragment{
	
	/**
	 * Root view, inflated in onCreateView and returned from it.
	 */
	private View view;
	
	/**
	 * One container per tab; showPage keeps exactly one of them VISIBLE.
	 */
	private FrameLayout contentVideo,contentArticle,contentOrg,contentUniversity,contentCourse;
	private View llVideo,llArticle,llOrg,llUniversity,llCourse,videoLine,articleLine,orgLine,courseLine,universityLine;
	private TextView tvVideo,tvArticle,tvOrg,tvUniversity,tvCourse;
	/**
	 * The selected tab: 1 is the video container holding FavouriteCaseFragment, then 2 article, 3
	 * org, 4 university and 5 course. It starts at 1, so the first showPage opens the video tab.
	 */
	private int curPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_favourite, null);
		
		contentVideo=(FrameLayout) view.findViewById(R.id.contentVideo);
		contentArticle=(FrameLayout) view.findViewById(R.id.contentArticle);
		contentOrg=(FrameLayout) view.findViewById(R.id.contentOrg);
		contentUniversity=(FrameLayout) view.findViewById(R.id.contentUniversity);
		contentCourse=(FrameLayout) view.findViewById(R.id.contentCourse);
		llVideo=view.findViewById(R.id.llVideo);
		llArticle=view.findViewById(R.id.llArticle);
		llOrg=view.findViewById(R.id.llOrg);
		llUniversity=view.findViewById(R.id.llUniversity);
		llCourse=view.findViewById(R.id.llCourse);
		tvVideo=(TextView) view.findViewById(R.id.tvVideo);
		tvArticle=(TextView) view.findViewById(R.id.tvArticle);
		tvOrg=(TextView) view.findViewById(R.id.tvOrg);
		tvUniversity=(TextView) view.findViewById(R.id.tvUniversity);
		tvCourse=(TextView) view.findViewById(R.id.tvCourse);
		videoLine=view.findViewById(R.id.videoLine);
		articleLine=view.findViewById(R.id.articleLine);
		orgLine=view.findViewById(R.id.orgLine);
		universityLine=view.findViewById(R.id.universityLine);
		courseLine=view.findViewById(R.id.courseLine);
		
		// Each header only sets curPage and calls showPage; all view and fragment changes happen
		// there.
		llVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curPage=1;
				showPage();
			}
		});
		llArticle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curPage=2;
				showPage();
			}
		});
		llOrg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curPage=3;
				showPage();
			}
		});
		llUniversity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curPage=4;
				showPage();
			}
		});
		llCourse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curPage=5;
				showPage();
			}
		});
		// Shows the tab that curPage names (1 on first creation) before the view is returned.
		showPage();
		return view;
	}

	private void showPage(){
		// The child fragment manager, so the tab fragments belong to this fragment and can be
		// found again by tag after their first add.
		FragmentManager fm = getChildFragmentManager();
		Fragment f = null;
		// Each branch sets every header, not just the selected one. Switching from any tab
		// therefore leaves one label at #212121 and the rest at #808080, one underline VISIBLE and
		// one container VISIBLE. A curPage outside 1 to 5 matches no branch and changes nothing.
		if(curPage == 1){
			tvVideo.setTextColor(Color.parseColor("#212121"));
			tvArticle.setTextColor(Color.parseColor("#808080"));
			tvOrg.setTextColor(Color.parseColor("#808080"));
			tvUniversity.setTextColor(Color.parseColor("#808080"));
			tvCourse.setTextColor(Color.parseColor("#808080"));
			// Underlines use INVISIBLE, which keeps their layout space, while the containers below
			// use GONE, which removes it.
			videoLine.setVisibility(View.VISIBLE);
			articleLine.setVisibility(View.INVISIBLE);
			orgLine.setVisibility(View.INVISIBLE);
			courseLine.setVisibility(View.INVISIBLE);
			universityLine.setVisibility(View.INVISIBLE);

			contentVideo.setVisibility(View.VISIBLE);
			contentArticle.setVisibility(View.GONE);
			contentOrg.setVisibility(View.GONE);
			contentUniversity.setVisibility(View.GONE);
			contentCourse.setVisibility(View.GONE);
			// FavouriteCaseFragment is added to contentVideo only when no fragment with this tag
			// exists. Later visits reuse it, so its loaded list survives tab switches.
			f = fm.findFragmentByTag("FavouriteCaseFragment");
			if (f == null) {
				FavouriteCaseFragment fragment = new FavouriteCaseFragment();
				fm.beginTransaction().add(R.id.contentVideo, fragment, "FavouriteCaseFragment").commit();
			}
			
		}else if(curPage == 2){
			tvVideo.setTextColor(Color.parseColor("#808080"));
			tvArticle.setTextColor(Color.parseColor("#212121"));
			tvOrg.setTextColor(Color.parseColor("#808080"));
			tvUniversity.setTextColor(Color.parseColor("#808080"));
			tvCourse.setTextColor(Color.parseColor("#808080"));
			videoLine.setVisibility(View.INVISIBLE);
			articleLine.setVisibility(View.VISIBLE);
			orgLine.setVisibility(View.INVISIBLE);
			courseLine.setVisibility(View.INVISIBLE);
			universityLine.setVisibility(View.INVISIBLE);

			contentVideo.setVisibility(View.GONE);
			contentArticle.setVisibility(View.VISIBLE);
			contentOrg.setVisibility(View.GONE);
			contentUniversity.setVisibility(View.GONE);
			contentCourse.setVisibility(View.GONE);
			// The same lazy add as the video tab, placing FavouriteArticleFragment in
			// contentArticle.
			f = fm.findFragmentByTag("FavouriteArticleFragment");
			if (f == null) {
				FavouriteArticleFragment fragment = new FavouriteArticleFragment();
				fm.beginTransaction().add(R.id.contentArticle, fragment, "FavouriteArticleFragment").commit();
			}
			
		}else if(curPage == 3){
			tvVideo.setTextColor(Color.parseColor("#808080"));
			tvArticle.setTextColor(Color.parseColor("#808080"));
			tvOrg.setTextColor(Color.parseColor("#212121"));
			tvUniversity.setTextColor(Color.parseColor("#808080"));
			tvCourse.setTextColor(Color.parseColor("#808080"));
			videoLine.setVisibility(View.INVISIBLE);
			articleLine.setVisibility(View.INVISIBLE);
			orgLine.setVisibility(View.VISIBLE);
			courseLine.setVisibility(View.INVISIBLE);
			universityLine.setVisibility(View.INVISIBLE);

			contentVideo.setVisibility(View.GONE);
			contentArticle.setVisibility(View.GONE);
			contentOrg.setVisibility(View.VISIBLE);
			contentUniversity.setVisibility(View.GONE);
			contentCourse.setVisibility(View.GONE);
			// The same lazy add, placing FavouriteOrgFragment in contentOrg.
			f = fm.findFragmentByTag("FavouriteOrgFragment");
			if (f == null) {
				FavouriteOrgFragment fragment = new FavouriteOrgFragment();
				fm.beginTransaction().add(R.id.contentOrg, fragment, "FavouriteOrgFragment").commit();
			}
			
		}else if(curPage == 4){
			tvVideo.setTextColor(Color.parseColor("#808080"));
			tvArticle.setTextColor(Color.parseColor("#808080"));
			tvOrg.setTextColor(Color.parseColor("#808080"));
			tvUniversity.setTextColor(Color.parseColor("#212121"));
			tvCourse.setTextColor(Color.parseColor("#808080"));
			videoLine.setVisibility(View.INVISIBLE);
			articleLine.setVisibility(View.INVISIBLE);
			orgLine.setVisibility(View.INVISIBLE);
			courseLine.setVisibility(View.INVISIBLE);
			universityLine.setVisibility(View.VISIBLE);

			contentVideo.setVisibility(View.GONE);
			contentArticle.setVisibility(View.GONE);
			contentOrg.setVisibility(View.GONE);
			contentUniversity.setVisibility(View.VISIBLE);
			contentCourse.setVisibility(View.GONE);
			// The same lazy add, placing FavouriteUniversityFragment in contentUniversity.
			f = fm.findFragmentByTag("FavouriteUniversityFragment");
			if (f == null) {
				FavouriteUniversityFragment fragment = new FavouriteUniversityFragment();
				fm.beginTransaction().add(R.id.contentUniversity, fragment, "FavouriteUniversityFragment").commit();
			}
			
		}else if(curPage == 5){
			tvVideo.setTextColor(Color.parseColor("#808080"));
			tvArticle.setTextColor(Color.parseColor("#808080"));
			tvOrg.setTextColor(Color.parseColor("#808080"));
			tvUniversity.setTextColor(Color.parseColor("#808080"));
			tvCourse.setTextColor(Color.parseColor("#212121"));
			videoLine.setVisibility(View.INVISIBLE);
			articleLine.setVisibility(View.INVISIBLE);
			orgLine.setVisibility(View.INVISIBLE);
			courseLine.setVisibility(View.VISIBLE);
			universityLine.setVisibility(View.INVISIBLE);

			contentVideo.setVisibility(View.GONE);
			contentArticle.setVisibility(View.GONE);
			contentOrg.setVisibility(View.GONE);
			contentUniversity.setVisibility(View.GONE);
			contentCourse.setVisibility(View.VISIBLE);
			// The same lazy add, placing FavouriteCourseFragment in contentCourse; it is created
			// on the first visit to tab 5 and kept afterwards.
			f = fm.findFragmentByTag("FavouriteCourseFragment");
			if (f == null) {
				FavouriteCourseFragment fragment = new FavouriteCourseFragment();
				fm.beginTransaction().add(R.id.contentCourse, fragment, "FavouriteCourseFragment").commit();
			}
			
		}
	}
}
