package com.quavolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.quavolia.server.Data.num;
import static com.quavolia.server.Data.str;

/**
 * The home tab's information flow, its articles and video courses:
 * <ul>
 * <li>v1 GET /v1/information_flow/column -> {data: [CourseTypeItem]}; /banner -> MainBanner {data: [MainBannerItem]}</li>
 * <li>v1 GET /v1/information_flow/content (type: -1 all, -2 articles of no column, else a column id; page, per_page)
 * -> MainFlowResp {data: [MainFlowData]}: content_type 1 with top_content_info (an article), 3 with adv_info (an ad)</li>
 * <li>v1 GET /v1/information_flow/search (keywords, page, per_page) -> TopLineList {data: [{top_content_info}], total_count}</li>
 * <li>public/topContent (id, [session_id]) -> ToplineDetailWrapper {TopContent}; Document/doFavorite, deleteFavorite,
 * doSupport, unDoSupport (session_id, id); document/doCommentOnTopContent (session_id, id, content) -> {comment_id}</li>
 * <li>Course/courseType -> {types}; Organization/appGetCoursesList (page, count, type_id, order) and
 * organization/courseSearch (key_words, page, count) -> CoursesListWrapper {coursesList, total_count}</li>
 * </ul>
 * Articles keep their supporters and comments; a member's favourite article is "article:{id}" in the member's
 * favourites.
 */
public class HomeInfoRoutes {

