/*
 * Binds one organization entry in a list in one of two modes, chosen by the public type field.
 * "Major" shows a listen-preview badge and a distance in kilometres. Any other value shows a rank,
 * as a medal for the first three places or as a number after that. Both modes also load the logo,
 * the name, certification badges worked out from the authentication list, and advantage tags in a
 * FlowLayout. onCreateView caches nine views in a ViewHolder and defers to onUpdateView; tapping
 * the row opens the organization detail screen with a slide transition.
 */
package com.drabevik.quavolia.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.OrgItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;
import com.drabevik.quavolia.widgets.FlowLayout;

import java.util.List;

public class OrgItemHolder extends DataHolder {

    /**
     * Compared against "Major" on every bind; null or any other value selects ranking mode.
     */
    public String type;

    public OrgItemHolder(Object data, int itemType) {
		super(data, itemType);
	}

	@Override
	public View onCreateView(final Context context, final int position, final Object data) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View convertView = mInflater.inflate(R.layout.layout_org_item, null);

		SimpleDraweeView item_org_photo = (SimpleDraweeView) convertView.findViewById(R.id.item_org_photo);
		ImageView ivHei = (ImageView) convertView.findViewById(R.id.ivHei);
		ImageView ivIntegrity = (ImageView) convertView.findViewById(R.id.ivIntegrity);
		TextView org_name = (TextView) convertView.findViewById(R.id.org_name);
		TextView org_ranking = (TextView) convertView.findViewById(R.id.org_ranking);
		ImageView ivPreview = (ImageView) convertView.findViewById(R.id.ivPreview);
		FlowLayout flowMerit = (FlowLayout) convertView.findViewById(R.id.flowMerit);
		TextView tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
		ImageView iv_org_ranking = (ImageView) convertView.findViewById(R.id.iv_org_ranking);
		flowMerit.isShowOne = true;

		// The argument order defines views[0] to views[8] in onUpdateView.
		ViewHolder viewHolder = new ViewHolder(item_org_photo, ivHei, ivIntegrity, org_name, org_ranking, ivPreview,
				flowMerit, tvDistance, iv_org_ranking);

		convertView.setTag(viewHolder);

