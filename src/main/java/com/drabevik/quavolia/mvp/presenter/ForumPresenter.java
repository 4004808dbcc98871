/*
 * Feeds a forum list screen: the constructor fires three independent ForumApi requests for
 * headlines, statistics and forum types, while the forum list is paged on demand. The list is
 * filtered by current_field_type, which the view sets and which is read each time a page is
 * requested. currentPage records the last page that loaded a list. Tags come from a JSON list kept
 * in preferences, with built-in defaults, and all results are pushed into an IForumView.
 */
package com.drabevik.quavolia.mvp.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabevik.quavolia.mvp.ipresenter.IForumPresenter;
import com.drabevik.quavolia.mvp.iview.IForumView;
import com.quavolia.model.api.ForumApi;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.ForumListWrapper;
import com.drabevik.quavolia.network.entity.ForumTypeItem;
import com.drabevik.quavolia.network.entity.ForumTypeWrapper;
import com.drabevik.quavolia.network.entity.HeadLineItem;
import com.drabevik.quavolia.network.entity.HeadLineListWrapper;
import com.drabevik.quavolia.network.entity.StatInfoWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.PrefUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ForumPresenter implements IForumPresenter {
    private IForumView iForumView;
    public static final int PAGE_SIZE = 20;
    /**
     * Changes only when a page loads with a non-null list, so a loadNextPageForumList before any
     * load requests page 1.
     */
    private int currentPage = 0;

    /**
     * -1 matches the id of the first built-in tag in loadLocalTags.
     */
    private int current_field_type = -1;

    @Override
    public int getCurrent_field_type() {
        return current_field_type;
    }

    @Override
    public void setCurrent_field_type(int current_field_type) {
        this.current_field_type = current_field_type;
    }

    public ForumPresenter(IForumView iForumView) {
        this.iForumView = iForumView;
        loadHeadLines();
        loadStatInfo();
        loadForumTypes();
    }

    @Override
    public void loadHeadLines() {
        ForumApi.loadHeadLine(new ApiListener<HeadLineListWrapper>() {
            @Override
            public void onSuccess(HeadLineListWrapper headLineListWrapper) {
                List<HeadLineItem> headLines = headLineListWrapper.getData();
                // A null headline list is skipped and a failure is ignored, so the view's
                // headlines are left as they were.
                if (headLines != null) {
                    iForumView.setHeadLines(headLines);
                }
            }

            @Override
            public void onFaile() {
            }
        });
    }

    @Override
    public void loadLocalTags() {
        String forumTypeItems_local = PrefUtil.getString("forumTypeItems_local");
        Type listType = new TypeToken<ArrayList<ForumTypeItem>>(){}.getType();
        Gson gson = new Gson();
        // When parsing gives null or an empty list, four built-in tags with ids -1, -4, -2 and -3
        // are used instead, so setTags never receives an empty list.
        ArrayList<ForumTypeItem> subItems = gson.fromJson(forumTypeItems_local,listType);
        if (subItems == null || subItems.size() == 0) {
            subItems = new ArrayList<>();
            subItems.add(new ForumTypeItem(-1, "最新"));
            subItems.add(new ForumTypeItem(-4, "热门"));
            subItems.add(new ForumTypeItem(-2, "未回答"));
            subItems.add(new ForumTypeItem(-3, "已回答"));
        }
        iForumView.setTags(subItems);
    }

    @Override
    public void loadForumList(final int page, final boolean withNoContent) {
        // current_field_type is read when the request is made, so setting it before a first-page
        // load changes the filter of that load.
        ForumApi.loadForumList(current_field_type, page, PAGE_SIZE, new ApiListener<ForumListWrapper>() {
            @Override
            public void onSuccess(ForumListWrapper forumListWrapper) {
                List<ForumItem> forumList = forumListWrapper.getForumList();
                if (forumList != null) {
                    int totalCount = forumListWrapper.getTotal_count();
                    // currentPage moves only on success with a list, so a failed page is retried
                    // by loadNextPageForumList. Example: currentPage 2 requests 3; failure keeps
                    // 2, success sets 3.
                    currentPage = page;
                    if (page <= 1) {
                        iForumView.freshForumList(forumList, true, totalCount);
                    } else {
                        iForumView.freshForumList(forumList, false, totalCount);
                    }
                }
                // loadForumComplete runs on success and on failure alike, even when the list is
                // null.
                iForumView.loadForumComplete();
            }

            @Override
            public void onFaile() {
                iForumView.loadForumComplete();
            }
        });
    }

    @Override
    public void loadFirstPageForumListWithNoContent() {
        loadForumList(1, true);
    }

    @Override
    public void loadFirstPageForumList() {
        loadForumList(1, false);
    }

    @Override
    public void loadNextPageForumList() {
        loadForumList(currentPage + 1, false);
    }

    @Override
    public void loadStatInfo() {
        ForumApi.loadStatinfo(new ApiListener<StatInfoWrapper>() {
            @Override
            public void onSuccess(StatInfoWrapper statInfoWrapper) {
                iForumView.setStatInfo(statInfoWrapper.getStatInfo());
            }

            @Override
            public void onFaile() {
            }
        });
    }

    @Override
    public void loadForumTypes() {
        ForumApi.loadForumTypes(new ApiListener<ForumTypeWrapper>() {
            @Override
            public void onSuccess(ForumTypeWrapper forumTypeWrapper) {
                // Types, like stat info, are passed on without a null check, and a failure of
                // either request is ignored.
                iForumView.setForumTypes(forumTypeWrapper.getTypes());
            }

            @Override
            public void onFaile() {
            }
        });
    }
}
