package com.quavolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.quavolia.server.Data.num;
import static com.quavolia.server.Data.str;

/**
 * An organisation's detail page and what it opens (form API, POST, unless said otherwise). All take
 * organization_id unless said otherwise; an unknown organisation is answered "机构不存在".
 * <ul>
 * <li>Organization/appGetBaseInfo ([session_id]) -> {data: OrgInfo}: the list item, its org_details entry, the
 * viewer's is_favorite / is_enroll and the two evaluation counts</li>
 * <li>GET api.app.example /v1/org/{id}/news -> {data: [OrgTopPost]}</li>
 * <li>Organization/enrollList (page, count) -> EnrollDetailListWrapper {data: [EnrollDetailItem], total_count,
 * available_count}, newest first</li>
 * <li>Organization/shareOrganization -> {org_share_url}; organization/getPropagandaVideo -> {data: OrgPropagandaVideo}</li>
 * <li>Organization/appGetOrganizationEnvironment (page, count) -> OrgStudentWorkWrapper {data, totalCount}</li>
 * <li>organization/appGetTeacherList ([page, count]; none = all) -> {teacherList: [User]}</li>
 * <li>Organization/appGetStudentWorks (page, count) -> {data: [OrgStudentWork], totalCount};
 * teacher/getCourseStudentWorkList (teaching_course_id) and teacher/getTeacherStudentWorkList (teacher_id) ->
 * {data: [{pic_url}]}</li>
 * <li>GET api.app.example /v1/im/org/{id}/groups (page, per_page) -> OrgGroupList {data: [OrgGroup]}</li>
 * <li>Organization/commentList, organization/teachingCourseCommentList (+ teaching_course_id): page, count,
 * comment_type 1 (members' evaluations, newest first) | 2 (from other sites) -> {data, totalCount}</li>
 * <li>organization/commentDetail (comment_id) -> {data: OrgEvaluate} with pre_comment_id / next_comment_id (its
 * neighbours in the list); organization/getChildCommentList (comment_id, page, count) -> {data: [OrgEvaluate]},
 * the replies, oldest first</li>
 * <li>Organization/doComment (session_id; [organization_id], [teaching_course_id], content, comprehensiveScore,
 * the five tag fields, pic_url_list = JSON array of picture URLs; a reply: pid + first_level_id; [order_id]: the
 * order becomes evaluated) -> EntityWrapper {comment_id}</li>
 * <li>organization/doFavoriteOrganization, undoFavoriteOrganization (session_id) -> EntityWrapper;
 * Organization/followOrganization, unFollowOrganization (session_id) -> EntityWrapper</li>
 * <li>organization/yuyue (session_id, organization_id or course_id, username, mobile) -> EntityWrapper: the
 * booking shows in enrollList and as is_enroll</li>
 * <li>organization/getServicePhoneNum -> ServicePhone {phone_num}</li>
 * <li>POST api.app.example /v1/file (multipart, field image) -> UploadImage {image: [url]}</li>
 * <li>POST api.app.example /v1/org/{id}/sign/{uid} -> {org_id, uid, create_time}: the member signs in at the
 * organisation (its sign-in QR code holds this path with uid 0, which the app replaces); only for oneself</li>
 * </ul>
 */
public class OrgDetailRoutes {

