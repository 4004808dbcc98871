package com.quavolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.quavolia.server.Data.num;
import static com.quavolia.server.Data.str;

/**
 * Organisations' teaching courses, video courses and promotions:
 * <ul>
 * <li>GET api.app.example /v1/org/{id}/teaching_course -> OrgHotCourseList {courses: [OrgHotCourseItem]}</li>
 * <li>GET api.app.example /v1/org/teaching_course/{cid} -> CourseDetail (is_favorite / is_enroll for the token's
 * member; the comment counts)</li>
 * <li>teacher/getCourseOutline (teacher_course_id) -> {data: [CourseOutline]}; question/getQuestions -> {data:
 * [Question]}</li>
 * <li>Organization/getVideoUrl (video_id) -> OrgCourseUrl {video_url}</li>
 * <li>organization/doFavoriteTeachingCourses, undoFavoriteTeachingCourses (session_id, courses_id) ->
 * EntityWrapper</li>
 * <li>Organization/appGetCoursesList (organization_id | id = a video course: the others of its kind; page, count,
 * [session_id]) -> CoursesListWrapper {coursesList: [CourseItem], total_count}</li>
 * <li>organization/getCourseDetail (course_id, [session_id]) -> OrgCourseDetailWrapper {data: OrgCourseDetail};
 * organization/doFavoriteCourses, undoFavoriteCourses, doSupportCourses, undoSupportCourses (session_id,
 * courses_id) -> EntityWrapper</li>
 * <li>GET api.app.example /v1/org/{orgId}/promotion/{id} -> CouponList.Promotion_info, from the organisation's
 * promotion_list</li>
 * <li>GET teaching_course/rebateAndTagInfo (teaching_course_id) -> {data: {rebate_info: TeachingCourseRebate,
 * tag_list: [OrgCourseTag]}}</li>
 * </ul>
 * Favourites are kept in the user's _favorites as "teaching_course:{id}" and "course:{id}".
 */
public class CourseRoutes {

