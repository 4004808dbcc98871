package com.quavolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.quavolia.server.Data.num;
import static com.quavolia.server.Data.str;

/**
 * Start and home tab (all form API, POST):
 * <ul>
 * <li>public/indexAdv/width/{w}/height/{h} -> SplashScreenWrapper + {id, pic_url, url, title, width, height}</li>
 * <li>home/index/ (last_view_time) -> {data: MainHome}</li>
 * <li>Encyclopedia/getFirstLevelCategory -> {data: [Encyclopedia]}</li>
 * <li>home/change_job_list/, change_video_list/, change_course_list/ (last_id) -> {data: [the next batch]}</li>
 * <li>user/checkin (session_id) -> CheckInWrapper {checkInfo}</li>
 * <li>Encyclopedia/getSecondLevelCategory (id), getEntryByCatagory (catagory_id, page, count), getEntryUrl (entry_id),
 * searchEntry (name) -> groups by category, searchEntryMore (name, category_id, page, count), search (name)</li>
 * <li>category search (name, page, count): university/search -> {university_list}, teaching_course/search,
 * event/search -> {data}, organization/searchOrganization -> {list}</li>
 * <li>event/competitionList (page, count, [type_id]) -> MatchListWrapper; competitionDetail (competition_id) -> {data:
 * CompetitionDetail}; worksList (competition_id, page, count) -> {data: [MatchWork]}; enroll (event_id, mobile,
 * [username], [uid])</li>
 * <li>FamousTeacher/all_list (page, count) -> {list: [WeChatCourse]}, famous_teacher/getOneCourse (id) -> {data}</li>
 * </ul>
 */
public class HomeRoutes {

    static void register(Server s, final Data d) {
        s.form("public/indexAdv/width/{width}/height/{height}", r -> splash(d, r));
        s.form("home/index", r -> index(d, r));
        s.form("Encyclopedia/getFirstLevelCategory", r -> {
            JsonObject p = new JsonObject();
            p.add("data", Data.pubAll(children(d, "0")));
            return Reply.ok(p);
        });
        s.form("home/change_job_list", r -> change(d, r, jobs(d), "jobs"));
        s.form("home/change_video_list", r -> change(d, r, d.all("online_videos"), "videos"));
        s.form("home/change_course_list", r -> change(d, r, d.all("hot_courses"), "courses"));
        s.form("user/checkin", r -> checkin(d, r));
        s.form("Encyclopedia/getSecondLevelCategory", r -> data(Data.pubAll(children(d, r.require("id")))));
        s.form("Encyclopedia/getEntryByCatagory", r -> data(Data.page(entries(d, r.require("catagory_id"), ""),
                r.intParam("page", 1), r.intParam("count", 10))));
        s.form("Encyclopedia/getEntryUrl", r -> {
            JsonObject e = d.find("encyclopedia_entries", "id", r.require("entry_id"));
            if (e == null) return Reply.fail(Reply.ERR_NOT_FOUND, "词条不存在");
            JsonObject p = new JsonObject();
            p.add("data", Data.pub(e));
            return Reply.ok(p);
        });
        s.form("Encyclopedia/searchEntry", r -> searchEntry(d, r.require("name")));
        s.form("Encyclopedia/searchEntryMore", r -> {
            List<JsonObject> found = entries(d, r.require("category_id"), r.require("name"));
            // the first SEARCH_SHOWN of each category came with searchEntry; "more" pages the rest
            List<JsonObject> rest = found.subList(Math.min(SEARCH_SHOWN, found.size()), found.size());
            return data(Data.page(rest, r.intParam("page", 1), r.intParam("count", 10)));
        });
        s.form("Encyclopedia/search", r -> data(Data.page(entries(d, null, r.require("name")),
                r.intParam("page", 1), r.intParam("count", 10))));
        s.form("university/search", r -> {
            JsonObject p = new JsonObject();
            p.add("university_list", Data.page(named(d.all("universities"), "name", r.require("name")),
                    r.intParam("page", 1), r.intParam("count", 10)));
            return Reply.ok(p);
        });
        s.form("teaching_course/search", r -> data(Data.page(named(d.all("hot_courses"), "course_name", r.require("name")),
                r.intParam("page", 1), r.intParam("count", 10))));
        s.form("event/search", r -> data(Data.page(named(d.all("matches"), "title", r.require("name")),
                r.intParam("page", 1), r.intParam("count", 10))));
        s.form("organization/searchOrganization", r -> {
            List<JsonObject> orgs = named(d.all("orgs"), "name", r.require("name"));
            Collections.sort(orgs, Data.byNumDesc("followCount"));
            JsonObject p = new JsonObject();
            p.add("list", Data.page(OrgRoutes.listed(d, orgs), r.intParam("page", 1), r.intParam("count", 10)));
            p.addProperty("total_count", orgs.size());
            return Reply.ok(p);
        });
        s.form("event/competitionList", r -> competitions(d, r));
        s.form("event/competitionDetail", r -> competitionDetail(d, r));
        s.form("event/enroll", r -> enroll(d, r));
        s.form("event/worksList", r -> {
            String id = str(match(d, r), "id");
            List<JsonObject> works = new ArrayList<JsonObject>();
            for (JsonObject w : d.all("match_works")) if (id.equals(str(w, "_match_id"))) works.add(w);
            return data(Data.page(works, r.intParam("page", 1), r.intParam("count", 10)));
        });
        s.form("FamousTeacher/all_list", r -> {
            List<JsonObject> courses = d.all("wechat_courses");
            Collections.sort(courses, Data.byNumDesc("start_time"));
            JsonObject p = new JsonObject();
            p.add("list", Data.page(courses, r.intParam("page", 1), r.intParam("count", 10)));
            return Reply.ok(p);
        });
        s.form("famous_teacher/getOneCourse", r -> {
            JsonObject c = d.find("wechat_courses", "id", r.require("id"));
            if (c == null) return Reply.fail(Reply.ERR_NOT_FOUND, "课程不存在");
            JsonObject p = new JsonObject();
            p.add("data", Data.pub(c));
            return Reply.ok(p);
        });
    }

