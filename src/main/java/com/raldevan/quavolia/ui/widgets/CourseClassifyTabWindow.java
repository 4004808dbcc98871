/*
 * A drop-down popup for picking a course category in two levels: a grid of top-level types and a
 * grid of their sub-types. setCourseTypeItems fills the top grid. Tapping a type records its id
 * and title and refills the sub grid with a leading entry for the whole type, followed by that
 * type's sub-types. Tapping a sub-type reports the stored tag id, the sub-type id and the tag name
 * to the registered listener, then closes the window. The reported tag fields therefore always
 * hold the most recent top-level tap.
 */
package com.raldevan.quavolia.ui.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.raldevan.quavolia.network.entity.CourseTypeItem;
import com.raldevan.quavolia.network.entity.CoursesCTypes;
import com.raldevan.quavolia.ui.adapter.CourseSubTabAdapter;
import com.raldevan.quavolia.ui.adapter.CourseTabAdapter;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

public class CourseClassifyTabWindow extends PopupWindow {

    private CourseTabAdapter mAdapter;
    private CourseSubTabAdapter mSubAdapter;
    private MyGridView mCourseTagGridView;
    private MyGridView mCourseTagSubGridView;
    private Context mContext;
    /**
     * Selection state written by the two item-click handlers and read when a sub-type is reported.
     * It is not cleared on dismiss, so reopening the window keeps the last choice.
     */
    private String mCurrentTagName;
    private int mCurrentTagId;
    private int mCurrentSubTagId;
    private OnCourseWindowDismissListener mDismissListener = null;
    private List<CourseTypeItem> mCourseTypeItems;

    public interface OnCourseWindowDismissListener {
        void onCourseWindowDismiss(int tagId, int subTagId, String tagName);
    }

    public CourseClassifyTabWindow(Context context) {
        super(context);

        mContext = context;
        initWindow();
    }

    private void initWindow() {
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.window_course_classify, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable plus outside-touchable lets a touch outside the popup close it. On older
        // platform versions PopupWindow also needs the background drawable set below for outside
        // touches to work.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.drawerWindowAnim);

        mCourseTagGridView = (MyGridView) contentView.findViewById(R.id.gridview);
        mCourseTagSubGridView = (MyGridView) contentView.findViewById(R.id.gridview_sub);
        mAdapter = new CourseTabAdapter(mContext);
        mCourseTagGridView.setAdapter(mAdapter);

        mSubAdapter = new CourseSubTabAdapter(mContext);
        mCourseTagSubGridView.setAdapter(mSubAdapter);

        mCourseTagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setSelectPosition(position);
                CourseTypeItem courseTypeItem = (CourseTypeItem) parent.getItemAtPosition(position);
                mCurrentTagId = courseTypeItem.getId();
                mCurrentTagName = courseTypeItem.getTitle();

                // A synthetic first entry that carries the parent's own id with a fixed title.
                // Picking it reports the sub-tag id equal to the tag id; for example, tag 12 gives
                // (12, 12, name).
                CoursesCTypes coursesCTypes = new CoursesCTypes();
                coursesCTypes.setId(mCurrentTagId);
                coursesCTypes.setTitle("全部");

                List<CoursesCTypes> data = new ArrayList<>();

                // A type without sub-types still gets the one synthetic entry, so the sub grid
                // always has at least one item after a top-level tap.
                if (courseTypeItem.getCtypes() != null) {
                    data.addAll(courseTypeItem.getCtypes());
                    // Inserting at index 0 after addAll puts the synthetic entry ahead of the real
                    // sub-types.
                    data.add(0, coursesCTypes);
                    mSubAdapter.setListItems(data);
                } else {
                    data.add(0, coursesCTypes);
                    mSubAdapter.setListItems(data);
                }
            }
        });

        mCourseTagSubGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSubAdapter.setSelectPosition(position);
                CoursesCTypes coursesCTypes = (CoursesCTypes) parent.getItemAtPosition(position);
                mCurrentSubTagId = coursesCTypes.getId();
                // Reports before dismissing. A listener must be registered through
                // setOnWindowDismissListener before the sub grid is tapped.
                mDismissListener.onCourseWindowDismiss(mCurrentTagId, mCurrentSubTagId, mCurrentTagName);
                dismiss();
            }
        });

    }

    /**
     * Works as a toggle: it shows the popup below the anchor, or closes it if it is already
     * showing. The x offset is half the anchor's layout-param width; a fixed 200 px width gives
     * 100, while MATCH_PARENT (-1) halves to 0 by integer division.
     */
    public void showPopupWindow(View button) {

        if (!this.isShowing()) {
            showAsDropDown(button, button.getLayoutParams().width / 2, 0);
        } else {
            /** 已显示时再次点击则隐藏该PopupWindow */
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Refreshes only the top-level grid. The sub grid keeps its current contents until the next
     * top-level tap.
     */
    public void setCourseTypeItems(List<CourseTypeItem> listItems) {
        mCourseTypeItems = listItems;
        mAdapter.setListItems(listItems);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnWindowDismissListener(OnCourseWindowDismissListener listener) {
        mDismissListener = listener;
    }


}
