package com.quavolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.quavolia.server.Data.num;
import static com.quavolia.server.Data.str;

/**
 * Organisation tab (form API; the app sends some as GET with the parameters in the query):
 * <ul>
 * <li>teaching_course_type/data -> {data: [MainClassification]}</li>
 * <li>overseas/newsflash/ -> {data: [OverseasNewsflash]}</li>
 * <li>banner/index, banner/adv -> MainBanner {data: [MainBannerItem]}</li>
 * <li>Organization/location -> LocationWrapper {city} (the logged-in user's city, else the default city)</li>
 * <li>organization/getOrganizationMajor (is_hot 1 = hot only | 0 = all) -> {list: [MainClassification]}</li>
 * <li>Organization/localOrganizationList ([city], page, count) -> {list: [OrgItem]}, most followed first</li>
 * <li>Organization/getHotCityList -> {data: [{value}]}; Organization/getCityList -> {data: [{city}]}</li>
 * <li>organization/getIntegrityOrganization (type 软件 | 手绘 | 留学, [city], page, count) -> {list: [OrgItem]},
 * the organisations teaching that kind, most followed first (the ranking lists)</li>
 * <li>teaching_course/data ([type_id] = a course type, page, count, city or longitude + latitude, is_prelisten,
 * has_coupon) -> OrgListWrapper {data: [OrgItem]}; teaching_course/shouhui the same for hand drawing, type_id
 * = a major of getOrganizationMajor. Without a city (coordinates only) the located city counts. is_prelisten 1
 * keeps organisations with a free trial, has_coupon 1 those with coupons.</li>
 * <li>organization/getHelpUsersToFindOrganizationTotalCount -> {total_count}; organization/findOrganizationRequest
 * (GET, [username], city_name, phone_num, [content]) -> EntityWrapper, counted by the next total</li>
 * <li>organization/searchOrgAndUniversity (name, [type organization | university | course], page, count) ->
 * OrgSearchList {org_list, university_list, course_list}, each the items whose name holds the words</li>
 * </ul>
 * Per organisation, the server keeps in "org_details" (by _org) what the list item lacks: _types (ranking
 * kinds), _course_types, _freehand (majors), and the detail fields (OrgDetailRoutes).
 */
public class OrgRoutes {