		onUpdateView(context, position, convertView, data);
		return convertView;
	}

	@Override
	public void onUpdateView(final Context context, final int position, View convertView, final Object data) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		View[] views = viewHolder.getParams();
		SimpleDraweeView item_org_photo = (SimpleDraweeView) views[0];
		ImageView ivHei = (ImageView) views[1];
		ImageView ivIntegrity = (ImageView) views[2];
		TextView org_name = (TextView) views[3];
		TextView org_ranking = (TextView) views[4];
		ImageView ivPreview = (ImageView) views[5];
		FlowLayout flowMerit = (FlowLayout) views[6];
		TextView tvDistance = (TextView) views[7];
		ImageView iv_org_ranking = (ImageView) views[8];

		final OrgItem orgItem = (OrgItem) data;
		FrescoUtil.showImg(item_org_photo, orgItem.getLogo());

		if (!TextUtils.isEmpty(orgItem.getName())) {
			org_name.setText(orgItem.getName());
		}

		// Both flags are worked out over the whole list before any view changes, so both badges
		// are set to visible or gone on every bind. An entry counts only when the organization has
		// light_authentication 1 and the entry has a picture URL and default_display 1. Then
		// quavolia_add_v selects ivHei; otherwise an entry named 诚信机构 selects ivIntegrity. With a
		// null or empty list, both badges stay hidden.
		List<OrgItem.OrgInfo> list = orgItem.getAuthenticationInfo();
        boolean isShowHeiIcon = false;
        boolean isShowChenIcon = false;
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				OrgItem.OrgInfo info = list.get(i);
				if (orgItem.getLight_authentication() == 1) {
					if (!TextUtils.isEmpty(info.getTag_pic_url()) && info.getDefault_display() == 1) {
						if (info.isQuavolia_add_v()) {
                            isShowHeiIcon = true;
						} else if("诚信机构".equals(info.getName())) {
                            isShowChenIcon = true;
						}
					}
				}

			}
		}

        if (isShowChenIcon) {
            ivIntegrity.setVisibility(View.VISIBLE);
        } else {
            ivIntegrity.setVisibility(View.GONE);
        }

        if (isShowHeiIcon) {
            ivHei.setVisibility(View.VISIBLE);
        } else {
            ivHei.setVisibility(View.GONE);
        }

		// Cleared first so that rebinding does not add to the previous row's tags.
		flowMerit.removeAllViews();
		if (!TextUtils.isEmpty(orgItem.advantage)) {
			// Tags are split on #, and each tag is cut at its last newline: for A, a newline, then
			// B#C, the tags are A and C. A tag without a newline is kept whole.
			String[] advantages = orgItem.advantage.split("#");
			for (String advantage : advantages) {
				TextView tvAdvantage = (TextView) LayoutInflater.from(context).inflate(R.layout.view_light_advantage, flowMerit, false);

				int pos = advantage.lastIndexOf("\n");
				if (pos != -1) {
					advantage = advantage.substring(0, pos);
				}

				tvAdvantage.setText(advantage);
				flowMerit.addView(tvAdvantage);
			}
		} else {
			// Without advantages the distance view is hidden here; Major mode below may show it
			// again.
			tvDistance.setVisibility(View.GONE);
		}

		if ("Major".equals(type)) {
			iv_org_ranking.setVisibility(View.GONE);
			org_ranking.setVisibility(View.GONE);
			// The preview badge appears only when is_listen_preview is exactly 1.
			if (orgItem.is_listen_preview == 1) {
				ivPreview.setVisibility(View.VISIBLE);
			} else {
				ivPreview.setVisibility(View.GONE);
			}

			tvDistance.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(orgItem.distance)) {
				try {
					// distance is in metres; show kilometres with one decimal
					long longDis = Long.parseLong(orgItem.distance);
					// The distance in metres is rounded to the nearest hundred and shown in
					// kilometres: 1234 gives 12.34, which rounds to 12 and divides by 10 to 1.2,
					// so the label is 1.2km. A non-numeric distance throws inside the try, and the
					// label stays hidden because it was set GONE just above.
					double dis = (Math.round(longDis / (double) 100)) / 10d;
					StringBuffer sb = new StringBuffer();
					sb.append(dis).append("km");
					tvDistance.setText(sb.toString());
					tvDistance.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			ivPreview.setVisibility(View.GONE);
			tvDistance.setVisibility(View.GONE);
			// Positions are zero-based: 0, 1 and 2 show the first, second and third medal
			// drawables and hide the text rank.
			if (orgItem.getPosition() == 0) {
				iv_org_ranking.setBackgroundResource(R.drawable.ic_org_first);
				org_ranking.setVisibility(View.GONE);
				iv_org_ranking.setVisibility(View.VISIBLE);
			}

			if (orgItem.getPosition() == 1) {
				iv_org_ranking.setBackgroundResource(R.drawable.ic_org_second);
				org_ranking.setVisibility(View.GONE);
				iv_org_ranking.setVisibility(View.VISIBLE);
			}

			if (orgItem.getPosition() == 2) {
				iv_org_ranking.setBackgroundResource(R.drawable.ic_org_thirdly);
				org_ranking.setVisibility(View.GONE);
				iv_org_ranking.setVisibility(View.VISIBLE);
			}

			if (orgItem.getPosition() > 2) {
				// This evaluates left to right as int addition and then string concatenation, so
				// position 5 shows "6.".
				org_ranking.setText(orgItem.getPosition() + 1 + ".");
				iv_org_ranking.setVisibility(View.GONE);
				org_ranking.setVisibility(View.VISIBLE);
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrgDetailActivity.class);
				// apply_num carries the organization's enrol count.
				intent.putExtra("orgId", orgItem.getId());
				intent.putExtra("apply_num", orgItem.getEnrollCount());
				// The transition call that follows casts the context to Activity, so this holder
				// must be bound with an Activity context.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}

		});
	}
}
