/*
 * Shows a course chapter header that expands and collapses its items inline in a GenericAdapter
 * list. onCreateView inflates the header, tags it with the title view, and calls onUpdateView.
 * onUpdateView sets the title and attaches a click listener. On a click, the listener inserts a
 * CourseOutlineVideoHolder for each item plus a HolderIntegiryLine right after the header, or
 * removes them again. The CourseOutline's isExpand flag records which state the list is in.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.CourseOutline;
import com.drabevik.quavolia.manager.entity.CourseOutlineItem;

import java.util.ArrayList;
import java.util.List;

public class CourseOutlineHolder extends DataHolder {
    public boolean status = true;
    /**
     * The list that receives the inserted and removed child holders, and the one this header
     * itself belongs to.
     */
    private GenericAdapter mAdapter;

    public CourseOutlineHolder(Object entity, int itemType,GenericAdapter adapter) {
        super(entity, itemType);

        mAdapter = adapter;
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_course_outline, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);


        ViewHolder holder = new ViewHolder(tvTitle);

        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;

    }

    @Override
    public void onUpdateView(final Context context, final int position, View convertView, Object data) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        View[] params = holder.getParams();

        TextView tvTitle = (TextView) params[0];


        final CourseOutline courseOutline = (CourseOutline) data;
        final ArrayList<CourseOutlineItem> data1 = courseOutline.data;

        // Builds "index. title". When title is empty the text view is left as it is.
        if (!TextUtils.isEmpty(courseOutline.title)) {
            StringBuilder stringBuilder = new StringBuilder(courseOutline.index);
            stringBuilder.append(". ");
            stringBuilder.append(courseOutline.title);
            tvTitle.setText(stringBuilder);
        }

        // position is captured at bind time and used as the header's place in the adapter when
        // inserting or removing children.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CourseOutlineItem> courseOutlineItems = courseOutline.data;
                // A chapter with null or no items ignores clicks, and its isExpand never changes.
                if (courseOutlineItems != null && !courseOutlineItems.isEmpty()) {

                    if (!courseOutline.isExpand) {


                        List<DataHolder> holders = new ArrayList<>();
                        int size = courseOutlineItems.size();
                        for (int i = 0; i < size; i++) {
                            CourseOutlineItem courseOutlineItem = courseOutlineItems.get(i);
                            // Each item gets a link back to its chapter before its holder is
                            // built.
                            courseOutlineItem.courseOutline = courseOutline;
                            CourseOutlineVideoHolder courseOutlineVideoHolder = new CourseOutlineVideoHolder(courseOutlineItem, 1);

                            // Only the last child gets status false, which makes
                            // CourseOutlineVideoHolder hide its divider line.
                            if (i == size - 1) {
                                courseOutlineVideoHolder.status = false;
                            } else {
                                courseOutlineVideoHolder.status = true;
                            }
                            holders.add(courseOutlineVideoHolder);
                        }

                        // A line holder of type 2 closes the expanded block after the item
                        // holders.
                        holders.add(new HolderIntegiryLine("",2));


                        // The children go directly below the header. For a header at position 4
                        // with three items, they occupy 5, 6 and 7, and the line holder takes 8.
                        mAdapter.addDataHolders(position + 1, holders);


                    } else {
                        // The range runs from position + 1 to position + 1 + data.size(), for
                        // example 5 to 8 for a header at 4 with three items.
                        mAdapter.removeDataHolders(position + 1, position + 1 + courseOutline.data.size());

                    }

                    // Flipped only after the list has changed, so the next click does the opposite
                    // operation.
                    courseOutline.isExpand = !courseOutline.isExpand;

                }

            }
        });

    }


}
