/*
 * Loads a course list page by page and passes each page, with its total count, to the view.
 * currentPage holds the last page that came back with a list, and loadNextPageCourseList requests
 * the page after it.
 */
package com.drabevik.quavolia.mvp.presenter;

import com.quavolia.model.api.OrgApi;
import com.quavolia.model.entity.org.OrgCourseListWrapper;
import com.quavolia.model.entity.org.OrgCoursesItem;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.mvp.ipresenter.IHistory2Presenter;
import com.drabevik.quavolia.mvp.iview.IHistory2View;

import java.util.List;

public class History2Presenter implements IHistory2Presenter {

    private IHistory2View iHistory2View;
    /**
     * 0 means nothing has loaded yet, so the first next-page call requests page 1.
     */
    private int currentPage = 0;

    public History2Presenter(IHistory2View iHistory2View) {
        this.iHistory2View = iHistory2View;
    }

    @Override
    public void loadFirstPageCourseList() {
        loadCourseList(1);
    }

    @Override
    public void loadNextPageCourseList() {
        loadCourseList(currentPage + 1);
    }

    @Override
    public void loadCourseList(final int page) {
        OrgApi.getCourseList(page, new ApiListener<OrgCourseListWrapper>() {
            @Override
            public void onSuccess(OrgCourseListWrapper orgCourseListWrapper) {
                List<OrgCoursesItem> list = orgCourseListWrapper.getCoursesList();
                // On a null list or a failed request the page stays put and only
                // loadCourseComplete is called, so the next call asks for the same page again.
                if (list != null) {
                    currentPage = page;

                    if (page == 1) {
                        iHistory2View.freshCourseList(orgCourseListWrapper.getCoursesList(), true, orgCourseListWrapper.getTotal_count());
                    } else {
                        iHistory2View.freshCourseList(orgCourseListWrapper.getCoursesList(), false, orgCourseListWrapper.getTotal_count());
                    }
                }

                iHistory2View.loadCourseComplete();
            }

            @Override
            public void onFaile() {
                iHistory2View.loadCourseComplete();
            }
        });
    }

}
