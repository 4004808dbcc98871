/*
 * View callbacks for the topline screen: pages of topline items or video courses, each with a
 * first-page flag and total, and a no-content state.
 */
package com.drabevik.quavolia.mvp.iview;

import com.quavolia.model.entity.CourseItem;
import com.quavolia.model.entity.TopLineItem;

import java.util.List;

public interface IToplineView {

    public void showNoContentView();
    public void loadToplineComplete();
    public void freshTopLineList(List<TopLineItem> list, boolean isFirstPage, int total);
    public void freshVideoList(List<CourseItem> list, boolean isFirstPage, int total);

}
