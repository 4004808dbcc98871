/*
 * Declares callbacks for a favourites screen with course and headline lists. For each list there
 * is a page setter with a clear flag, a refresh-complete signal, and removal of one entry by
 * position; list view setup is declared as well.
 */
package com.drabevik.quavolia.mvp.iview;

import com.quavolia.model.entity.Favourite;
import com.quavolia.model.entity.ForumItem;

import java.util.List;

public interface IFavouriteView {

    void initListView();
    /**
     * 刷新课程收藏
     *
     * @param favourites
     * @param isClear
     */
    void setCourseData(List<Favourite> favourites, boolean isClear);

    void refreshCourseComplete();

    void setHeadLineData(List<ForumItem> headLines, boolean isClear);

    void refreshHeadLineComplete();

    void removeCourse(int position);

    void removeHeadLine(int position);
}
