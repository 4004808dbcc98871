package com.quavolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.quavolia.server.Data.str;

/**
 * The watch history's second tab (History2Fragment, OrgApi.getCourseList):
 * <ul>
 * <li>Organization/appGetCoursesList (type=private, page, count[, session_id]) -> OrgCourseListWrapper
 * {coursesList: [OrgCoursesItem], total_count}: the organisations' video courses, newest first.</li>
 * </ul>
 * Registered before the other areas' routes of the same path, which answer its other forms (organization_id, id,
 * type_id): this one answers only type=private.
 */
public class WatchRoutes {

    static void register(Server s, final Data d) {
        s.form("Organization/appGetCoursesList", r -> {
            if (!r.opt("type").equals("private")) return null;
            List<JsonObject> courses = new ArrayList<JsonObject>(d.all("org_video_courses"));
            Collections.sort(courses, Data.byNumDesc("update_time"));
            int count = r.intParam("count", 10), from = (Math.max(r.intParam("page", 1), 1) - 1) * count;
            JsonArray out = new JsonArray();
            for (int i = from; i < courses.size() && i < from + count; i++) {
                JsonObject c = courses.get(i);
                JsonObject o = new JsonObject();
                for (String f : new String[]{"id", "title", "content", "type", "img", "organization_logo", "update_time"}) {
                    o.addProperty(f, str(c, f));
                }
                o.addProperty("ViewCount", str(c, "viewCount"));
                JsonObject lecturer = d.user(str(c, "_lecturer"));
                o.addProperty("lecturer_name", lecturer == null ? "" : str(lecturer, "name"));
                out.add(o);
            }
            JsonObject p = new JsonObject();
            p.add("coursesList", out);
            p.addProperty("total_count", courses.size());
            return Reply.ok(p);
        });
    }
}
