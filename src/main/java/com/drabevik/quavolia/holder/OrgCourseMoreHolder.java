/*
 * Provides the collapsible row that reveals further courses. It shows a count taken from the
 * public moreSize field, which the caller sets, and holds the hidden courses as its data. Tapping
 * it replaces itself in the shared GenericAdapter with one OrgCourseItemHolder per hidden course.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.OrgCourse;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

public class OrgCourseMoreHolder extends DataHolder {
    private GenericAdapter mAdapter;
    /**
     * Read only for the label text, and not computed from the data list; a value of 3 gives
     * 查看其它3个课程.
     */
    public int moreSize;

    public OrgCourseMoreHolder(Object mDataBean, int mType, GenericAdapter adapter) {
        super(mDataBean, mType);
        mAdapter = adapter;
    }

    @Override
    public View onCreateView(final Context context, final int position, final Object data) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View convertView = mInflater.inflate(R.layout.layout_orgcourse_more_holder, null);

        TextView tvCourseNum = (TextView) convertView.findViewById(R.id.tvCourseNum);
        ViewHolder viewHolder = new ViewHolder(tvCourseNum);

        convertView.setTag(viewHolder);

        onUpdateView(context, position, convertView, data);
        return convertView;
    }

    @Override
    public void onUpdateView(Context context, final int position, View convertView, final Object data) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        View[] views = viewHolder.getParams();
        final TextView tvCourseNum = (TextView) views[0];

        // The data is cast to a course list without a check. A null or empty list means a tap only
        // removes this row.
        final ArrayList<OrgCourse> orgCourse = (ArrayList<OrgCourse>) data;

        StringBuffer sb = new StringBuffer();
        sb.append("查看其它").append(String.valueOf(moreSize)).append("个课程");

        tvCourseNum.setText(sb.toString());

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Expand the hidden courses in place of this "more" item
                if(orgCourse != null && !orgCourse.isEmpty()) {
                    List<DataHolder> holders = new ArrayList<DataHolder>();
                    // The index is looked up while this holder is still in the adapter, and the
                    // new items are inserted there, so the courses appear where the row was.
                    int position = mAdapter.queryDataHolder(OrgCourseMoreHolder.this);
                    int size = orgCourse.size();
                    for (int i=0; i<size; i++ ){
                        OrgCourse item = orgCourse.get(i);
                        // Every expanded course is created with view type 2.
                        holders.add(new OrgCourseItemHolder(item, 2));
                    }

                    mAdapter.addDataHolders(position, holders);
                }

                // Removal goes by reference, not by index, so it finds this holder even after the
                // insertion has shifted positions.
                mAdapter.removeDataHolder(OrgCourseMoreHolder.this);
            }
        });
    }
}
