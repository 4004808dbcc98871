/*
 * Declares callbacks for a course store screen: a page of courses with a clear flag and total, the
 * top-level course types, and a load-complete signal.
 */
package com.drabevik.quavolia.mvp.iview;

import com.quavolia.model.entity.CourseItem;
import com.quavolia.model.entity.CourseTypeItem;

import java.util.List;

public interface ICourseView {
    void freshCourseList(List<CourseItem> courses, boolean isClear, int totalCount);

    /**
     * 设置商店中的课程种类
     * @param types
     */
    void freshCourseType(List<CourseTypeItem> types);

    void loadCourseComplete();
}
