/*
 * Shows the forum topic list in two sections, hot topics and other topics, each rendered with
 * CommunitySubjectDataHolder rows. doBackgroundLoad fetches page 1, which onCreateViewCompletely
 * lays out through getData; later pages are requested by the adapter's LoadCallback and pass
 * through onHandleHolder into the same getData. Paging is judged only by the number of other
 * topics, and an optional source tag read from the opening Action is copied onto every topic row.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.community.CommunityDividerDataHolder;
import com.drabevik.quavolia.holder.community.CommunitySubjectDataHolder;
import com.drabevik.quavolia.holder.community.CommunitySubjectTitleDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.Topic;
import com.drabevik.quavolia.manager.entity.TopicContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicListFragment extends BaseLoadFragment {

    /**
     * Key under which the opening Action may carry the source tag kept in mFrom.
     */
    public static final String FROM = "_from";

    private GenericAutoRefreshAdapter mAdapter;
    /**
     * Stays null unless the Action has a value under FROM; getData passes it to every topic
     * holder.
     */
    private String mFrom;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_list, null);
        final LMListView lvTopic = (LMListView) view.findViewById(R.id.lv);

        Action action = (Action) getSerializable();
        if (action.get(FROM) != null) {
            mFrom = (String) action.get(FROM);
        }
        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int type) throws Exception {
                // Only the page number varies between requests; no other filter is sent.
                return NetManager.getTopicList(page);
            }
        }, 3) {

            @Override
            protected void onSuccess(int type, int resultCount) {
                // A page with fewer than 10 other topics is treated as the last: 6 end paging and
                // remove the footer, while 10 keep the footer.
                if (resultCount < 10) {
                    mAdapter.setNoMore(true);
                    lvTopic.removeLMFootView();
                } else {
                    mAdapter.setNoMore(false);
                    lvTopic.showFootView();
                }
            }

            @Override
            protected void onFailure(int type) {
                // Only type 1 failures show the retry footer.
                if (type == 1) {
                    lvTopic.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                TopicContainer topicContainer = (TopicContainer) data;
                List<DataHolder> holders = getData(topicContainer, page);
                // total counts other topics only, so hot topics never keep paging alive: 5 hot and
                // 3 other topics give a total of 3.
                int total = 0;
                if (topicContainer.otherTopics != null && !topicContainer.otherTopics.isEmpty()) {
                    total = topicContainer.otherTopics.size();
                }
                return new Object[]{total, holders};
            }
        };
        mAdapter.bindLazyLoading(lvTopic, 20, PullToRefreshBase.Mode.DISABLED);

        // Page 1 is set because its data comes in result from doBackgroundLoad rather than from
        // the load callback.
        mAdapter.setPage(1);
        TopicContainer topicContainer = (TopicContainer) result;
        List<DataHolder> holders = getData(topicContainer, 1);

        mAdapter.addDataHolders(holders);
        lvTopic.setAdapter(mAdapter);

        // A null otherTopics list counts as 0, which ends paging at once.
        int resultCount = 0;
        ArrayList<Topic> otherTopics = topicContainer.otherTopics;
        if (otherTopics != null) {
            resultCount = otherTopics.size();
        }
        if (resultCount < 10) {
            mAdapter.setNoMore(true);
            lvTopic.removeLMFootView();

        } else {
            mAdapter.setNoMore(false);
            lvTopic.showFootView();
        }
        // Pull-from-start refresh is enabled 1000 ms after the view is built; the list was bound
        // with it DISABLED.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvTopic.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 1000L);

        return view;
    }

    /**
     * Builds the rows for one response. Whenever the response has hot topics, they get a title
     * row, one row each with the line hidden on the first, and a closing divider. Other topics get
     * their title row and a hidden line on the first row only on page 1, so later pages append
     * plain rows under the existing section: page 2 with 10 other topics and no hot ones adds
     * exactly 10 holders.
     */
    private List<DataHolder> getData(TopicContainer topicContainer, int page) {
        List<DataHolder> holders = new ArrayList<DataHolder>();

        ArrayList<Topic> hotTopics = topicContainer.hotTopics;
        ArrayList<Topic> otherTopics = topicContainer.otherTopics;
        if (hotTopics != null && !hotTopics.isEmpty()) {
            holders.add(new CommunitySubjectTitleDataHolder("热门话题", 1));
            int hotSize = hotTopics.size();
            for (int i = 0; i < hotSize; i++) {
                CommunitySubjectDataHolder hotHolder = new CommunitySubjectDataHolder(hotTopics.get(i), 0);
                hotHolder.mFrom = mFrom;
                if (i == 0) {
                    hotHolder.isHideLine = true;
                }
                holders.add(hotHolder);
            }

            holders.add(new CommunityDividerDataHolder(false, 2));
        }

        if (otherTopics != null && !otherTopics.isEmpty()) {
            if (page == 1) {
                holders.add(new CommunitySubjectTitleDataHolder("其他话题", 1));
            }
            int otherSize = otherTopics.size();
            for (int i = 0; i < otherSize; i++) {
                CommunitySubjectDataHolder otherHolder = new CommunitySubjectDataHolder(otherTopics.get(i), 0);
                otherHolder.mFrom = mFrom;
                if (page == 1) {
                    if (i == 0) {
                        otherHolder.isHideLine = true;
                    }
                }
                holders.add(otherHolder);
            }
        }
        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // Ignores the passed parameter and always requests page 1.
        return NetManager.getTopicList(1);
    }

    /**
     * Shows the empty-page layout with its refresh text visible; tapping it calls refresh().
     */
    @Override
    protected void onResultIsNull(LinearLayout parent) {
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        TextView tv_refresh = (TextView) empryView.findViewById(R.id.no_content_refresh);
        tv_refresh.setVisibility(View.VISIBLE);
        empryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

    }
}
