/*
 * Renders one job posting row from a RecruitJobItem: company logo, job title with the search
 * keyword highlighted, company name, a joined info line and the salary. onCreateView inflates the
 * row, gives it a fixed height, stores its five child views in a ViewHolder tag and then binds
 * through onUpdateView, which reads them back by index. Tapping the row opens GenericActivity with
 * an Action that names JobDetailsFragment and carries the job id.
 */
package com.drabevik.quavolia.holder.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import com.drabevik.quavolia.fragment.find.recruit.JobDetailsFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.RecruitCompany;
import com.drabevik.quavolia.manager.entity.RecruitJobItem;

/**
 * 类说明 招聘数据
 */
public class RecruitPositionItemDataHolder extends DataHolder {

    public RecruitPositionItemDataHolder(Object mData, int mType) {
        super(mData, mType);
    }

    @Override
    public View onCreateView(Context mContext, int position, Object data) {
        View baseView = LayoutInflater.from(mContext).inflate(R.layout.layout_recruit_position_item, null);
        SimpleDraweeView ivIcon = (SimpleDraweeView) baseView.findViewById(R.id.ivIcon);
        TextView tvName = (TextView) baseView.findViewById(R.id.tvName);
        TextView tvCompany = (TextView) baseView.findViewById(R.id.tvCompany);
        TextView tvInfo = (TextView) baseView.findViewById(R.id.tvInfo);
        TextView tvSalary = (TextView) baseView.findViewById(R.id.tvSalary);


        // The row is inflated with a null parent, so the layout's own size is not applied; the
        // height is set here from a dimension resource instead.
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.layout_recruit_position_item_height);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        baseView.setLayoutParams(params);


        // Index order used by onUpdateView: 0 icon, 1 name, 2 company, 3 info, 4 salary.
        ViewHolder holder = new ViewHolder(ivIcon, tvName, tvCompany, tvInfo, tvSalary);
        baseView.setTag(holder);
        onUpdateView(mContext, position, baseView, data);
        return baseView;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {

        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        SimpleDraweeView ivIcon = (SimpleDraweeView) views[0];
        TextView tvName = (TextView) views[1];
        TextView tvCompany = (TextView) views[2];
        TextView tvInfo = (TextView) views[3];
        TextView tvSalary = (TextView) views[4];

        final RecruitJobItem item = (RecruitJobItem) data;
        RecruitCompany companyInfo = item.companyInfo;
        // Without company info the logo is left as it was, so a reused row may still show the
        // previous image.
        if (companyInfo != null) {
            FrescoUtil.showImg(ivIcon, companyInfo.picture);
        }

        if (!TextUtils.isEmpty(item.job)) {
            String lightName = item.job;
            // String.replace swaps every literal occurrence; for job "UI Designer UI" and keyword
            // "UI" both copies are wrapped in the font tag.
            if (!TextUtils.isEmpty(item.keyword) && item.job.contains(item.keyword)) {
                String replacement = item.keyword;
                // highlight the search keyword literally
                lightName = item.job.replace(item.keyword, "<font color='#ff5a00'>" + replacement + "</font>");
            }
            // The title is parsed as HTML even with no keyword, so markup inside the job text is
            // interpreted too.
            tvName.setText(Html.fromHtml(lightName));
        } else {
            tvName.setText("");
        }

        if (companyInfo != null && !TextUtils.isEmpty(companyInfo.name)) {
            tvCompany.setText(companyInfo.name);
        } else {
            tvCompany.setText("");
        }

        // Each present field is prefixed with the separator and the first one is removed below;
        // city "Shanghai" and education "Bachelor" give " | Shanghai | Bachelor" and then
        // "Shanghai | Bachelor".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(item.work_city)) {
            builder.append(" | ").append(item.work_city);
        }
        if (!TextUtils.isEmpty(item.education)) {
            builder.append(" | ").append(item.education);
        }
        if (!TextUtils.isEmpty(item.work_experience)) {
            builder.append(" | ").append(item.work_experience);
        }
        if (!TextUtils.isEmpty(item.type_of_job)) {
            builder.append(" | ").append(item.type_of_job);
        }

        // With every field empty the builder stays empty and the info text is cleared.
        if (builder.length() > 0) {
            String del = " | ";
            int indexOf = builder.indexOf(del);
            if (indexOf != -1) {
                builder = builder.delete(indexOf, indexOf + del.length());
            }
        }

        tvInfo.setText(builder.toString());

        // A missing salary shows a fixed fallback text instead of an empty label.
        if (!TextUtils.isEmpty(item.salary)) {
            tvSalary.setText(item.salary);
        } else {
            tvSalary.setText("面议");
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GenericActivity receives the fragment to show as the Action type, the job id
                // inside the Action, the job title as its title and the default style flag.
                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                action.type = JobDetailsFragment.class.getSimpleName();
                // The click handler captures item, so it must be re-created on every bind, as it
                // is here.
                action.put("id", item.id);
                intent.putExtra("android.intent.extra.TITLE_NAME", item.job);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                intent.putExtra("android.intent.extra.ACTION", action);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

    }
}
