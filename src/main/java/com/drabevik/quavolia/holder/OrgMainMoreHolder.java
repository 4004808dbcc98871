/*
 * Builds the "more" row for an organisation in the list. onCreateView inflates the row, packs its
 * two views into a ViewHolder tag, and then delegates to onUpdateView. onUpdateView unpacks the
 * views in the same order and fills them from an OrgItem. Tapping the row opens OrgDetailActivity
 * for that organisation.
 */
package com.drabevik.quavolia.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.OrgItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;

/**
 * 机构列表中返利超过两条时的"更多"行：显示其余返利的条数，点击进入机构详情查看全部
 */
public class OrgMainMoreHolder extends DataHolder {

    public OrgMainMoreHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        // The row is inflated with no parent.
        View item = LayoutInflater.from(context).inflate(R.layout.layout_org_main_course_more, null);
        TextView tvContent = (TextView) item.findViewById(R.id.tvContent);
        ImageView ivStatus = (ImageView) item.findViewById(R.id.ivStatus);
        ViewHolder viewHolder = new ViewHolder(tvContent, ivStatus);
        item.setTag(viewHolder);
        // Binding runs on creation too, so a new row is filled right away rather than waiting for
        // the first update.
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // The order matches the ViewHolder constructor in onCreateView: index 0 is the TextView
        // and index 1 is the ImageView.
        View[] views = viewHolder.getParams();
        TextView tvContent = (TextView) views[0];
        ImageView ivStatus = (ImageView) views[1];
        final OrgItem item = (OrgItem) data;
        // The list shows the first two rebates; this row counts the rest, e.g. 5 gives 3.
        int more = item.rebate_list == null ? 0 : item.rebate_list.size() - 2;
        tvContent.setText("查看其它" + more + "个返利");
        ivStatus.setImageResource(R.drawable.btn_org_course_down);
        // The listener is replaced on each bind, so it always opens the item currently bound to
        // this row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be an Activity, because the click handler casts it to call
                // overridePendingTransition.
                Intent intent = new Intent(context, OrgDetailActivity.class);
                // OrgDetailActivity reads these values from the extras "orgId" and "apply_num".
                intent.putExtra("orgId", item.getId());
                intent.putExtra("apply_num", item.getEnrollCount());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }
}
