/*
 * Course category popup that shows a grid of course types supplied by setCourseTypeItems. Tapping
 * an item passes its position to the adapter, records the item's id and title, reports them to the
 * dismiss listener with a sub-tag id of 0, and then closes. Tapping the v_dismiss area closes the
 * window without reporting anything.
 */
package com.drabevik.quavolia.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.quavolia.model.entity.CourseTypeItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.CourseTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程-分类标签
 */
@SuppressLint("InflateParams")
public class CourseClassifyTabWindow extends PopupWindow {

    private Context mContext;
    private CourseTabAdapter mAdapter;
    private MyGridView mCourseTagGridView;
    /**
     * Id and title of the last tapped item, passed to the listener.
     */
    private int mCurrentTagId;
    private int mCurrentSubTagId;
    private String mCurrentTagName;
    private OnCourseWindowDismissListener mDismissListener = null;
    private List<CourseTypeItem> mCourseTypeItems = new ArrayList<>();

    public CourseClassifyTabWindow(Context context) {
        super(context);
        mContext = context;
        initWindow();
    }

    private void initWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.window_course_classify, null);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.drawerWindowAnim);

        mCourseTagGridView = (MyGridView) contentView.findViewById(R.id.gridview);
        mAdapter = new CourseTabAdapter(mContext);
        mCourseTagGridView.setAdapter(mAdapter);
        mCourseTagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                mAdapter.setSelectPosition(position);

                CourseTypeItem item = (CourseTypeItem) parent.getItemAtPosition(position);
                mCurrentTagId = item.getId();
                mCurrentTagName = item.getTitle();
                // The listener must be set beforehand; this window always reports 0 as the sub-tag
                // id.
                mDismissListener.onCourseWindowDismiss(mCurrentTagId, 0, mCurrentTagName);
                CourseClassifyTabWindow.this.dismiss();
            }
        });

        contentView.findViewById(R.id.v_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseClassifyTabWindow.this.dismiss();
            }
        });
    }

    public void showPopupWindow(View parent) {
        // The x offset is half the anchor's layout width: a 200-pixel width shifts the window 100
        // pixels right, while MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1. A second
        // call while showing closes the window instead.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The internal list is cleared first, so repeated calls replace items rather than append; the
     * adapter gets the caller's list itself.
     */
    public void setCourseTypeItems(List<CourseTypeItem> courseTypeItems) {
        mCourseTypeItems.clear();
        mCourseTypeItems.addAll(courseTypeItems);

        mAdapter.setListItems(courseTypeItems);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnWindowDismissListener(OnCourseWindowDismissListener listener) {
        mDismissListener = listener;
    }

    public interface OnCourseWindowDismissListener {
        void onCourseWindowDismiss(int tagId, int subTagId, String subTagName);
    }

}
