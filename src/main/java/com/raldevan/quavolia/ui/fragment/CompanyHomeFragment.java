/*
 * Shows a company profile. onCreateView inflates the layout and findWindow caches the text views
 * and a FlowLayout. setInfo then fills those views from a Company and adds one styled label per
 * Mark. setInfo uses the cached views, so it may only be called after onCreateView has run.
 */
package com.raldevan.quavolia.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevik.quavolia.network.entity.Company;
import com.drabevik.quavolia.network.entity.Mark;
import com.drabevik.quavolia.widgets.FlowLayout;
import com.drabevik.quavolia.R;

import java.util.List;

public class CompanyHomeFragment extends Fragment {

	private Context mContext;
	private View view;

	private TextView tv_brief;
	private TextView tv_scale;
	private TextView tv_fullname;
	private TextView tv_loc;
	private TextView tv_website;
	private FlowLayout flow_brief;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept so setInfo can construct the tag TextViews.
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_company_home, container, false);
		findWindow();
		return view;

	}

	public void findWindow() {
		tv_brief = (TextView) view.findViewById(R.id.tv_brief);
		tv_scale = (TextView) view.findViewById(R.id.tv_scale);
		tv_fullname = (TextView) view.findViewById(R.id.tv_fullname);
		tv_loc = (TextView) view.findViewById(R.id.tv_loc);
		tv_website = (TextView) view.findViewById(R.id.tv_website);
		flow_brief = (FlowLayout) view.findViewById(R.id.flow_brief);
	}

	/**************** 设置数据 ******************/
	public void setInfo(Company company) {
		tv_brief.setText(company.getIntroduce());
		tv_scale.setText(company.getScale());
		tv_fullname.setText(company.getFullname());
		tv_loc.setText(company.getLocation());
		tv_website.setText(company.getWebsite());
		List<Mark> marks = company.getMarks();
		// Null or empty marks add no labels. Labels are appended to whatever flow_brief already
		// holds, and nothing here removes earlier ones.
		if (marks != null && marks.size() != 0) {
			for (Mark mark : marks) {
				TextView tv = new TextView(mContext);
				tv.setText(mark.getValue());
				// The size is in sp, because setTextSize(float) defaults to that unit. The padding
				// below is in pixels and applies to the right edge only.
				tv.setTextSize(12);
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.shape_company_mark);
				tv.setPadding(0, 0, 10, 0);
				flow_brief.addView(tv);
			}
		}
	}

}
