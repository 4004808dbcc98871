package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavolia.model.entity.ForumItem;
import com.lib.quavolia.hilistview.HiListLayout;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.ForumListAdapter;
import com.drabevik.quavolia.mvp.ipresenter.IForumPresenter;
import com.drabevik.quavolia.mvp.iview.IForumView;
import com.drabevik.quavolia.mvp.presenter.ForumPresenter;
import com.drabevik.quavolia.network.entity.ForumTypeItem;
import com.drabevik.quavolia.network.entity.HeadLineItem;
import com.drabevik.quavolia.network.entity.StatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版问答页：帖子列表，下拉刷新、上拉加载下一页。分类、热点标签、头条和统计由presenter
 * 一并取回，这一页只显示帖子
 */
public class ForumFragment extends Fragment implements IForumView {

    private View rootView;
    private HiListLayout hiListLayout;
    private ForumListAdapter mAdapter;
    private IForumPresenter iForumPresenter;
    private List<ForumItem> list = new ArrayList<ForumItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_forum, container, false);
            hiListLayout = (HiListLayout) rootView.findViewById(R.id.forumListView);
            mAdapter = new ForumListAdapter(getActivity(), true, ForumListAdapter.TYPE_FORUM_LIST);
            mAdapter.setList(list);
            hiListLayout.setHiAdapter(mAdapter);
            iForumPresenter = new ForumPresenter(this);
            hiListLayout.setHiListViewListener(new HiListLayout.HiListViewListener() {
                @Override
                public void loadFirstPage() {
                    iForumPresenter.loadFirstPageForumList();
                }

                @Override
                public void loadNextPage() {
                    iForumPresenter.loadNextPageForumList();
                }
            });
            hiListLayout.loadFirstPageWithNoContent();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setForumTypes(List<ForumTypeItem> forumTypeItem) {
    }

    @Override
    public void setTags(List<ForumTypeItem> forumTypeItems) {
    }

    @Override
    public void setHeadLines(List<HeadLineItem> headLineItem) {
    }

    @Override
    public void setStatInfo(StatInfo statInfo) {
    }

    @Override
    public void freshForumList(List<ForumItem> forumList, boolean isClear, int totalCount) {
        hiListLayout.setTotalCount(totalCount);
        if (isClear) {
            list.clear();
        }
        list.addAll(forumList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadForumComplete() {
        hiListLayout.loadComplete();
    }
}
