/*
 * Binds one course row that shows the course name and, when tapped, opens the course detail screen
 * with the course id. onCreateView caches the single name view in a ViewHolder tag and fixes the
 * row height from a dimension resource. It then calls onUpdateView, which also handles rebinds.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgCourseDetailActivity;
import com.drabevik.quavolia.manager.entity.UniversityOrg;

public class UniversityDetailOrgPackageDataHolder extends DataHolder{

    public UniversityDetailOrgPackageDataHolder(Object object) {
        super(object);
    }

    @Override
    public View onCreateView(final Context context,int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.org_university_detail_org_package,null);
        TextView tvName = (TextView)item.findViewById(R.id.tvName);
        ViewHolder holder = new ViewHolder(tvName);
        item.setTag(holder);
        int h = context.getResources().getDimensionPixelSize(R.dimen.org_university_detail_org_package_height);
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,h));
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // The name view is the only entry in the holder, so index 0 is the one set in
        // onCreateView.
        TextView tvName = (TextView)holder.getParams()[0];

        final UniversityOrg.CoursesList coursesList = (UniversityOrg.CoursesList) data;
        // An empty or null name is written as "" rather than skipped, so a rebound row does not
        // keep the previous course's name.
        if(!TextUtils.isEmpty(coursesList.course_name)){
            tvName.setText(coursesList.course_name);
        }
        else{
            tvName.setText("");
        }
        // The listener is replaced on every bind so that a tap always refers to the course
        // currently shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrgCourseDetailActivity.class);
                // The id is passed under the key "id" as whatever type the CoursesList field
                // holds.
                intent.putExtra("id", coursesList.id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getType() {
        // Type code 1, between the divider's 0 and the organization row's 2.
        return 1;
    }

}