    /** Competitions and events (type_id 5), the newest first. */
    static Reply competitions(Data d, Request r) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : d.all("matches")) if (!r.has("type_id") || r.opt("type_id").equals(str(m, "type_id"))) out.add(m);
        Collections.sort(out, Data.byNumDesc("sTime"));
        JsonObject p = new JsonObject();
        p.add("data", Data.page(out, r.intParam("page", 1), r.intParam("count", 10)));
        p.addProperty("totalCount", out.size());
        p.addProperty("allCount", d.list("matches").size());
        return Reply.ok(p);
    }

    static JsonObject match(Data d, Request r) {
        JsonObject m = d.find("matches", "id", r.require("competition_id"));
        if (m == null) throw new Reply.Fail(Reply.fail(Reply.ERR_NOT_FOUND, "活动不存在"));
        return m;
    }

    /** A competition with its details; is_enroll for the member of the session. */
    static Reply competitionDetail(Data d, Request r) {
        JsonObject m = match(d, r);
        JsonObject o = Data.pub(m);
        JsonObject more = d.find("match_details", "_match_id", str(m, "id"));
        if (more != null) for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : Data.pub(more).entrySet()) o.add(e.getKey(), e.getValue());
        JsonObject u = d.sessionUser(r);
        boolean enrolled = false;
        for (JsonObject e : d.all("match_enrolls")) {
            if (u != null && str(e, "event_id").equals(str(m, "id")) && str(e, "uid").equals(str(u, "uid"))) enrolled = true;
        }
        o.addProperty("is_enroll", enrolled ? "1" : "0");
        JsonObject p = new JsonObject();
        p.add("data", o);
        return Reply.ok(p);
    }

    /** Sign up (mobile, [username], [uid]) for a competition or event that has not ended. */
    static Reply enroll(Data d, Request r) {
        String id = r.require("event_id");
        JsonObject m = d.find("matches", "id", id);
        if (m == null) return Reply.fail(Reply.ERR_NOT_FOUND, "活动不存在");
        String mobile = r.require("mobile");
        if (!mobile.matches("1\\d{10}")) return Reply.fail(Reply.ERR_PARAM, "手机号不正确");
        if (num(m, "eTime") < Data.nowSec()) return Reply.fail(Reply.ERR_DONE, "活动已结束");
        for (JsonObject e : d.all("match_enrolls")) {
            if (str(e, "event_id").equals(id) && str(e, "mobile").equals(mobile)) return Reply.fail(Reply.ERR_DONE, "已经报过名了");
        }
        JsonObject e = new JsonObject();
        e.addProperty("event_id", id);
        e.addProperty("mobile", mobile);
        e.addProperty("username", r.opt("username"));
        e.addProperty("uid", r.opt("uid"));
        d.list("match_enrolls").add(e);
        JsonObject p = new JsonObject();
        p.addProperty("message", "报名成功");
        return Reply.ok(p);
    }

    /** How many entries of each category searchEntry shows. */
    static final int SEARCH_SHOWN = 3;

    static Reply data(JsonArray items) {
        JsonObject p = new JsonObject();
        p.add("data", items);
        return Reply.ok(p);
    }

    /** The items whose field contains the keyword (case-insensitive). */
    static List<JsonObject> named(List<JsonObject> items, String field, String keyword) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : items) if (str(o, field).toLowerCase().contains(keyword.toLowerCase())) out.add(o);
        return out;
    }

    /** Entries of one category (null: any), whose name contains the keyword ("": any). */
    static List<JsonObject> entries(Data d, String category, String keyword) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : named(d.all("encyclopedia_entries"), "name", keyword)) {
            if (category == null || category.equals(str(e, "_category_id"))) out.add(e);
        }
        return out;
    }

    /** Matching entries grouped by category: the first few of each, with the category's total. */
    static Reply searchEntry(Data d, String name) {
        JsonArray groups = new JsonArray();
        for (JsonObject c : d.all("encyclopedia_categories")) {
            List<JsonObject> found = entries(d, str(c, "id"), name);
            if (found.isEmpty()) continue;
            JsonObject g = new JsonObject();
            g.addProperty("catagory_id", str(c, "id"));
            g.addProperty("catagory_name", str(c, "name"));
            g.addProperty("total_count", found.size());
            g.add("data", first(found, SEARCH_SHOWN));
            groups.add(g);
        }
        return data(groups);
    }

    /** The first enabled ad; of its pictures the one nearest the screen's shape, then its width. */
    static Reply splash(Data d, Request r) {
        int w = r.intParam("width", -1), h = r.intParam("height", -1);
        if (w <= 0 || h <= 0) return Reply.fail(Reply.ERR_PARAM, "屏幕尺寸不正确");
        for (JsonObject ad : d.all("splash_ads")) {
            if (!Data.flag(ad, "_enabled")) continue;
            String best = null;
            double bestScore = Double.MAX_VALUE;
            for (Map.Entry<String, com.google.gson.JsonElement> e : ad.getAsJsonObject("_images").entrySet()) {
                String[] wh = e.getKey().split("x");
                int iw = Integer.parseInt(wh[0]), ih = Integer.parseInt(wh[1]);
                double score = Math.abs((double) iw / ih - (double) w / h) * 10000 + Math.abs(iw - w);
                if (score < bestScore) {
                    bestScore = score;
                    best = e.getKey();
                }
            }
            JsonObject p = Data.pub(ad);
            p.addProperty("pic_url", ad.getAsJsonObject("_images").get(best).getAsString());
            p.addProperty("width", Integer.parseInt(best.split("x")[0]));
            p.addProperty("height", Integer.parseInt(best.split("x")[1]));
            return Reply.ok(p);
        }
        return Reply.fail(Reply.ERR_NOT_FOUND, "暂无启动广告");
    }

    static List<JsonObject> children(Data d, String parent) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : d.all("encyclopedia_categories")) if (parent.equals(str(c, "_parent"))) out.add(c);
        return out;
    }

    /** Jobs newest first, each with its company. */
    static List<JsonObject> jobs(Data d) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject j : d.all("jobs")) list.add(RecruitRoutes.job(d, j));
        Collections.sort(list, Data.byNumDesc("create_time"));
        return list;
    }

    /** The banners (MainBannerItem shape) of one place: home_top, home_bottom, forum_{show_pos}, org_index, ... */
    static JsonArray banners(Data d, String place) {
        JsonArray a = d.obj("banners").getAsJsonArray(place);
        return a == null ? new JsonArray() : Data.pub(a).getAsJsonArray();
    }

    static int homeCount(Data d, String what) {
        return (int) num(d.config().getAsJsonObject("home_counts"), what);
    }

    static JsonArray first(List<JsonObject> items, int n) {
        return Data.page(items, 1, n);
    }

    static Reply index(Data d, Request r) {
        JsonObject home = new JsonObject();
        home.add("top_banner_list", banners(d, "home_top"));
        home.add("bottom_banner_list", banners(d, "home_bottom"));
        List<JsonObject> events = d.all("matches");
        Collections.sort(events, Data.byNumDesc("view_count"));
        home.add("hot_event_list", first(events, homeCount(d, "events")));
        home.add("hot_overseas_newsflash_list", Data.pubAll(d.all("overseas_newsflash")));
        home.add("hot_job_list", first(jobs(d), homeCount(d, "jobs")));
        home.add("hot_company_newsflash_list", Data.pubAll(d.all("company_newsflash")));
        List<JsonObject> hotEntries = new ArrayList<JsonObject>();
        for (JsonObject e : d.all("encyclopedia_entries")) if (Data.flag(e, "_hot")) hotEntries.add(e);
        home.add("hot_entry_list", Data.pubAll(hotEntries));
        home.add("community_newsflash_list", communityNews(d, homeCount(d, "community")));
        home.add("design_info", Data.pubAll(d.all("design_info")));
        home.add("design_course", Data.pubAll(d.all("design_course")));
        home.add("weixin_course_list", first(d.all("wechat_courses"), homeCount(d, "wechat")));
        List<JsonObject> videoCourses = d.all("org_video_courses");
        Collections.sort(videoCourses, Data.byNumDesc("create_time"));
        home.add("two_video_course", first(videoCourses, 2));
        home.add("hot_course_List", first(d.all("hot_courses"), homeCount(d, "courses")));
        home.add("hot_video_List", first(d.all("online_videos"), homeCount(d, "videos")));
        // "1" (red badge): the information flow changed since the client last looked
        long lastView = -1;
        try {
            lastView = Long.parseLong(r.opt("last_view_time"));
        } catch (NumberFormatException ignored) {
        }
        home.addProperty("has_new_info", lastView < num(d.config(), "info_updated") ? "1" : "0");
        JsonObject p = new JsonObject();
        p.add("data", home);
        return Reply.ok(p);
    }

    /** The newest posts: "topic" entries (title = the topic) for posts in a topic, else "post" entries. */
    static JsonArray communityNews(Data d, int n) {
        List<JsonObject> posts = d.all("posts");
        Collections.sort(posts, Data.byNumDesc("create_time"));
        JsonArray out = new JsonArray();
        for (int i = 0; i < posts.size() && i < n; i++) {
            JsonObject post = posts.get(i);
            JsonObject topic = d.find("topics", "id", str(post, "_topic_id"));
            JsonObject news = new JsonObject();
            news.addProperty("id", str(post, "post_id"));
            news.addProperty("type", topic != null ? "topic" : "post");
            news.addProperty("title", topic != null ? str(topic, "title") : str(post, "community"));
            news.addProperty("uid", str(post, "_uid"));
            news.addProperty("nickname", str(d.user(str(post, "_uid")), "name"));
            news.addProperty("create_time", str(post, "create_time"));
            out.add(news);
        }
        return out;
    }

    /** The batch that follows the item last_id (wrapping round), as many as the home feed shows. */
    static Reply change(Data d, Request r, List<JsonObject> items, String what) {
        String lastId = r.require("last_id");
        int at = -1;
        for (int i = 0; i < items.size(); i++) if (lastId.equals(str(items.get(i), "id"))) at = i;
        if (at < 0) return Reply.fail(Reply.ERR_NOT_FOUND, "没有找到" + lastId);
        int n = Math.min(homeCount(d, what), items.size());
        JsonArray data = new JsonArray();
        for (int k = 1; k <= n; k++) data.add(Data.pub(items.get((at + k) % items.size())));
        JsonObject p = new JsonObject();
        p.add("data", data);
        return Reply.ok(p);
    }

    /** Once a day: +5 credits; consecutive days count up con_num. */
    static Reply checkin(Data d, Request r) {
        JsonObject u = d.requireUser(r);
        if (!u.has("_checkin")) u.add("_checkin", new JsonObject());
        JsonObject c = u.getAsJsonObject("_checkin");
        long today = Data.day(Data.now());
        if (c.has("day") && num(c, "day") == today) return Reply.fail(Reply.ERR_DONE, "今天已经签到过了");
        c.addProperty("con_num", c.has("day") && num(c, "day") == today - 1 ? num(c, "con_num") + 1 : 1);
        c.addProperty("total_num", num(c, "total_num") + 1);
        c.addProperty("day", today);
        u.addProperty("tox_money", String.valueOf(num(u, "tox_money") + 5));
        JsonObject info = new JsonObject();
        info.addProperty("con_num", num(c, "con_num"));
        info.addProperty("total_num", num(c, "total_num"));
        JsonObject p = new JsonObject();
        p.addProperty("message", "签到成功，已连续签到" + num(c, "con_num") + "天，积分+5");
        p.add("checkInfo", info);
        return Reply.ok(p);
    }
}
