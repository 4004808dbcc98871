/*
 * Shows the home article area as a scrollable row of type tabs over three stacked containers, one
 * of which is visible at a time. doBackgroundLoad fetches the server's tab types, and initData
 * merges them with the tabs saved in HomeTabWindow into a chosen list and an unchosen list. setTab
 * builds the tabs from a list and stores that list as the TabLayout's tag; the tab listener reads
 * the tag, saves the picked id under "selected_type" and calls showPage. showPage maps id -1, id
 * -100 and every other id to a recommend, case or other child fragment, creating each once by tag.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quavolia.model.entity.CourseTypeItem;
import com.quavolia.model.entity.response.MainFlowTypeResp;
import com.quavolia.model.utils.PrefUtil;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.widgets.HomeTabWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.EventBus;

public class HomeArticleTabFragment extends BaseLoadFragment {
    private TabLayout tabLayout;
    /**
     * Only one of these is VISIBLE after showPage: -1 shows contentRecommend, -100 shows
     * contentCase, and any other id shows contentOther.
     */
    private FrameLayout contentRecommend, contentCase, contentOther;

    /**
     * Holds the locally saved tab choices and receives the chosen and unchosen lists; it must
     * exist before init and initData, which both use it.
     */
    private HomeTabWindow forumTabWindow;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home_article_tab, null);

        // Created before init(view), because init attaches the dismiss listener to this window.
        forumTabWindow = new HomeTabWindow(this.getActivity());
        // Registration here is paired with unregister in onDestroyView, so each created view
        // registers once and unregisters once.
        EventBus.getDefault().register(this);
        init(view);

        initData((MainFlowTypeResp) result);

        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        return NetManager.getHomeTabs();
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
    }

    /**
     * Example: server tabs [5, 7, 9] and saved tabs [-1, 7, -2] become chosen [7] and unchosen [5,
     * 9], and the final tab row is [-1 推荐, 7, -2 其他].
     */
    private void initData(MainFlowTypeResp reslut) {
        List<CourseTypeItem> courseTypeItems = reslut.getData();
        List<CourseTypeItem> choiceItems = forumTabWindow.getLocalTabs();
        List<CourseTypeItem> noChoiceItems = new ArrayList<>();
        // With nothing saved, every server tab counts as chosen and noChoiceItems stays empty.
        if (choiceItems == null || choiceItems.isEmpty()) {
            choiceItems = new ArrayList<>();
            choiceItems.addAll(courseTypeItems);
        } else {
            // 除掉系统的tab
            Iterator<CourseTypeItem> itChoice = choiceItems.iterator();
            while (itChoice.hasNext()) {
                CourseTypeItem item = itChoice.next();
                // The fixed ids are stripped because -1 and -2 are added again below; without this
                // they would show twice.
                if (item.id == -1 || item.id == -100 || item.id == -2) {
                    itChoice.remove();
                }
            }
            // 将已经加入到加入到选择的tab除去
            for (CourseTypeItem choiceItem : choiceItems) {
                int typeId = choiceItem.id;
                Iterator<CourseTypeItem> it = courseTypeItems.iterator();
                while (it.hasNext()) {
                    CourseTypeItem item = it.next();
                    if (typeId == item.id) {
                        it.remove();
                        break;
                    }
                }
            }
            noChoiceItems.addAll(courseTypeItems);
        }
        // The recommend tab is always first and the other tab always last, whatever the saved
        // order is.
        choiceItems.add(0, new CourseTypeItem(-1, "推荐"));
        choiceItems.add(new CourseTypeItem(-2, "其他"));
        // When nothing has been saved, the default -1 opens the recommend tab.
        int selected_type = (int) PrefUtil.getLong("selected_type", -1);
        setTab(choiceItems, selected_type);
        forumTabWindow.setForumTypeItems(choiceItems, noChoiceItems);
    }

    private void init(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE); // 设置tab模式,可滑动
        contentRecommend = (FrameLayout) view.findViewById(R.id.contentRecommend);
        contentCase = (FrameLayout) view.findViewById(R.id.contentCase);
        contentOther = (FrameLayout) view.findViewById(R.id.contentOther);

        // Closing the tab window rebuilds the row from the window's forumTypeItems_local and
        // reselects the last saved id.
        forumTabWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                int selected_type = (int) PrefUtil.getLong("selected_type", -1);
                // 更新tab
                setTab(forumTabWindow.forumTypeItems_local, selected_type);
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The position indexes the list that setTab stored, which lines up because setTab
                // adds tabs in list order.
                List<CourseTypeItem> choiceItems = (List<CourseTypeItem>) tabLayout.getTag();
                if (choiceItems != null && !choiceItems.isEmpty()) {
                    CourseTypeItem item = choiceItems.get(position);
                    // Stored before showPage, so the same tab is selected again on the next setTab
                    // or dismiss.
                    PrefUtil.setLong("selected_type", item.id);
                    showPage(item.id);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        View llDown = view.findViewById(R.id.ll_down);
        final View lineTabBottom = view.findViewById(R.id.lineTabBottom);
        llDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forumTabWindow.showPopupWindow(lineTabBottom);
            }
        });
    }

    /**
     * Clears and rebuilds every tab from items. The tab whose id equals selected_type is selected,
     * and its page is shown. If no id matches, no tab is selected and the page stays as it was.
     */
    private void setTab(List<CourseTypeItem> items, int selected_type) {
        tabLayout.removeAllTabs();
        for (CourseTypeItem item : items) {
            TabLayout.Tab tab = tabLayout.newTab()
                    .setText(item.title);
            // Adding with false keeps TabLayout from auto-selecting the first tab, so only the
            // matching tab gets selected.
            tabLayout.addTab(tab, false);
            if (selected_type == item.id) {
                tab.select();
                // showPage is called directly because the tag the selection listener reads is only
                // set after this loop.
                showPage(item.id);
            }
        }

        tabLayout.setTag(items);
    }

    /**
     * Each child fragment is added once under a fixed tag; later calls only switch which container
     * is visible.
     */
    private void showPage(int selected_type) {
        FragmentManager fm = getChildFragmentManager();
        if (selected_type == -1) {
            // 推荐
            contentRecommend.setVisibility(View.VISIBLE);
            contentCase.setVisibility(View.GONE);
            contentOther.setVisibility(View.GONE);
            Fragment rF = fm.findFragmentByTag("HomeRecommendFragment");
            // The tag lookup keeps a second HomeRecommendFragment from being added when the
            // recommend tab is picked again.
            if (rF == null) {
                HomeRecommendFragment f = new HomeRecommendFragment();
                f.setSerializable("-1");
                fm.beginTransaction().add(R.id.contentRecommend, f,
                        "HomeRecommendFragment").commit();
            }
        } else if (selected_type == -100) {
            // 案例
            contentRecommend.setVisibility(View.GONE);
            contentCase.setVisibility(View.VISIBLE);
            contentOther.setVisibility(View.GONE);
            Fragment cF = fm.findFragmentByTag("HomeCaseFragment");
            if (cF == null) {
                HomeCaseFragment caseFragment = new HomeCaseFragment();
                fm.beginTransaction()
                        .add(R.id.contentCase, caseFragment, "HomeCaseFragment").commit();
            }
        }
        // 其他
        else {
            // Every id except -1 and -100 lands here, -2 and all server type ids included, and
            // they share one HomeOtherFragment.
            contentRecommend.setVisibility(View.GONE);
            contentCase.setVisibility(View.GONE);
            contentOther.setVisibility(View.VISIBLE);

            Fragment rF = fm.findFragmentByTag("HomeOtherFragment");
            if (rF == null) {
                HomeOtherFragment f = new HomeOtherFragment();
                Action action = new Action();
                action.put("typeId", String.valueOf(selected_type));
                f.setSerializable(action);
                fm.beginTransaction().add(R.id.contentOther, f,
                        "HomeOtherFragment").commit();
            } else {
                // An existing fragment is reused: its Action, which was set when the fragment was
                // created below, gets the new typeId and then reloads through refresh.
                BaseFragment otherFragment = (BaseFragment) rF;
                Action action = (Action) otherFragment.getSerializable();
                action.put("typeId", String.valueOf(selected_type));
                otherFragment.refresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
