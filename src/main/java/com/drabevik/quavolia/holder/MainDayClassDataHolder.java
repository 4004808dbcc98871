/*
 * Renders a home-list row with a grid of courses and a refresh control that swaps in another batch
 * from the server. onCreateView builds the grid from the row's list of course items and stores the
 * last item's id as the tag on the refresh view. Tapping refresh starts a spinning animation whose
 * start callback calls action; action posts that id as last_id and, on a non-empty reply, replaces
 * the grid's holders and stores the new last id. getHolders turns each course into a child holder
 * that binds a cover, a name and a time-based label, and opens the course detail screen when
 * tapped.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.OrgHotCourseItem;
import com.quavolia.model.entity.org.RebateItem;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgCourseDetailActivity;
import com.drabevik.quavolia.manager.entity.EverydayCourseWrapper;
import com.drabevik.quavolia.utils.Tools;
import com.drabevik.quavolia.widgets.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainDayClassDataHolder extends DataHolder {

	public MainDayClassDataHolder(Object data, int type) {
		super(data, type);
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		// The data must be a list of course items with at least one element, because the last
		// element's id is read below.
		final ArrayList<OrgHotCourseItem> hotCourseItems = (ArrayList<OrgHotCourseItem>) data;
		View view = LayoutInflater.from(context).inflate(R.layout.layout_main_day_class_item, null);
		final View llRefresh = view.findViewById(R.id.llRefresh);
		final View ivRefresh = view.findViewById(R.id.ivRefresh);
		MyGridView gridView = (MyGridView) view.findViewById(R.id.gv);
		// The listeners below capture this adapter, so a refresh replaces the grid's holders in
		// place instead of building a new grid.
		final GenericAdapter adapter = new GenericAdapter(context);
		adapter.addDataHolders(getHolders(hotCourseItems));
		gridView.setAdapter(adapter);
		// The tag carries the paging cursor between refreshes: the id of the last course shown.
		// action reads it as last_id and replaces it after each reply that has data.
		llRefresh.setTag(hotCourseItems.get(hotCourseItems.size() - 1).id);
		llRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Animation operatingAnim = ivRefresh.getAnimation();
				// No animation on the icon means no refresh is running, so this tap starts one;
				// otherwise the tap cancels and clears the spin.
				if (operatingAnim == null) {
					operatingAnim = AnimationUtils.loadAnimation(context, R.anim.main_refresh_anim);
					operatingAnim.setInterpolator(new LinearInterpolator());
					ivRefresh.startAnimation(operatingAnim);
					operatingAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							// The request is sent from onAnimationStart, so it goes out once the
							// spin begins. Disabling the control blocks further taps until
							// onSuccess or onFaile enables it again.
							llRefresh.setEnabled(false);
							action(llRefresh, adapter, ivRefresh);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

						}
					});
				} else {
					operatingAnim.cancel();
					ivRefresh.clearAnimation();
				}
			}
		});
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {

	}
	
	private void action(final View llRefresh, final GenericAdapter adapter, final View ivRefresh) {
		String lastId = (String) llRefresh.getTag();
		String url = Config.MAIN_CHANGE_HOT_COURSE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("last_id", lastId);
		ApiUtils.doPost(url, params, EverydayCourseWrapper.class, new ApiListener<EverydayCourseWrapper>() {
			@Override
			public void onSuccess(EverydayCourseWrapper entityWrapper) {
				// Both callbacks enable the control and stop the spin. The grid and cursor change
				// only when the reply has data, so an empty or null list keeps the current courses
				// and last id.
				llRefresh.setEnabled(true);
				ivRefresh.clearAnimation();
				if (entityWrapper.data != null && !entityWrapper.data.isEmpty()) {
					List<OrgHotCourseItem> courseItems = entityWrapper.data;
					// Clearing first means the grid shows only the new batch rather than appending
					// it to the old one.
					adapter.clearDataHolders();
					adapter.addDataHolders(getHolders(courseItems));
					adapter.notifyDataSetChanged();
					String id = courseItems.get(courseItems.size() - 1).id;
					llRefresh.setTag(id);
				}
			}
			
			@Override
			public void onFaile() {
				llRefresh.setEnabled(true);
				ivRefresh.clearAnimation();
			}
		});
	}
	
	/**
	 * Creates one anonymous holder per course, in list order; an empty list gives an empty grid.
	 */
	private List<DataHolder> getHolders(List<OrgHotCourseItem> hotCourseItems) {
		List<DataHolder> holders = new ArrayList<DataHolder>();
		for (final OrgHotCourseItem hotCourseItem : hotCourseItems) {
			DataHolder holder = new DataHolder(hotCourseItem) {
				@Override
				public View onCreateView(Context context, int position, Object data) {
					View view = LayoutInflater.from(context).inflate(R.layout.layout_main_day_class_child_item, null);
					SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.ivIcon);
					TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);
					TextView tvName = (TextView) view.findViewById(R.id.tvName);
					// The three child views are kept in a ViewHolder tag so onUpdateView can
					// rebind a reused view without looking them up again; onCreateView calls
					// onUpdateView once to bind right away.
					ViewHolder holder = new ViewHolder(ivIcon, tvLabel, tvName);
					view.setTag(holder);
					onUpdateView(context, position, view, data);
					return view;
				}

				@Override
				public void onUpdateView(final Context context, int position, View view, Object data) {
					ViewHolder holder = (ViewHolder) view.getTag();
					View[] views = holder.getParams();
					SimpleDraweeView ivIcon = (SimpleDraweeView) views[0];
					TextView tvLabel = (TextView) views[1];
					TextView tvName = (TextView) views[2];
					final OrgHotCourseItem hotCourseItem = (OrgHotCourseItem) data;
					Resources res = context.getResources();
					// A random placeholder color is set before the cover image loads.
					Tools.setDefaultLoadImage(res, ivIcon, res.getDrawable(Tools.getRandomColor()));
					FrescoUtil.showImg(ivIcon,hotCourseItem.getCover_pic());
					if (!TextUtils.isEmpty(hotCourseItem.getCourse_name())) {
						tvName.setText(hotCourseItem.getCourse_name());
					} else {
						tvName.setText("");
					}
					// The default label holds unless rebate_info has a buy_end_time, read as
					// seconds (hence the ×1000), that is still in the future. Under 30 days left
					// picks the second label, under one day the third, and more than 30 days the
					// fourth. Example: an end time 12 hours ahead gives dur 43,200,000 ms, which
					// is ≤ 86,400,000, so the third label is used.
					String label = "免费试听";
					RebateItem rebate_info = hotCourseItem.rebate_info;
					if (rebate_info != null && !TextUtils.isEmpty(rebate_info.buy_end_time)) {
						long time = Long.parseLong(rebate_info.buy_end_time) * 1000;
						long curTime = System.currentTimeMillis();
						if (curTime < time) {
							long dur = time - curTime;
							// The 30L keeps this product in long, since 2,592,000,000 ms is larger
							// than the int maximum. The one-day product of 86,400,000 fits in an
							// int.
							if (dur <= 30L * 24 * 60 * 60 * 1000) {
								label  = "限时抢购";
								if (dur <= 24 * 60 * 60 * 1000) {
									label  = "今日特惠";
								}
							} else {
								label = "抵扣券";
							}
						} 
					}
					tvLabel.setText(label);
					// The listener is set again on every bind, so a reused view opens the course
					// it now shows.
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, OrgCourseDetailActivity.class);
							intent.putExtra("id", hotCourseItem.getId());
							context.startActivity(intent);
						}
					});
				}
			};
			holders.add(holder);
		}
		return holders;
	}
}