    static void register(Server s, final Data d) {
        s.route(Server.V1_HOST, "GET", "/v1/org/{id}/teaching_course", r -> {
            d.requireToken(r);
            String orgId = str(OrgDetailRoutes.requireOrg(d, r.require("id")), "id");
            JsonArray out = new JsonArray();
            for (JsonObject c : d.all("teaching_courses")) if (str(c, "_org").equals(orgId)) out.add(hotItem(d, c));
            JsonObject p = new JsonObject();
            p.add("courses", out);
            return Reply.v1(p);
        });
        s.route(Server.V1_HOST, "GET", "/v1/org/teaching_course/{cid}", r -> {
            JsonObject t = d.requireToken(r);
            JsonObject c = d.find("teaching_courses", "course_id", r.require("cid"));
            if (c == null) return Reply.v1Error(404, Reply.V1_NOT_FOUND, "课程不存在");
            JsonObject u = d.user(str(t, "uid"));
            JsonObject o = Data.pub(c);
            o.addProperty("is_favorite", OrgDetailRoutes.favoured(u, "teaching_course:" + str(c, "course_id")));
            boolean enrolled = false;
            for (JsonObject e : d.all("org_enrolls")) {
                if (u != null && str(e, "_uid").equals(str(u, "uid")) && str(e, "_course").equals(str(c, "course_id"))) enrolled = true;
            }
            o.addProperty("is_enroll", enrolled);
            o.addProperty("app_comment_total_count",
                    String.valueOf(OrgDetailRoutes.topLevel(d, str(c, "_org"), str(c, "course_id")).size()));
            o.addProperty("other_comment_total_count",
                    String.valueOf(OrgDetailRoutes.ofOrg(d, "org_network_comments", str(c, "_org")).size()));
            return Reply.v1(o);
        });
        s.form("teacher/getCourseOutline", r -> {
            String id = r.require("teacher_course_id");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject o : d.all("course_outlines")) if (str(o, "_course").equals(id)) out.add(o);
            JsonObject p = new JsonObject();
            p.add("data", Data.pubAll(out));
            return Reply.ok(p);
        });
        s.form("question/getQuestions", r -> OrgRoutes.data(d.all("course_questions")));
        s.form("Organization/getVideoUrl", r -> {
            JsonObject v = d.find("org_videos", "id", r.require("video_id"));
            if (v == null) return Reply.fail(Reply.ERR_NOT_FOUND, "视频不存在");
            JsonObject p = new JsonObject();
            p.addProperty("video_url", str(v, "video_url"));
            return Reply.ok(p);
        });
        s.form("organization/doFavoriteTeachingCourses", r -> favourite(d, r, "teaching_courses", "course_id", "teaching_course:", true));
        s.form("organization/undoFavoriteTeachingCourses", r -> favourite(d, r, "teaching_courses", "course_id", "teaching_course:", false));
        s.form("Organization/appGetCoursesList", r -> videoCourses(d, r));
        s.form("organization/getCourseDetail", r -> {
            JsonObject c = d.find("org_video_courses", "id", r.require("course_id"));
            if (c == null) return Reply.fail(Reply.ERR_NOT_FOUND, "课程不存在");
            JsonObject p = new JsonObject();
            p.add("data", videoCourseDetail(d, c, d.sessionUser(r)));
            return Reply.ok(p);
        });
        s.form("organization/doFavoriteCourses", r -> favourite(d, r, "org_video_courses", "id", "course:", true));
        s.form("organization/undoFavoriteCourses", r -> favourite(d, r, "org_video_courses", "id", "course:", false));
        s.form("organization/doSupportCourses", r -> support(d, r, true));
        s.form("organization/undoSupportCourses", r -> support(d, r, false));
        s.route(Server.V1_HOST, "GET", "/v1/org/{orgId}/promotion/{id}", r -> {
            d.requireToken(r);
            JsonObject org = d.find("orgs", "id", r.require("orgId"));
            if (org != null) {
                for (JsonObject pr : Data.objects(Data.arr(org, "promotion_list"))) {
                    if (!str(pr, "id").equals(r.opt("id"))) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("title", str(pr, "title"));
                    o.addProperty("logo_url", str(org, "logo"));
                    o.addProperty("detail_web_url", str(pr, "detail_web_url"));
                    o.addProperty("share_detail_web_url", str(pr, "share_detail_web_url"));
                    return Reply.v1(o);
                }
            }
            return Reply.v1Error(404, Reply.V1_NOT_FOUND, "活动不存在");
        });
        s.form("teaching_course/rebateAndTagInfo", r -> {
            JsonObject c = d.find("teaching_courses", "course_id", r.require("teaching_course_id"));
            if (c == null) return Reply.fail(Reply.ERR_NOT_FOUND, "课程不存在");
            JsonObject rebate = d.find("rebates", "id", str(c, "_rebate"));
            if (rebate == null) return Reply.fail(Reply.ERR_NOT_FOUND, "该课程没有抵扣券");
            JsonObject info = new JsonObject();
            for (String f : new String[]{"id", "name", "value", "courses_id", "courses_pic", "rebate_value", "use_condition"}) {
                info.addProperty(f, str(rebate, f));
            }
            JsonObject data = new JsonObject();
            data.add("rebate_info", info);
            JsonObject org = d.find("orgs", "id", str(c, "_org"));
            data.add("tag_list", org == null ? new JsonArray()
                    : Data.arr(OrgRoutes.details(d, org), "teaching_course_tag_list").deepCopy());
            JsonObject p = new JsonObject();
            p.add("data", data);
            return Reply.ok(p);
        });
    }

    /** A teaching course in the OrgHotCourseItem shape (with its coupon as rebate_info). */
    static JsonObject hotItem(Data d, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "course_id"));
        o.addProperty("course_name", str(c, "course_name"));
        o.addProperty("cover_pic", str(c, "cover_pic"));
        o.addProperty("price", num(c, "price"));
        JsonObject rebate = d.find("rebates", "id", str(c, "_rebate"));
        if (rebate != null) {
            JsonObject ri = new JsonObject();
            for (String f : new String[]{"id", "name", "rebate_value", "value"}) ri.addProperty(f, str(rebate, f));
            ri.addProperty("buy_end_time", str(rebate, "use_end_time"));
            o.add("rebate_info", ri);
        }
        return o;
    }

    static Reply favourite(Data d, Request r, String list, String key, String prefix, boolean on) {
        JsonObject u = d.requireUser(r);
        JsonObject c = d.find(list, key, r.require("courses_id"));
        if (c == null) return Reply.fail(Reply.ERR_NOT_FOUND, "课程不存在");
        return OrgDetailRoutes.toggle(Data.arr(u, "_favorites"), prefix + str(c, key), on,
                "收藏成功", "取消收藏成功", "已经收藏过了", "还没有收藏");
    }

    static Reply support(Data d, Request r, boolean on) {
        JsonObject u = d.requireUser(r);
        JsonObject c = d.find("org_video_courses", "id", r.require("courses_id"));
        if (c == null) return Reply.fail(Reply.ERR_NOT_FOUND, "课程不存在");
        Reply reply = OrgDetailRoutes.toggle(Data.arr(c, "_supporters"), str(u, "uid"), on,
                "点赞成功", "取消点赞成功", "已经点过赞了", "还没有点赞");
        c.addProperty("supportCount", num(c, "supportCount") + (on ? 1 : -1));
        return reply;
    }

    static Reply videoCourses(Data d, Request r) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (r.has("organization_id")) {
            String orgId = str(OrgDetailRoutes.requireOrg(d, r.opt("organization_id")), "id");
            for (JsonObject c : d.all("org_video_courses")) if (str(c, "_org").equals(orgId)) out.add(c);
        } else {
            JsonObject of = d.find("org_video_courses", "id", r.require("id"));
            if (of == null) return Reply.fail(Reply.ERR_NOT_FOUND, "课程不存在");
            for (JsonObject c : d.all("org_video_courses")) if (c != of && str(c, "_org").equals(str(of, "_org"))) out.add(c);
        }
        JsonArray items = new JsonArray();
        for (JsonObject c : Data.objects(Data.page(out, r.intParam("page", 1), r.intParam("count", 10)))) {
            JsonObject o = new JsonObject();
            for (String f : new String[]{"id", "title", "img", "type", "viewCount", "duration", "organization_name", "organization_logo"}) {
                o.add(f, c.get(f));
            }
            items.add(o);
        }
        JsonObject p = new JsonObject();
        p.add("coursesList", items);
        p.addProperty("total_count", out.size());
        return Reply.ok(p);
    }

    /** A video course in the OrgCourseDetail shape, as seen by the viewer (may be null). */
    static JsonObject videoCourseDetail(Data d, JsonObject c, JsonObject viewer) {
        String me = viewer == null ? null : str(viewer, "uid");
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("title", str(c, "title"));
        o.addProperty("type", str(c, "type"));
        o.addProperty("img", str(c, "img"));
        o.addProperty("content", str(c, "content"));
        o.addProperty("update_time", num(c, "update_time"));
        o.addProperty("view_count", str(c, "viewCount"));
        o.addProperty("supportCount", num(c, "supportCount"));
        o.addProperty("isSupportd", me != null && Data.contains(Data.arr(c, "_supporters"), me) ? 1 : 0);
        JsonObject teacher = d.userInfo(str(c, "_lecturer"), me);
        JsonObject lecturer = new JsonObject();
        lecturer.addProperty("uid", str(c, "_lecturer"));
        lecturer.addProperty("relationship", num(teacher, "relationship"));
        JsonObject info = new JsonObject();
        info.addProperty("nickname", str(teacher, "nickname"));
        info.addProperty("avatar256", str(teacher, "avatar256"));
        info.addProperty("institution", str(d.user(str(c, "_lecturer")), "college"));
        lecturer.add("info", info);
        o.add("lecturer", lecturer);
        JsonObject org = d.find("orgs", "id", str(c, "_org"));
        if (org != null) {
            JsonObject og = new JsonObject();
            og.addProperty("id", num(org, "id"));
            og.addProperty("name", str(org, "name"));
            og.addProperty("logo", str(org, "logo"));
            og.addProperty("introduce", str(OrgRoutes.details(d, org), "introduce"));
            og.addProperty("view_count", num(org, "view_count"));
            og.addProperty("enrollCount", num(org, "enrollCount"));
            og.addProperty("followCount", num(org, "followCount"));
            og.addProperty("relationship", viewer != null && Data.contains(Data.arr(viewer, "_followed_orgs"), str(org, "id")) ? 1 : 0);
            og.add("authentication", Data.arr(org, "authenticationInfo").deepCopy());
            o.add("organization", og);
        }
        o.add("video_list", Data.arr(c, "video_list").deepCopy());
        return o;
    }
}
