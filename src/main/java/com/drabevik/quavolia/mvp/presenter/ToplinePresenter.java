/*
 * Lists headline items or videos, chosen once by the constructor's type, optionally filtered by a
 * search keyword, one page per request. Both lists share currentPage, which moves only when a page
 * is shown; page 1 replaces the view's list and later pages append. On failure the view gets
 * loadToplineComplete and then showNoContentView. setSearchKeywords stores the keyword and
 * restarts from page 1.
 */
package com.drabevik.quavolia.mvp.presenter;

import com.quavolia.model.api.ToplineApi;
import com.quavolia.model.entity.CourseItem;
import com.quavolia.model.entity.CoursesListWrapper;
import com.quavolia.model.entity.TopLineItem;
import com.quavolia.model.entity.TopLineList;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.mvp.ipresenter.IToplinePresenter;
import com.drabevik.quavolia.mvp.iview.IToplineView;

import java.util.List;

public class ToplinePresenter implements IToplinePresenter {

    private IToplineView iToplineView;
    private int currentPage=0;
    /**
     * 0 selects the headline list; any other value selects the video list.
     */
    private int type;
    /**
     * Null until setSearchKeywords is called, and passed as is to both requests.
     */
    private String keywords;

    public ToplinePresenter(IToplineView iToplineView, int type) {
        this.iToplineView = iToplineView;
        this.type = type;
    }

    @Override
    public void loadFirstPageToplineList() {
        if (type == 0)
            loadToplineList(1);
        else
            loadVideoList(1);
    }

    @Override
    public void loadNextPageToplineList() {
        if (type == 0)
            loadToplineList(currentPage + 1);
        else
            loadVideoList(currentPage + 1);
    }

    @Override
    public void loadToplineList(final int page) {
        ToplineApi.requestToplineListData(keywords, page, new ApiListener<TopLineList>() {
            @Override
            public void onSuccess(TopLineList topLineListWrapper) {
                List<TopLineItem> toplinelist = topLineListWrapper.getData();
                // Only a null list counts as no content here; an empty list is still passed to the
                // view and advances the page number.
                if (toplinelist != null) {
                    currentPage = page;
                    if (page == 1) {
                        iToplineView.freshTopLineList(toplinelist, true, topLineListWrapper.getTotal_count());
                    } else {
                        iToplineView.freshTopLineList(toplinelist, false, topLineListWrapper.getTotal_count());
                    }
                } else {
                    iToplineView.showNoContentView();
                }
                iToplineView.loadToplineComplete();
            }

            @Override
            public void onFaile() {
                iToplineView.loadToplineComplete();
                iToplineView.showNoContentView();
            }
        });
    }


    @Override
    public void setSearchKeywords(String keywords) {
        this.keywords = keywords;
        // A new keyword always reloads from page 1, so the view's list is replaced instead of
        // extended.
        loadFirstPageToplineList();
    }

    @Override
    public void loadVideoList(final int page) {
        ToplineApi.getVideoList(keywords, page, new ApiListener<CoursesListWrapper>() {
            @Override
            public void onSuccess(CoursesListWrapper coursesListWrapper) {
                List<CourseItem> videoList = coursesListWrapper.getCoursesList();
                // Unlike the headline list, an empty video list also shows the no-content view and
                // leaves currentPage unchanged, so the next-page call asks for the same page
                // again.
                if (videoList != null && !videoList.isEmpty()) {
                    currentPage = page;
                    if (page == 1) {
                        iToplineView.freshVideoList(videoList, true, coursesListWrapper.getTotal_count());
                    } else {
                        iToplineView.freshVideoList(videoList, false, coursesListWrapper.getTotal_count());
                    }
                } else {
                    iToplineView.showNoContentView();
                }
                iToplineView.loadToplineComplete();
            }

            @Override
            public void onFaile() {
                iToplineView.loadToplineComplete();
                iToplineView.showNoContentView();
            }
        });
    }
}
