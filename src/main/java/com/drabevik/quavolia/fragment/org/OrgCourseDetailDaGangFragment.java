/*
 * Shows a course's outline as one flat list. doBackgroundLoad fetches the outline for the Action's
 * courseId. onCreateViewCompletely turns the list it receives into rows with getHolders and shows
 * them through a GenericAdapter. Each chapter becomes a header row, then one row per item, then a
 * separator row.
 */
package com.drabevik.quavolia.fragment.org;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.holder.CourseOutlineHolder;
import com.drabevik.quavolia.holder.CourseOutlineVideoHolder;
import com.drabevik.quavolia.holder.HolderIntegiryLine;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.CourseOutline;
import com.drabevik.quavolia.manager.entity.CourseOutlineItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgCourseDetailDaGangFragment extends BaseLoadFragment {


    private GenericAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable serializable, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_question_list, null);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        ArrayList<CourseOutline> courseOutline = (ArrayList<CourseOutline>) serializable;
        // The adapter must exist before getHolders runs, because each CourseOutlineHolder is given
        // mAdapter.
        mAdapter = new GenericAdapter(getActivity(), 10);
        mAdapter.addDataHolders(getHolders(courseOutline));
        lv.setAdapter(mAdapter);
        return view;
    }

    /**
     * Builds rows with view type 0 for a chapter header, 1 for an item and 2 for the separator.
     * Chapters are numbered from "1", and all of them start expanded. Example: two chapters with 3
     * and 0 items give header, item, item, item, line, header, line, and only the third item has
     * status false.
     */
    private List<DataHolder> getHolders(ArrayList<CourseOutline> courseOutlines) {
        List<DataHolder> holders = new ArrayList<>();
        for (int j = 0, outlineSize = courseOutlines.size(); j < outlineSize; j++) {
            CourseOutline courseOutline = courseOutlines.get(j);

            courseOutline.index = String.valueOf(j + 1);
            courseOutline.isExpand = true;
            holders.add(new CourseOutlineHolder(courseOutline, 0, mAdapter));


            ArrayList<CourseOutlineItem> courseOutlineItems = courseOutline.data;
            if (courseOutlineItems != null && !courseOutlineItems.isEmpty()) {
                for (int i = 0, size = courseOutlineItems.size(); i < size; i++) {
                    CourseOutlineItem courseOutlineItem = courseOutlineItems.get(i);
                    // Each item keeps a link back to its chapter.
                    courseOutlineItem.courseOutline = courseOutline;
                    CourseOutlineVideoHolder courseOutlineVideoHolder = new CourseOutlineVideoHolder(courseOutlineItem, 1);
                    // status is false only on the last item of a chapter and true on all the
                    // others.
                    if (i == size - 1) {
                        courseOutlineVideoHolder.status = false;
                    } else {
                        courseOutlineVideoHolder.status = true;
                    }
                    holders.add(courseOutlineVideoHolder);
                }
            }

            // Added after every chapter, including one whose data is null or empty.
            holders.add(new HolderIntegiryLine("", 2));

        }
        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        Action action = (Action) getSerializable();
        String courseId = action.getString("courseId");
        return NetManager.getCourseOutLine(courseId);
    }

    /**
     * Nothing is added to parent when the result is null, so no empty-page view appears.
     */
    @Override
    protected void onResultIsNull(LinearLayout parent) {
    }

}