    static void register(Server s, final Data d) {
        s.form("Organization/appGetBaseInfo", r -> {
            JsonObject org = requireOrg(d, r.require("organization_id"));
            JsonObject p = new JsonObject();
            p.add("data", baseInfo(d, org, d.sessionUser(r)));
            return Reply.ok(p);
        });
        s.route(Server.V1_HOST, "GET", "/v1/org/{id}/news", r -> {
            d.requireToken(r);
            requireOrg(d, r.require("id"));
            JsonObject p = new JsonObject();
            p.add("data", Data.page(ofOrg(d, "org_news", r.opt("id")), r.intParam("page", 1), r.intParam("per_page", 30)));
            return Reply.v1(p);
        });
        s.route(Server.V1_HOST, "POST", "/v1/org/{id}/sign/{uid}", r -> {
            String uid = OrderRoutes.member(d, r);
            if (!uid.equals(r.require("uid"))) return Reply.v1Error(403, Reply.V1_ACCOUNT, "只能为自己签到");
            if (d.find("orgs", "id", r.require("id")) == null) return Reply.v1Error(404, Reply.V1_NOT_FOUND, "机构不存在");
            JsonObject sign = new JsonObject();
            sign.addProperty("org_id", r.require("id"));
            sign.addProperty("uid", uid);
            sign.addProperty("create_time", Data.nowSec());
            d.list("org_signs").add(sign);
            return Reply.v1(sign);
        });
        s.form("Organization/enrollList", r -> {
            String orgId = requireOrg(d, r.require("organization_id")).get("id").getAsString();
            List<JsonObject> list = ofOrg(d, "org_enrolls", orgId);
            Collections.sort(list, Data.byNumDesc("create_time"));
            JsonObject p = new JsonObject();
            p.add("data", Data.page(list, r.intParam("page", 1), r.intParam("count", 30)));
            p.addProperty("total_count", list.size());
            p.addProperty("available_count", list.size());
            return Reply.ok(p);
        });
        s.form("Organization/shareOrganization", r -> {
            JsonObject org = requireOrg(d, r.require("organization_id"));
            JsonObject p = new JsonObject();
            p.addProperty("org_share_url", str(OrgRoutes.details(d, org), "_share"));
            return Reply.ok(p);
        });
        s.form("organization/getPropagandaVideo", r -> {
            JsonObject x = OrgRoutes.details(d, requireOrg(d, r.require("organization_id")));
            JsonObject p = new JsonObject();
            p.add("data", x.has("_video") ? x.get("_video").deepCopy() : JsonNull.INSTANCE);
            return Reply.ok(p);
        });
        s.form("Organization/appGetOrganizationEnvironment", r -> works(d, r, "org_pictures", 18));
        s.form("Organization/appGetStudentWorks", r -> works(d, r, "org_works", 10));
        s.form("teacher/getCourseStudentWorkList", r -> pictures(d, r, "_course", r.require("teaching_course_id")));
        s.form("teacher/getTeacherStudentWorkList", r -> pictures(d, r, "_teacher", r.require("teacher_id")));
        s.form("organization/appGetTeacherList", r -> {
            List<JsonObject> list = ofOrg(d, "org_teachers", str(requireOrg(d, r.require("organization_id")), "id"));
            JsonObject p = new JsonObject();
            p.add("teacherList", r.has("page") ? Data.page(list, r.intParam("page", 1), r.intParam("count", 15)) : Data.pubAll(list));
            return Reply.ok(p);
        });
        s.route(Server.V1_HOST, "GET", "/v1/im/org/{id}/groups", r -> {
            d.requireToken(r);
            requireOrg(d, r.require("id"));
            JsonObject p = new JsonObject();
            p.add("data", Data.page(ofOrg(d, "org_groups", r.opt("id")), r.intParam("page", 1), r.intParam("per_page", 20)));
            return Reply.v1(p);
        });
        s.form("Organization/commentList", r -> comments(d, r, null));
        s.form("organization/teachingCourseCommentList", r -> comments(d, r, r.require("teaching_course_id")));
        s.form("organization/commentDetail", r -> {
            JsonObject c = requireComment(d, r.require("comment_id"));
            JsonObject e = evaluation(d, c);
            List<JsonObject> siblings = topLevel(d, str(c, "_org"), "");
            int at = siblings.indexOf(c);
            e.addProperty("pre_comment_id", at > 0 ? str(siblings.get(at - 1), "id") : "");
            e.addProperty("next_comment_id", at >= 0 && at < siblings.size() - 1 ? str(siblings.get(at + 1), "id") : "");
            JsonObject p = new JsonObject();
            p.add("data", e);
            return Reply.ok(p);
        });
        s.form("organization/getChildCommentList", r -> {
            String id = str(requireComment(d, r.require("comment_id")), "id");
            JsonArray out = new JsonArray();
            for (JsonObject c : d.all("org_comments")) if (str(c, "_first").equals(id)) out.add(evaluation(d, c));
            List<JsonObject> replies = Data.objects(out);
            JsonObject p = new JsonObject();
            p.add("data", Data.page(replies, r.intParam("page", 1), r.intParam("count", 15)));
            return Reply.ok(p);
        });
        s.form("Organization/doComment", r -> doComment(d, r));
        s.form("organization/doFavoriteOrganization", r -> favourite(d, r, true));
        s.form("organization/undoFavoriteOrganization", r -> favourite(d, r, false));
        s.form("Organization/followOrganization", r -> follow(d, r, true));
        s.form("Organization/unFollowOrganization", r -> follow(d, r, false));
        s.form("organization/yuyue", r -> book(d, r));
        s.form("organization/getServicePhoneNum", r -> {
            JsonObject p = new JsonObject();
            p.addProperty("phone_num", str(d.obj("org_config"), "service_phone"));
            return Reply.ok(p);
        });
        s.route(Server.V1_HOST, "POST", "/v1/file", r -> upload(d, r));
    }

