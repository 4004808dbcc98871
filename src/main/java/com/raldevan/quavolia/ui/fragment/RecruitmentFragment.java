/*
 * Inflates the recruitment layout and looks up its pull-to-refresh list and empty-state view. It
 * implements IRecruitmentView with a setInfo callback that takes no action.
 */
package com.raldevan.quavolia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldevan.quavolia.mvp.iview.IRecruitmentView;
import com.raldevan.quavolia.network.entity.Company;
import com.drabevik.quavolia.R;

/**
 * 招聘信息
 */

public class RecruitmentFragment extends Fragment implements IRecruitmentView {

	private PullToRefreshListView lv_recruit;
	private LinearLayout lyt_empty;
	private View view;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_recruitment, container, false);
		findView();
		return view;
	}

	/**
	 * Must run after view is inflated; onCreateView calls it right after inflation.
	 */
	public void findView() {
		lv_recruit = (PullToRefreshListView) view.findViewById(R.id.lv_recruitment);
		lyt_empty = (LinearLayout) view.findViewById(R.id.no_content);
	}

	/**
	 * The company passed in is ignored.
	 */
	@Override
	public void setInfo(Company company) {
	}
}
