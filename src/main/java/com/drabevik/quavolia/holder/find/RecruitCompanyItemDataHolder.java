/*
 * Renders one company row: a logo, the name, an industry-and-scale line and a comma-separated list
 * of hot jobs. onCreateView inflates the row, fixes its height, stores the five child views in a
 * tagged ViewHolder and calls onUpdateView, which reads them back by index and binds a
 * RecruitCompany. Tapping the row opens GenericActivity with an Action that names
 * CompanyDetailFragment and carries the company id.
 */
package com.drabevik.quavolia.holder.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.fragment.find.recruit.CompanyDetailFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.RecruitCompany;

import java.util.ArrayList;

/**
 * 公司Item
 */

public class RecruitCompanyItemDataHolder extends DataHolder {

    public RecruitCompanyItemDataHolder(Object mData, int mHolderType) {
        super(mData, mHolderType);
    }


    @Override
    public View onCreateView(final Context context, int position, Object data) {

        View item = LayoutInflater.from(context).inflate(R.layout.layout_recruit_company_item, null);

        SimpleDraweeView ivIcon = (SimpleDraweeView) item.findViewById(R.id.ivIcon);

        TextView tvName = (TextView) item.findViewById(R.id.tvName);
        TextView tvType = (TextView) item.findViewById(R.id.tvType);
        TextView tvPosition = (TextView) item.findViewById(R.id.tvPosition);
        TextView tvPositionLabel = (TextView) item.findViewById(R.id.tvPositionLabel);

        int height = context.getResources().getDimensionPixelSize(R.dimen.layout_recruit_position_item_height);

        // Full width and a fixed height from resources; AbsListView.LayoutParams is the params
        // type an AbsListView parent works with.
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

        // The argument order fixes the indices that onUpdateView reads back, so the two must
        // change together.
        ViewHolder viewHolder = new ViewHolder(ivIcon, tvName, tvType, tvPosition, tvPositionLabel);
        item.setTag(viewHolder);
        // Called after setTag, because onUpdateView takes its views from the tag.
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {


        ViewHolder viewHolder = (ViewHolder) view.getTag();
        View[] params = viewHolder.getParams();
        SimpleDraweeView ivIcon = (SimpleDraweeView) params[0];

        TextView tvName = (TextView) params[1];
        TextView tvType = (TextView) params[2];
        TextView tvPosition = (TextView) params[3];
        TextView tvPositionLabel = (TextView) params[4];


        final RecruitCompany company = (RecruitCompany) data;


        FrescoUtil.showImg(ivIcon, company.picture);
        tvName.setText(company.name);


        // Industry and scale are joined with " | " only when both are present: industry A and
        // scale B give "A | B", scale alone gives "B", and neither gives an empty line.
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(company.industry)) {
            sb.append(company.industry);
        }

        if (!TextUtils.isEmpty(company.scale)) {
            if (!TextUtils.isEmpty(company.industry)) {
                sb.append(" | ");
            }

            sb.append(company.scale);
        }

        tvType.setText(sb.toString());

        ArrayList<String> hotJobs = company.hot_job;
        if (hotJobs != null && !hotJobs.isEmpty()) {
            StringBuilder sbJob = new StringBuilder();
            int jobSize = hotJobs.size();
            // A comma goes after every job except the last, so ["UI","PM","QA"] becomes
            // "UI,PM,QA".
            for (int i = 0; i < jobSize; i++) {
                String job = hotJobs.get(i);
                sbJob.append(job);
                if (i != jobSize - 1) {
                    sbJob.append(",");
                }
            }
            tvPosition.setText(sbJob.toString());
            tvPositionLabel.setVisibility(View.VISIBLE);
            tvPosition.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the label and list take up. The
            // fixed-height row therefore keeps its layout when the hot-job list is null or empty.
            tvPositionLabel.setVisibility(View.INVISIBLE);
            tvPosition.setVisibility(View.INVISIBLE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GenericActivity.class);
                // The Action names CompanyDetailFragment by its simple class name and carries
                // company.id under "id". It reaches GenericActivity with the title and style
                // extras, and the cast below requires context to be an Activity.
                Action action = new Action();
                action.type = CompanyDetailFragment.class.getSimpleName();
                action.put("id", company.id);

                intent.putExtra("android.intent.extra.TITLE_NAME", "公司详情");
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                intent.putExtra("android.intent.extra.ACTION", action);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition
                        (R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

    }



}