    static void register(Server s, final Data d) {
        s.route(Server.V1_HOST, "GET", "/v1/information_flow/column", r -> {
            d.requireToken(r);
            return v1List(Data.pubAll(d.all("flow_columns")));
        });
        s.route(Server.V1_HOST, "GET", "/v1/information_flow/banner", r -> {
            d.requireToken(r);
            return v1List(Data.pubAll(d.all("flow_banner")));
        });
        s.route(Server.V1_HOST, "GET", "/v1/information_flow/content", r -> content(d, r));
        s.route(Server.V1_HOST, "GET", "/v1/information_flow/search", r -> search(d, r));
        s.form("public/topContent", r -> {
            JsonObject a = article(d, r);
            JsonObject viewer = d.sessionUser(r);
            String uid = viewer == null ? null : str(viewer, "uid");
            JsonObject c = new JsonObject();
            c.addProperty("title", str(a, "title"));
            c.addProperty("img", str(a, "img"));
            c.addProperty("content_url", str(a, "content_url"));
            c.addProperty("share_url", str(a, "share_url"));
            c.addProperty("comment_count", Data.arr(a, "_comments").size());
            c.addProperty("supportCount", Data.arr(a, "_supporters").size());
            c.addProperty("isFavorited", uid != null && Data.contains(Data.arr(viewer, "_favorites"), favourite(a)) ? "1" : "0");
            c.addProperty("isSupportd", uid != null && Data.contains(Data.arr(a, "_supporters"), uid) ? "1" : "0");
            JsonObject p = new JsonObject();
            p.add("TopContent", c);
            return Reply.ok(p);
        });
        s.form("Document/doFavorite", r -> mark(d, r, true, true));
        s.form("Document/deleteFavorite", r -> mark(d, r, true, false));
        s.form("Document/doSupport", r -> mark(d, r, false, true));
        s.form("Document/unDoSupport", r -> mark(d, r, false, false));
        s.form("document/doCommentOnTopContent", r -> {
            JsonObject u = d.requireUser(r);
            JsonObject a = article(d, r);
            String text = r.require("content");
            JsonArray comments = Data.arr(a, "_comments");
            int id = (int) num(d.config(), "_comment") + 1;
            d.config().addProperty("_comment", id);
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("uid", str(u, "uid"));
            c.addProperty("content", text);
            c.addProperty("create_time", Data.nowSec());
            comments.add(c);
            JsonObject p = new JsonObject();
            p.addProperty("message", "评论成功");
            p.addProperty("comment_id", id);
            return Reply.ok(p);
        });
        s.form("Course/courseType", r -> {
            JsonObject p = new JsonObject();
            p.add("types", Data.pubAll(d.all("case_types")));
            return Reply.ok(p);
        });
        s.form("Organization/appGetCoursesList", r -> {
            // the flow's video courses (by type_id); an organisation's or a course's courses are other areas' forms
            if (!r.has("type_id") || r.has("organization_id") || r.has("id")) return null;
            List<JsonObject> out = new ArrayList<JsonObject>();
            String type = r.opt("type_id");
            for (JsonObject c : d.all("org_video_courses")) {
                if (type.isEmpty() || type.equals("0") || type.equals(str(c, "_type_id"))) out.add(c);
            }
            Collections.sort(out, Data.byNumDesc(r.opt("order").equals("view") ? "viewCount" : "create_time"));
            return courses(out, r);
        });
        s.form("organization/courseSearch", r -> {
            String key = r.require("key_words").toLowerCase();
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : d.all("org_video_courses")) {
                if (str(c, "title").toLowerCase().contains(key) || str(c, "type").toLowerCase().contains(key)) out.add(c);
            }
            return courses(out, r);
        });
    }

    static Reply v1List(JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("total_count", items.size());
        o.add("data", items);
        return Reply.v1(o);
    }

    static Reply courses(List<JsonObject> items, Request r) {
        JsonObject p = new JsonObject();
        p.add("coursesList", Data.page(items, r.intParam("page", 1), r.intParam("count", 20)));
        p.addProperty("total_count", items.size());
        return Reply.ok(p);
    }

    /** Articles newest first. */
    static List<JsonObject> articles(Data d) {
        List<JsonObject> list = d.all("flow_articles");
        Collections.sort(list, Data.byNumDesc("create_time"));
        return list;
    }

    /** The article of the request's id; an unknown id is answered "not found". */
    static JsonObject article(Data d, Request r) {
        JsonObject a = d.find("flow_articles", "id", r.require("id"));
        if (a == null) throw new Reply.Fail(Reply.fail(Reply.ERR_NOT_FOUND, "文章不存在"));
        return a;
    }

    static String favourite(JsonObject article) {
        return "article:" + str(article, "id");
    }

    /** An article in the MainHeadLine shape. */
    static JsonObject headLine(JsonObject a) {
        JsonObject h = Data.pub(a);
        h.addProperty("supportCount", Data.arr(a, "_supporters").size());
        return h;
    }

    static Reply content(Data d, Request r) {
        d.requireToken(r);
        String type = r.require("type");
        List<JsonObject> flow = new ArrayList<JsonObject>();
        for (JsonObject a : articles(d)) {
            String column = str(a, "_column");
            if (type.equals("-1") || (type.equals("-2") && column.equals("0")) || type.equals(column)) {
                JsonObject item = new JsonObject();
                item.addProperty("content_type", 1);
                item.addProperty("id", num(a, "id"));
                item.add("top_content_info", headLine(a));
                flow.add(item);
            }
        }
        if (type.equals("-1")) { // the recommended flow carries the ads at their places
            for (JsonObject ad : d.all("flow_ads")) {
                JsonObject item = new JsonObject();
                item.addProperty("content_type", 3);
                item.addProperty("id", num(ad, "id"));
                item.add("adv_info", Data.pub(ad));
                flow.add((int) Math.min(num(ad, "_position"), flow.size()), item);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total_count", flow.size());
        o.add("data", Data.page(flow, r.intParam("page", 1), r.intParam("per_page", 12)));
        return Reply.v1(o);
    }

    static Reply search(Data d, Request r) {
        d.requireToken(r);
        String key = r.require("keywords").toLowerCase();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject a : articles(d)) {
            if (!str(a, "title").toLowerCase().contains(key) && !str(a, "description").toLowerCase().contains(key)) continue;
            JsonObject line = new JsonObject();
            for (String k : new String[]{"id", "title", "img", "view", "content_url", "logo_pic", "create_time"}) {
                line.addProperty(k, str(a, k));
            }
            JsonObject item = new JsonObject();
            item.add("top_content_info", line);
            found.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total_count", found.size());
        o.add("data", Data.page(found, r.intParam("page", 1), r.intParam("per_page", 50)));
        return Reply.v1(o);
    }

    /** Favourite (favourite=true) or support an article, or take it back (on=false). */
    static Reply mark(Data d, Request r, boolean favourite, boolean on) {
        JsonObject u = d.requireUser(r);
        JsonObject a = article(d, r);
        JsonArray set = favourite ? Data.arr(u, "_favorites") : Data.arr(a, "_supporters");
        String value = favourite ? favourite(a) : str(u, "uid");
        String what = favourite ? "收藏" : "点赞";
        return OrgDetailRoutes.toggle(set, value, on, what + "成功", "取消" + what + "成功", "已经" + what + "过了", "还没有" + what);
    }
}
