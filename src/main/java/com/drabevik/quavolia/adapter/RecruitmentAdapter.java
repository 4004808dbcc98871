/*
 * Shows Recruitment entries as expandable rows. Each row has a job title, a skills text, and a
 * FlowLayout of tags rebuilt on every bind: the salary first in orange, then the work city, then
 * each requirement value in grey. A thin grey divider sits between tags. pos records the single
 * expanded row, so at most one row shows its skills with a down arrow; the rest are collapsed with
 * a right arrow. Tapping a row toggles pos and refreshes the list.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.quavolia.hilistview.HiAdapter;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.network.entity.Recruitment;
import com.drabevik.quavolia.network.entity.Requirement;
import com.drabevik.quavolia.utils.DpUtils;
import com.drabevik.quavolia.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class RecruitmentAdapter extends HiAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Recruitment> list = new ArrayList<Recruitment>();
	/**
	 * -1 means no row is expanded. It stores an index, so after setList the same index stays
	 * expanded whatever entry now sits there.
	 */
	private int pos = -1;
	
	public RecruitmentAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setList(List<Recruitment> list) {
		// A null argument is ignored and the current rows are kept; otherwise the entries are
		// copied into the adapter's own list.
		if(list != null) {
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the internal list, so edits made through it do not trigger a refresh.
	 */
	public List<Recruitment> getList(){
		return this.list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_company_recruit_list, parent, false);
			holder = new ViewHolder(context);
			holder.cb_status = (ImageView) convertView.findViewById(R.id.item_recruit_status);
			holder.tv_job = (TextView) convertView.findViewById(R.id.item_recruit_job);
			holder.lyt_require = (FlowLayout) convertView.findViewById(R.id.item_recruit_requirement);
			holder.tv_skills = (TextView) convertView.findViewById(R.id.item_recruit_detail);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		Recruitment recruit = list.get(position);
		if(recruit != null) {
			//清除FlowLayout中的View
			holder.lyt_require.removeAllViewsInLayout();
			holder.tv_job.setText(recruit.getJob());
			holder.tv_skills.setText(recruit.getSkills());
			
			// Only the salary is passed with isFirst true, so it alone is orange and has no
			// leading divider. A salary, a city and two requirements give four labels and three
			// dividers.
			holder.addItem(recruit.getSalary(), true);
			holder.addItem(recruit.getWork_city(), false);
			
			List<Requirement> requires = recruit.getRequirement();
			if(requires != null && requires.size() > 0) {
				for (Requirement require : requires) {
					
					holder.addItem(require.getValue(), false);
				}
			}
			
		}
		
		// Expansion state is applied on every bind because a recycled row keeps the visibility and
		// arrow from its last position.
		if(pos == position) {
			holder.tv_skills.setVisibility(View.VISIBLE);
			holder.cb_status.setImageResource(R.drawable.arrow_down);
		}else {
			holder.tv_skills.setVisibility(View.GONE);
			holder.cb_status.setImageResource(R.drawable.arrow_right);
			
		}
		
		// The listener captures this position. Clicking the expanded row collapses it; clicking
		// any other row moves the expansion there. notifyDataSetChanged then rebinds the visible
		// rows so the old row collapses.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pos != position) {
					pos = position;
				}else {
					pos = -1;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Holds the Context so addItem can create tag and divider views for this row's FlowLayout.
	 */
	private class ViewHolder {
		ImageView cb_status;
		TextView tv_job;
		TextView tv_skills;
		FlowLayout lyt_require;
		Context context;
		
		public ViewHolder(Context context) {
			this.context = context;
		}
		
		/**
		 * Appends one tag to lyt_require. Unless isFirst is true, it first adds a 1 px wide grey
		 * divider, with height and margins from DpUtils.dip2px of 15 and 5.
		 */
		private void addItem(String value,boolean isFirst) {
			int height = DpUtils.dip2px(context, 15);
			int margin_h = DpUtils.dip2px(context, 5);
			
			if(!isFirst) {
				View v = new View(context);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, height);
				params.setMargins(margin_h, margin_h, margin_h, margin_h);
				v.setLayoutParams(params);
				v.setBackgroundColor(Color.parseColor("#999999"));
				lyt_require.addView(v);
			}
			
			TextView tv = new TextView(context);
			tv.setText(value);
			if(!isFirst) {
				tv.setTextColor(Color.parseColor("#999999"));
			}else {
				tv.setTextColor(Color.parseColor("#ffbd50"));
			}
			
			// setTextSize with a bare float is in scaled pixels (sp).
			tv.setTextSize(14f);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			lyt_require.addView(tv);
		}
	}
}
