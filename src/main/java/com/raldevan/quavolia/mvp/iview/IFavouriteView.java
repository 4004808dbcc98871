/*
 * View contract for the favourites screen, which has separate headline and course lists; each list
 * can be filled with data, told that its refresh has finished, or lose the row at a given
 * position.
 */
package com.raldevan.quavolia.mvp.iview;

import com.raldevan.quavolia.network.entity.Favourite;
import com.raldevan.quavolia.network.entity.ForumItem;

import java.util.List;

public interface IFavouriteView {

    void removeHeadLine(int position);

    void refreshHeadLineComplete();

    void setHeadLineData(List<ForumItem> data, boolean append);

    void refreshCourseComplete();

    void setCourseData(List<Favourite> data, boolean append);

    void removeCourse(int position);

    void initListView();

    //铺头条数据
    //刷新头条结束
    //铺课程数据
    //刷新课程结束
    //移除条目
}
