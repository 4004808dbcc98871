/*
 * Shows one organization promotion row with a title, a type image, and an optional divider line
 * and tag. The promotion's isShowListen flag, together with the caller-set isShowLine field,
 * chooses the layout. A listen item gets a fixed bundled image with the tag and line shown. Any
 * other item gets the promotion's own tag image, with the line shown only when isShowLine is set.
 * Tapping opens the organization screen for listen items; otherwise it passes a promotion deep
 * link to GotoPageUtil.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.Promotion;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;
import com.drabevik.quavolia.utils.GotoPageUtil;

public class OrgEventItemHolder extends DataHolder {

	/**
	 * Set by the owner before binding; it affects only rows whose promotion is not a listen item.
	 */
	public boolean isShowLine = false;

	public OrgEventItemHolder(Object mDataBean, int mType) {
		super(mDataBean, mType);
	}

	@Override
	public View onCreateView(Context context, final int position, final Object data) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View convertView = mInflater.inflate(R.layout.layout_org_event_item, null);
		View line = convertView.findViewById(R.id.line);
		ImageView ivTypeTag = (ImageView) convertView.findViewById(R.id.ivTypeTag);
		SimpleDraweeView ivType = (SimpleDraweeView) convertView.findViewById(R.id.ivType);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);

		ViewHolder viewHolder = new ViewHolder(line, ivTypeTag, ivType, tvContent);

		convertView.setTag(viewHolder);

		onUpdateView(context, position, convertView, data);
		return convertView;
	}

	@Override
	public void onUpdateView(final Context context, int position, View convertView, final Object data) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		View[] views = viewHolder.getParams();
		View line = views[0];
		ImageView ivTypeTag = (ImageView) views[1];
		SimpleDraweeView ivType = (SimpleDraweeView) views[2];
		TextView tvContent = (TextView) views[3];

		// Hidden first, and each branch below then sets it again explicitly.
		line.setVisibility(View.GONE);

		final Promotion promotion = (Promotion) data;

		// An empty title leaves tvContent untouched, so on a reused row the previous text stays.
		if (!TextUtils.isEmpty(promotion.title)) {
			tvContent.setText(promotion.title);
		}

		if (promotion.isShowListen) {
			ivTypeTag.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			ivType.setImageURI(Uri.parse("res://quavolia/2130837830"));
		} else if (isShowLine && !promotion.isShowListen) {
			line.setVisibility(View.VISIBLE);
			ivTypeTag.setVisibility(View.GONE);
			FrescoUtil.showImg(ivType, promotion.tag_url);
		} else {
			line.setVisibility(View.GONE);
			ivTypeTag.setVisibility(View.GONE);
			FrescoUtil.showImg(ivType, promotion.tag_url);

		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (promotion.isShowListen) {
					Intent intent = new Intent(context, OrgDetailActivity.class);
					intent.putExtra("orgId", promotion.orgId);
					context.startActivity(intent);
				} else {
					// The promotion id and organization id go into the link's id and oid query
					// parameters; "6" and the title are passed alongside to GotoPageUtil.
					String pId = String.valueOf(promotion.id);
					String orgId = String.valueOf(promotion.orgId);
					String link = "quavolia://promotion/detailinfo?id=" + pId + "&oid=" + orgId;
					GotoPageUtil.gotoPage(context, "6", link, promotion.title);
				}
			}

		});
	}
}