    static void register(Server s, final Data d) {
        s.form("teaching_course_type/data", r -> data(d.all("course_types")));
        s.form("overseas/newsflash", r -> data(d.all("overseas_newsflash")));
        s.form("banner/index", r -> banner(d, "org_index"));
        s.form("banner/adv", r -> banner(d, "org_adv"));
        s.form("Organization/location", r -> {
            JsonObject p = new JsonObject();
            p.addProperty("city", locatedCity(d, r));
            return Reply.ok(p);
        });
        s.form("organization/getOrganizationMajor", r -> {
            boolean hotOnly = r.require("is_hot").equals("1");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject m : d.all("org_majors")) if (!hotOnly || Data.flag(m, "_hot")) out.add(m);
            JsonObject p = new JsonObject();
            p.add("list", Data.pubAll(out));
            return Reply.ok(p);
        });
        s.form("Organization/localOrganizationList", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject o : d.all("orgs")) if (!r.has("city") || str(o, "_city").equals(r.opt("city"))) out.add(o);
            Collections.sort(out, Data.byNumDesc("followCount"));
            JsonObject p = new JsonObject();
            p.add("list", Data.page(listed(d, out), r.intParam("page", 1), r.intParam("count", 10)));
            p.addProperty("total_count", out.size());
            return Reply.ok(p);
        });
        s.form("Organization/getHotCityList", r -> cities(d, "hot_cities", "value"));
        s.form("Organization/getCityList", r -> cities(d, "cities", "city"));
        s.form("organization/getIntegrityOrganization", r -> {
            String type = r.require("type");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject o : d.all("orgs")) {
                if (!Data.contains(Data.arr(details(d, o), "_types"), type)) continue;
                if (r.has("city") && !str(o, "_city").equals(r.opt("city"))) continue;
                out.add(o);
            }
            Collections.sort(out, Data.byNumDesc("followCount"));
            JsonObject p = new JsonObject();
            p.add("list", Data.page(listed(d, out), r.intParam("page", 1), r.intParam("count", 10)));
            return Reply.ok(p);
        });
        s.form("teaching_course/data", r -> byMajor(d, r, "_course_types"));
        s.form("teaching_course/shouhui", r -> byMajor(d, r, "_freehand"));
        s.form("organization/getHelpUsersToFindOrganizationTotalCount", r -> {
            JsonObject p = new JsonObject();
            p.addProperty("total_count", d.list("find_org_requests").size());
            return Reply.ok(p);
        });
        s.form("organization/findOrganizationRequest", r -> {
            String phone = r.require("phone_num");
            if (!phone.matches("1\\d{10}")) return Reply.fail(Reply.ERR_PARAM, "手机号格式不正确");
            JsonObject q = new JsonObject();
            q.addProperty("username", r.opt("username"));
            q.addProperty("city_name", r.require("city_name"));
            q.addProperty("phone_num", phone);
            q.addProperty("content", r.opt("content"));
            d.list("find_org_requests").add(q);
            JsonObject p = new JsonObject();
            p.addProperty("message", "提交成功");
            return Reply.ok(p);
        });
        s.form("organization/searchOrgAndUniversity", r -> search(d, r));
    }

    /** An organisation as the lists show it, its courses (with their coupons) and coupons made from those records. */
    static JsonObject listed(Data d, JsonObject org) {
        JsonObject o = org.deepCopy();
        JsonArray courses = new JsonArray(), rebates = new JsonArray();
        for (JsonObject c : OrgDetailRoutes.ofOrg(d, "teaching_courses", str(org, "id"))) {
            JsonObject course = CourseRoutes.hotItem(d, c);
            course.addProperty("organization_id", num(org, "id"));
            courses.add(course);
            if (course.has("rebate_info")) rebates.add(course.get("rebate_info"));
        }
        o.add("teaching_course_list", courses);
        o.add("rebate_list", rebates);
        return o;
    }

    static List<JsonObject> listed(Data d, List<JsonObject> orgs) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : orgs) out.add(listed(d, o));
        return out;
    }

    /** The org_details entry of an organisation (an empty one when it has none). */
    static JsonObject details(Data d, JsonObject org) {
        JsonObject x = d.find("org_details", "_org", str(org, "id"));
        return x != null ? x : new JsonObject();
    }

    /** The city the server places the user in: the signed-in user's city, else the default city. */
    static String locatedCity(Data d, Request r) {
        JsonObject u = d.sessionUser(r);
        return u != null && str(u, "city").length() > 0 ? str(u, "city") : str(d.config(), "default_city");
    }

    static Reply cities(Data d, String list, String field) {
        Set<String> names = new LinkedHashSet<String>();
        for (JsonElement e : d.list(list)) names.add(e.getAsString());
        JsonArray out = new JsonArray();
        for (String c : names) {
            JsonObject o = new JsonObject();
            o.addProperty(field, c);
            out.add(o);
        }
        JsonObject p = new JsonObject();
        p.add("data", out);
        return Reply.ok(p);
    }

    /** Organisations of a course type (or freehand major): type_id absent = all that teach any. */
    static Reply byMajor(Data d, Request r, String kinds) {
        String city = r.has("city") ? r.opt("city") : locatedCity(d, r);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : d.all("orgs")) {
            JsonArray k = Data.arr(details(d, o), kinds);
            if (k.size() == 0 || (r.has("type_id") && !Data.contains(k, r.opt("type_id")))) continue;
            if (!str(o, "_city").equals(city)) continue;
            if (r.opt("is_prelisten").equals("1") && num(o, "is_listen_preview") != 1) continue;
            o = listed(d, o);
            if (r.opt("has_coupon").equals("1") && Data.arr(o, "rebate_list").size() == 0) continue;
            out.add(o);
        }
        Collections.sort(out, Data.byNumDesc("followCount"));
        JsonObject p = new JsonObject();
        p.add("data", Data.page(out, r.intParam("page", 1), r.intParam("count", 10)));
        return Reply.ok(p);
    }

    static Reply search(Data d, Request r) {
        String words = r.require("name");
        String type = r.opt("type");
        int page = r.intParam("page", 1), count = r.intParam("count", 20);
        JsonObject p = new JsonObject();
        if (type.isEmpty() || type.equals("organization")) {
            List<JsonObject> orgs = new ArrayList<JsonObject>();
            for (JsonObject o : d.all("orgs")) if (str(o, "name").contains(words)) orgs.add(o);
            Collections.sort(orgs, Data.byNumDesc("followCount"));
            p.add("org_list", Data.page(listed(d, orgs), page, count));
        }
        if (type.isEmpty() || type.equals("university")) {
            List<JsonObject> unis = new ArrayList<JsonObject>();
            for (JsonObject u : d.all("universities")) if (str(u, "name").contains(words)) unis.add(u);
            p.add("university_list", Data.page(unis, page, count));
        }
        if (type.isEmpty() || type.equals("course")) {
            List<JsonObject> courses = new ArrayList<JsonObject>();
            for (JsonObject c : d.all("teaching_courses")) {
                if (str(c, "course_name").contains(words)) courses.add(CourseRoutes.hotItem(d, c));
            }
            p.add("course_list", Data.page(courses, page, count));
        }
        return Reply.ok(p);
    }

    static Reply data(List<JsonObject> items) {
        JsonObject p = new JsonObject();
        p.add("data", Data.pubAll(items));
        return Reply.ok(p);
    }

    static Reply banner(Data d, String place) {
        JsonObject p = new JsonObject();
        p.add("data", HomeRoutes.banners(d, place));
        return Reply.ok(p);
    }
}
