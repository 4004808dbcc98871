/*
 * Builds a tab bar from the course types returned by doBackgroundLoad and hosts one child
 * HomeCaseContentFragment below it. The child is found by the tag "HomeCaseContentFragment", so
 * that tag must be the same in the transaction and in both lookups. Choosing a tab or a sort
 * option changes the child's Action in place ("type_id" or "sort") and then calls its refresh().
 * The child starts with type_id "0" and an empty sort.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavolia.model.entity.CourseTypeItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.widgets.CourseSortTabWindow;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeVideoTabFragment extends BaseLoadFragment {

    private CourseSortTabWindow mSortTabWindow;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home_video_tab, null);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // The result is cast without a null check. An empty list gives an empty tab bar.
        final ArrayList<CourseTypeItem> items = (ArrayList<CourseTypeItem>) result;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            CourseTypeItem item = items.get(i);
            TabLayout.Tab tab = tabLayout.newTab().setText(item.title);
            // Tabs are added unselected, and the first one is selected before the listener is
            // attached. That first selection therefore never reaches onTabSelected, and the child
            // keeps its initial type_id "0".
            tabLayout.addTab(tab, false);
            if (i == 0) {
                tab.select();
            }
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (items != null && !items.isEmpty()) {
                    // Tab positions match list indexes because the tabs were added in list order.
                    CourseTypeItem item = items.get(position);
                    Fragment f = getChildFragmentManager().findFragmentByTag("HomeCaseContentFragment");
                    if (f != null) {
                        BaseFragment bf = (BaseFragment) f;
                        Action action = (Action) bf.getSerializable();
                        // The value is written into the child's own Action before refresh() is
                        // called on it.
                        action.put("type_id", String.valueOf(item.id));
                        bf.refresh();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

        // A popup offering sort choices; the one picked is stored as "sort" in the child's Action.
        mSortTabWindow = new CourseSortTabWindow(getActivity());
        mSortTabWindow.setOnSortSelectListener(new CourseSortTabWindow.OnSortSelectListener() {
            @Override
            public void onSortSelect(String sort, String sortName) {
                Fragment f = getChildFragmentManager().findFragmentByTag("HomeCaseContentFragment");
                if (f != null) {
                    BaseFragment bf = (BaseFragment) f;
                    ((Action) bf.getSerializable()).put("sort", sort);
                    bf.refresh();
                }
            }
        });
        View ll_down = view.findViewById(R.id.ll_down);
        final View topLine = view.findViewById(R.id.topLine);
        ll_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the top line view, not to the view that was clicked.
                mSortTabWindow.showPopupWindow(topLine);
            }
        });

        HomeCaseContentFragment f = new HomeCaseContentFragment();
        Action action = new Action();
        action.put("type_id", "0");
        action.put("sort", "");
        f.setSerializable(action);
        getChildFragmentManager().beginTransaction().replace(R.id.contentHomeCase, f, "HomeCaseContentFragment").commit();

        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        return NetManager.getVideoTabCourseType();
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }
}
