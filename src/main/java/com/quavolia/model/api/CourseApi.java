/*
 * Wraps course endpoints for the type list, course lists, suggestions and following a lecturer.
 * Each method fills a string map, turning numbers into text, and posts it through ApiUtils so the
 * ApiListener receives the parsed wrapper.
 */
package com.quavolia.model.api;

import com.quavolia.model.entity.CoursesListWrapper;
import com.quavolia.model.entity.CoursesTypeWrapper;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;

import java.util.HashMap;

public class CourseApi {

    /**
     * 获取课程类别列表
     *
     * @param listener
     */
    public static void getCourseTypeList(ApiListener<CoursesTypeWrapper> listener) {
        ApiUtils.doPost(Config.COURSE_TYPE_URL, CoursesTypeWrapper.class, listener);
    }

    /**
     * 提交意见
     *
     * @param content
     */
    public static void doSuggest(String content, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        // The session id is read from UserApi at call time rather than passed in.
        String session_id = UserApi.getSessionId();
        params.put("session_id", session_id);
        ApiUtils.doPost(Config.COURSE_SUGGEST_URL, params, EntityWrapper.class, listener);
    }

    /**
     * 获取课程列表
     *
     * @param course_type_id
     * @param page
     * @param listener
     */
    public static void getCourseRecommendList(String course_type_id, int page,
                                              ApiListener<CoursesListWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // Page size is fixed at 10 here, unlike getCourseList, which takes it as an argument.
        params.put("count", "10");
        params.put("id", course_type_id);
        ApiUtils.doPost(Config.COURSES_LIST_URL, params, CoursesListWrapper.class, listener);
    }

    /**
     * 添加或取消关注讲师
     *
     * @param isFollow
     * @param UserId
     * @param listener
     */
    public static void teacherFollow(boolean isFollow, final String UserId, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserId);
        params.put("session_id", UserApi.getSessionId());
        // isFollow true posts to the follow endpoint and false to the unfollow endpoint; both get
        // the same parameters.
        if (isFollow) {
            ApiUtils.doPost(Config.USER_FOLLOW_USER, params, EntityWrapper.class, listener);
        } else {
            ApiUtils.doPost(Config.USER_UNFOLLOW_USER, params, EntityWrapper.class, listener);
        }
    }

    /**
     * Sends page, count and type_id as strings, so page 3 with size 20 gives "3" and "20"; order
     * is added only when sort is non-null.
     */
    public static void getCourseList(int type_id, String sort, int page, int pageSize, ApiListener<CoursesListWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(pageSize));
        if (sort != null) {
            params.put("order", sort);
        }
        params.put("type_id", String.valueOf(type_id));
        ApiUtils.doPost(Config.BASE_API_URL + "/Course/listCourses", params, CoursesListWrapper.class, listener);
    }
}
