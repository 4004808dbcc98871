/*
 * Fetches the course catalogue: a paged course list filtered by type and optionally ordered, and
 * the list of course types. Both go by POST through ApiUtils, and the listener receives the parsed
 * wrapper.
 */
package com.drabevik.quavolia.network;

import com.drabevik.quavolia.network.entity.CoursesListWrapper;
import com.drabevik.quavolia.network.entity.CoursesTypeWrapper;
import com.drabevik.quavolia.network.utils.ApiListener;
import com.drabevik.quavolia.network.utils.ApiUtils;

import java.util.HashMap;

public class CourseApi {

    public static void getCourseList(int type_id, String sort, int page, int pageSize, ApiListener<CoursesListWrapper> listener){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("page",String.valueOf(page));
        params.put("count",String.valueOf(pageSize));
        // A null sort leaves the "order" key out entirely; any non-null value, even an empty one,
        // is sent.
        if (sort!=null){
            params.put("order",sort);
        }

        // type_id is always sent, including 0.
        params.put("type_id",String.valueOf(type_id));
        ApiUtils.doPost("https://www.designhub.example/api.php?s=/Course/listCourses",
                params, CoursesListWrapper.class, listener);
    }

    public static void getCourseTypeList(ApiListener<CoursesTypeWrapper> listener){
        ApiUtils.doPost("https://www.designhub.example/api.php?s=/Course/courseType",
                CoursesTypeWrapper.class,
                listener);

    }

}
