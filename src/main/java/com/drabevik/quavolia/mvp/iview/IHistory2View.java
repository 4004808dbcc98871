package com.drabevik.quavolia.mvp.iview;

import com.quavolia.model.entity.org.OrgCoursesItem;

import java.util.List;

public interface IHistory2View {

    /**
     * 加载完成时调用
     */
    public void loadCourseComplete();

    /**
     * 根据查询出的信息刷新内容
     *
     * @param list        查询出的课程列表
     * @param isFirstPage 是否为第一页
     */
    public void freshCourseList(List<OrgCoursesItem> list, boolean isFirstPage, int total);

}
