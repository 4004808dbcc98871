/*
 * Hosts a category filter and a sort filter above a single HomeCaseContentFragment tagged
 * "ContentCategory". Both popup windows write into that child's Action (type_id or sort) and call
 * its refresh, so the child reloads with the new filter. The child starts with type_id "0" and an
 * empty sort. loadCaseCourseType fills the category window from the course type API, with an "全部"
 * entry of id 0 placed first, which matches the child's default type_id.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolia.model.api.CourseApi;
import com.quavolia.model.entity.CourseTypeItem;
import com.quavolia.model.entity.CoursesTypeWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.widgets.CourseClassifyTabWindow;
import com.drabevik.quavolia.widgets.CourseSortTabWindow;

import java.util.ArrayList;
import java.util.List;

public class HomeCaseFragment extends BaseFragment {
    private View llCategory;
    private View llSort;
    private TextView tvCategory;
    private TextView tvSort;
    private CourseClassifyTabWindow mClassifyTabWindow;
    private CourseSortTabWindow mSortTabWindow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home_case_fragment, null);

        llCategory = view.findViewById(R.id.llCategory);
        llSort = view.findViewById(R.id.llSort);
        tvCategory = (TextView) view.findViewById(R.id.tvCategory);
        tvSort = (TextView) view.findViewById(R.id.tvSort);

        // The click handlers use windows that are assigned further down; this works because clicks
        // only arrive after onCreateView returns.
        llCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClassifyTabWindow.showPopupWindow(llCategory);
            }
        });
        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortTabWindow.showPopupWindow(llSort);
            }
        });

        mClassifyTabWindow = new CourseClassifyTabWindow(getActivity());
        mClassifyTabWindow.setOnWindowDismissListener(new CourseClassifyTabWindow.OnCourseWindowDismissListener() {
            @Override
            public void onCourseWindowDismiss(int tagId, int subTagId, String tagName) {
                // A null name leaves the label unchanged, but the child still reloads with tagId.
                if (tagName != null){
                    tvCategory.setText(tagName);
                }
                // The child is looked up by its tag on each dismiss; showPage runs before any
                // popup can open, so the child is present by then.
                BaseFragment f = (BaseFragment) getChildFragmentManager().findFragmentByTag("ContentCategory");
                Action action = (Action) f.getSerializable();
                action.put("type_id", String.valueOf(tagId));
                f.refresh();
            }
        });

        mSortTabWindow = new CourseSortTabWindow(this.getActivity());
        mSortTabWindow.setOnSortSelectListener(new CourseSortTabWindow.OnSortSelectListener() {
            @Override
            public void onSortSelect(String sort, String sortName) {
                tvSort.setText(sortName);
                // Only sort changes here, and the chosen type_id in the Action is kept.
                BaseFragment f = (BaseFragment) getChildFragmentManager().findFragmentByTag("ContentCategory");
                Action action = (Action) f.getSerializable();
                action.put("sort", sort);
                f.refresh();
            }
        });

        showPage(1);
        loadCaseCourseType();
        return view;
    }

    private void showPage(int page) {
        FragmentManager fm = getChildFragmentManager();
        Fragment f = fm.findFragmentByTag("ContentCategory");
        // The tag check keeps the content fragment from being added twice when the view is
        // recreated.
        if (f == null) {
            HomeCaseContentFragment categoryFragment = new HomeCaseContentFragment();
            Action action = new Action();
            action.put("type_id", "0");
            action.put("sort", "");
            categoryFragment.setSerializable(action);
            fm.beginTransaction().add(R.id.contentCategory, categoryFragment, "ContentCategory").commit();

        }
    }

    private void loadCaseCourseType() {
        CourseApi.getCourseTypeList(new ApiListener<CoursesTypeWrapper>() {
            @Override
            public void onSuccess(CoursesTypeWrapper coursesTypeWrapper) {
                List<CourseTypeItem> list = new ArrayList<>();
                list.addAll(coursesTypeWrapper.getTypes());
                // Id 0 matches the default type_id "0", so "全部" stands for the unfiltered list.
                list.add(0 , new CourseTypeItem(0, "全部"));
                mClassifyTabWindow.setCourseTypeItems(list);
            }

            @Override
            public void onFaile() {

            }
        });
    }
}
