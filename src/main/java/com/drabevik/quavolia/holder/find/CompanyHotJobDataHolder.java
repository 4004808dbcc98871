/*
 * Renders one job row. onCreateView inflates the row, stores its three TextViews in a ViewHolder
 * set as the view's tag, and hands binding to onUpdateView, which reads them back by index, so
 * both methods must agree on that order. onUpdateView casts data to RecruitJobItem and fills the
 * title, a pipe-joined summary line and the salary. It also attaches a click that opens
 * GenericActivity with a JobDetailsFragment action carrying the item's id.
 */
package com.drabevik.quavolia.holder.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.fragment.find.recruit.JobDetailsFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.RecruitJobItem;

public class CompanyHotJobDataHolder extends DataHolder {

    public CompanyHotJobDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(final Context context, final int position, final Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_company_hot_job, null);
        TextView textViewName = (TextView) view.findViewById(R.id.tvName);
        TextView textViewCompany = (TextView) view.findViewById(R.id.tvCompany);
        TextView textViewSalary = (TextView) view.findViewById(R.id.tvSalary);
        // The argument order name, company, salary fixes the indexes 0, 1 and 2 that onUpdateView
        // reads from getParams.
        ViewHolder viewHolder = new ViewHolder(textViewName, textViewCompany, textViewSalary);
        view.setTag(viewHolder);
        // Binding goes through onUpdateView so the first draw and any later rebind share one path.
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        View[] views = viewHolder.getParams();
        TextView tvName = (TextView) views[0];
        TextView tvCompany = (TextView) views[1];
        TextView tvSalary = (TextView) views[2];

        final RecruitJobItem item = (RecruitJobItem) data;

        // When job is empty the text is cleared.
        if (!TextUtils.isEmpty(item.job)) {
            tvName.setText(item.job);
        } else {
            tvName.setText("");
        }

        // Joins up to four fields with " | " only between non-empty parts. For example, an empty
        // work_city with education "BA" and type_of_job "Full" gives "BA | Full". If all four are
        // empty the result is "", which clears any old text.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(item.work_city)) {
            sb.append(item.work_city);
        }
        if (!TextUtils.isEmpty(item.education)) {
            // At this point only work_city can have been appended, so testing it is the same as
            // testing sb.length() > 0.
            if (!TextUtils.isEmpty(item.work_city)) {
                sb.append(" | ");
            }
            sb.append(item.education);
        }
        if (!TextUtils.isEmpty(item.work_experience)) {

            if (sb.length() > 0) {
                sb.append(" | ");
            }
            sb.append(item.work_experience);
        }
        if (!TextUtils.isEmpty(item.type_of_job)) {
            if (sb.length() > 0) {
                sb.append(" | ");
            }
            sb.append(item.type_of_job);
        }
        tvCompany.setText(sb.toString());

        if (!TextUtils.isEmpty(item.salary)) {
            tvSalary.setText(item.salary);
        } else {
            tvSalary.setText("");
        }

        // The listener is set again on every bind, so a reused view opens the item it currently
        // shows, captured through the final item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                action.type = JobDetailsFragment.class.getSimpleName();
                action.put("id", item.id);
                intent.putExtra("android.intent.extra.TITLE_NAME", item.job);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                intent.putExtra("android.intent.extra.ACTION", action);
                // The cast needs context to be an Activity. Any other Context throws
                // ClassCastException after startActivity has already run.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            }
        });
    }
}