    static JsonObject requireOrg(Data d, String id) {
        JsonObject org = d.find("orgs", "id", id);
        if (org == null) throw new Reply.Fail(Reply.fail(Reply.ERR_NOT_FOUND, "机构不存在"));
        return org;
    }

    /** The items of a list that belong to an organisation (by _org). */
    static List<JsonObject> ofOrg(Data d, String list, String orgId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : d.all(list)) if (str(o, "_org").equals(orgId)) out.add(o);
        return out;
    }

    static boolean favoured(JsonObject user, String key) {
        return user != null && Data.contains(Data.arr(user, "_favorites"), key);
    }

    static JsonObject baseInfo(Data d, JsonObject org, JsonObject viewer) {
        String id = str(org, "id");
        JsonObject info = Data.pub(org);
        for (java.util.Map.Entry<String, JsonElement> e : Data.pub(OrgRoutes.details(d, org)).entrySet()) {
            info.add(e.getKey(), e.getValue());
        }
        info.addProperty("id", id);
        info.addProperty("is_favorite", favoured(viewer, "org:" + id));
        boolean enrolled = false;
        if (viewer != null) {
            for (JsonObject e : ofOrg(d, "org_enrolls", id)) if (str(e, "_uid").equals(str(viewer, "uid"))) enrolled = true;
        }
        info.addProperty("is_enroll", enrolled);
        info.addProperty("app_comment_total_count", String.valueOf(topLevel(d, id, "").size()));
        info.addProperty("other_comment_total_count", String.valueOf(ofOrg(d, "org_network_comments", id).size()));
        info.addProperty("teachersCount", ofOrg(d, "org_teachers", id).size());
        info.addProperty("groupCount", ofOrg(d, "org_groups", id).size());
        return info;
    }

    static Reply works(Data d, Request r, String list, int count) {
        List<JsonObject> items = ofOrg(d, list, str(requireOrg(d, r.require("organization_id")), "id"));
        JsonObject p = new JsonObject();
        p.add("data", Data.page(items, r.intParam("page", 1), r.intParam("count", count)));
        p.addProperty("totalCount", items.size());
        return Reply.ok(p);
    }

    /** Student works of a course or a teacher, as bare picture URLs. */
    static Reply pictures(Data d, Request r, String key, String value) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject w : d.all("org_works")) {
            if (!str(w, key).equals(value)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("pic_url", str(w.getAsJsonObject("picture"), "url"));
            items.add(o);
        }
        JsonObject p = new JsonObject();
        p.add("data", Data.page(items, r.intParam("page", 1), r.intParam("count", 10)));
        return Reply.ok(p);
    }

    static JsonObject requireComment(Data d, String id) {
        JsonObject c = d.find("org_comments", "id", id);
        if (c == null) throw new Reply.Fail(Reply.fail(Reply.ERR_NOT_FOUND, "评价不存在"));
        return c;
    }

    /** An organisation's evaluations that are not replies (of one course when courseId is not empty), newest first. */
    static List<JsonObject> topLevel(Data d, String orgId, String courseId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : d.all("org_comments")) {
            if (!str(c, "_org").equals(orgId) || !str(c, "pid").equals("0")) continue;
            if (!courseId.isEmpty() && !str(c, "_course").equals(courseId)) continue;
            out.add(c);
        }
        Collections.sort(out, Data.byNumDesc("create_time"));
        return out;
    }

    /** An evaluation in the OrgEvaluate shape. */
    static JsonObject evaluation(Data d, JsonObject c) {
        JsonObject e = Data.pub(c);
        e.addProperty("orgId", str(c, "_org"));
        e.addProperty("courseId", str(c, "_course"));
        e.add("userInfo", d.userInfo(str(c, "_uid"), null));
        if (!str(c, "pid").equals("0")) {
            JsonObject parent = d.find("org_comments", "id", str(c, "pid"));
            if (parent != null) e.add("to_user_info", d.userInfo(str(parent, "_uid"), null));
        }
        int replies = 0;
        for (JsonObject x : d.all("org_comments")) if (str(x, "_first").equals(str(c, "id"))) replies++;
        e.addProperty("childCommentCount", replies);
        return e;
    }

    static Reply comments(Data d, Request r, String courseId) {
        String orgId = str(requireOrg(d, r.require("organization_id")), "id");
        String type = r.require("comment_type");
        int page = r.intParam("page", 1), count = r.intParam("count", 10);
        JsonObject p = new JsonObject();
        if (type.equals("2")) {
            List<JsonObject> list = ofOrg(d, "org_network_comments", orgId);
            Collections.sort(list, Data.byNumDesc("create_time"));
            p.add("data", Data.page(list, page, count));
            p.addProperty("totalCount", String.valueOf(list.size()));
        } else {
            List<JsonObject> list = topLevel(d, orgId, courseId == null ? "" : courseId);
            List<JsonObject> shown = new ArrayList<JsonObject>();
            for (JsonObject c : list) shown.add(evaluation(d, c));
            p.add("data", Data.page(shown, page, count));
            p.addProperty("totalCount", String.valueOf(list.size()));
        }
        return Reply.ok(p);
    }

    static Reply doComment(Data d, Request r) {
        JsonObject u = d.requireUser(r);
        String orgId = r.opt("organization_id");
        String courseId = r.opt("teaching_course_id");
        JsonObject parent = null;
        if (r.has("pid")) {
            parent = requireComment(d, r.opt("pid"));
            orgId = str(parent, "_org");
            if (!r.has("content")) return Reply.missing("content");
        }
        if (orgId.isEmpty() && !courseId.isEmpty()) {
            JsonObject course = d.find("teaching_courses", "course_id", courseId);
            if (course != null) orgId = str(course, "_org");
        }
        requireOrg(d, orgId);
        JsonArray pics = new JsonArray();
        if (r.has("pic_url_list")) {
            try {
                pics = JsonParser.parseString(r.opt("pic_url_list")).getAsJsonArray();
            } catch (RuntimeException e) {
                return Reply.fail(Reply.ERR_PARAM, "图片格式不正确");
            }
        }
        JsonObject c = new JsonObject();
        String id = d.nextId("org_comments", "id");
        c.addProperty("id", id);
        c.addProperty("_org", orgId);
        c.addProperty("_course", courseId);
        c.addProperty("_uid", str(u, "uid"));
        c.addProperty("create_time", String.valueOf(Data.nowSec()));
        c.addProperty("comment", r.opt("content"));
        c.add("pic_info", pics);
        c.addProperty("comprehensive_score", scoreOf(r.opt("comprehensiveScore")));
        for (String f : new String[]{"teaching_quality", "teaching_env", "teachers_group", "employ_service", "choose_reason"}) {
            c.addProperty(f, r.opt(f));
        }
        c.addProperty("pid", parent == null ? "0" : str(parent, "id"));
        c.addProperty("_first", parent == null ? "0" : (r.has("first_level_id") ? r.opt("first_level_id") : str(parent, "id")));
        if (r.has("order_id")) {
            JsonObject order = d.find("orders", "id", r.opt("order_id"));
            if (order == null || !str(order, "_uid").equals(str(u, "uid"))) return Reply.fail(Reply.ERR_NOT_FOUND, "订单不存在");
            if (num(order, "order_status") != 2) return Reply.fail(Reply.ERR_DONE, "该订单不能评价");
            order.addProperty("order_status", 3);
        }
        d.list("org_comments").add(c);
        JsonObject p = new JsonObject();
        p.addProperty("comment_id", Integer.parseInt(id));
        p.addProperty("message", "评价成功");
        return Reply.ok(p);
    }

    /** The rating bar's "4.0" as the score "4". */
    static String scoreOf(String rating) {
        try {
            return String.valueOf(Math.round(Float.parseFloat(rating)));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    static Reply favourite(Data d, Request r, boolean on) {
        JsonObject u = d.requireUser(r);
        String key = "org:" + str(requireOrg(d, r.require("organization_id")), "id");
        return toggle(Data.arr(u, "_favorites"), key, on, "收藏成功", "取消收藏成功", "已经收藏过了", "还没有收藏");
    }

    static Reply follow(Data d, Request r, boolean on) {
        JsonObject u = d.requireUser(r);
        JsonObject org = requireOrg(d, r.require("organization_id"));
        Reply reply = toggle(Data.arr(u, "_followed_orgs"), str(org, "id"), on, "关注成功", "取消关注成功", "已经关注过了", "还没有关注");
        org.addProperty("followCount", num(org, "followCount") + (on ? 1 : -1));
        return reply;
    }

    /** Adds / removes a value of a set (favourites, follows, likers); doing it twice is answered as done. */
    static Reply toggle(JsonArray set, String value, boolean on, String okOn, String okOff, String doneOn, String doneOff) {
        boolean has = Data.contains(set, value);
        if (on && has) throw new Reply.Fail(Reply.fail(Reply.ERR_DONE, doneOn));
        if (!on && !has) throw new Reply.Fail(Reply.fail(Reply.ERR_DONE, doneOff));
        if (on) {
            set.add(value);
        } else {
            for (int i = 0; i < set.size(); i++) if (set.get(i).getAsString().equals(value)) set.remove(i--);
        }
        JsonObject p = new JsonObject();
        p.addProperty("message", on ? okOn : okOff);
        return Reply.ok(p);
    }

    /** A trial / sign-up booking of an organisation or one of its courses. */
    static Reply book(Data d, Request r) {
        JsonObject u = d.requireUser(r);
        String name = r.opt("username");
        String mobile = r.require("mobile");
        if (!mobile.matches("1\\d{10}")) return Reply.fail(Reply.ERR_PARAM, "手机号格式不正确");
        String orgId = r.opt("organization_id");
        String courseId = r.opt("course_id");
        if (orgId.isEmpty() && courseId.isEmpty()) return Reply.missing("organization_id");
        if (!courseId.isEmpty()) {
            JsonObject course = d.find("teaching_courses", "course_id", courseId);
            if (course == null) return Reply.fail(Reply.ERR_NOT_FOUND, "课程不存在");
            orgId = str(course, "_org");
        }
        requireOrg(d, orgId);
        for (JsonObject e : ofOrg(d, "org_enrolls", orgId)) {
            if (str(e, "_uid").equals(str(u, "uid")) && str(e, "_course").equals(courseId)) {
                return Reply.fail(Reply.ERR_DONE, "您已预约");
            }
        }
        JsonObject e = new JsonObject();
        e.addProperty("_org", Integer.parseInt(orgId));
        e.addProperty("_uid", str(u, "uid"));
        e.addProperty("_course", courseId);
        e.addProperty("student_name", name);
        e.addProperty("phone_num", mobile);
        e.addProperty("create_time", Data.nowSec());
        d.list("org_enrolls").add(e);
        JsonObject p = new JsonObject();
        p.addProperty("message", "预约成功");
        return Reply.ok(p);
    }

    /** Stores the "image" part of a multipart upload; the picture is served under /uploads/. */
    static Reply upload(Data d, Request r) {
        d.requireToken(r);
        String type = r.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return Reply.missing(r, "image");
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        JsonArray urls = new JsonArray();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"image\"")) continue;
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = "upload_" + d.counter("uploads") + ".png";
            d.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            urls.add("http://app.example/uploads/" + name);
        }
        if (urls.size() == 0) return Reply.missing(r, "image");
        JsonObject p = new JsonObject();
        p.add("image", urls);
        return Reply.json(200, p);
    }
}
