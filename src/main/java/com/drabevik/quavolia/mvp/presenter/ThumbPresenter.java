/*
 * Pages through the users who supported one forum post, 20 per request, and passes each page to
 * the view. The page counter moves only when a non-null list comes back. Page 1 makes the view
 * replace its list, later pages append, and ThumbComplete ends every response.
 */
package com.drabevik.quavolia.mvp.presenter;

import com.quavolia.model.api.ForumApi;
import com.quavolia.model.entity.ThumbList;
import com.quavolia.model.entity.ThumbListWapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.mvp.ipresenter.IThumbPresenter;
import com.drabevik.quavolia.mvp.iview.IThumbView;

import java.util.List;

public class ThumbPresenter implements IThumbPresenter {

    private IThumbView iThumbView;
    private String post_id;
    /**
     * With the counter at 0, a next-page call before any load fetches page 1; once page 3 has
     * loaded, the next call fetches page 4.
     */
    private int currentPage=0;
    private int pageSize=20;

    public ThumbPresenter(IThumbView iThumbView, String post_id) {
        this.iThumbView = iThumbView;
        this.post_id = post_id;
    }

    @Override
    public void loadFirstPageThumbList() {
        loadThumbList(1);
    }

    @Override
    public void loadNextPageThumbList() {
        loadThumbList(currentPage + 1);
    }

    @Override
    public void loadThumbList(final int page) {
        ForumApi.getSupportList(post_id, page, pageSize, new ApiListener<ThumbListWapper>() {
            @Override
            public void onSuccess(ThumbListWapper thumbListWapper) {
                List<ThumbList> thumbList = thumbListWapper.getData();
                if (thumbList != null) {
                    currentPage = page;
                    if (page == 1) {
                        iThumbView.freshThumbList(thumbList, true, thumbListWapper.getTotalCount());
                    } else {
                        iThumbView.freshThumbList(thumbList, false, thumbListWapper.getTotalCount());
                    }
                }
                // Called after both branches so the view leaves its loading state even when the
                // data is null.
                iThumbView.ThumbComplete();
            }

            @Override
            public void onFaile() {
                iThumbView.ThumbComplete();
            }
        });
    }
}
