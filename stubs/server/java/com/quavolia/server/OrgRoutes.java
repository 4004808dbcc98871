package com.quavolia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
 * </ul>
 */
public class OrgRoutes {

    static void register(Server s, final Data d) {
        s.form("teaching_course_type/data", r -> data(d.all("course_types")));
        s.form("overseas/newsflash", r -> data(d.all("overseas_newsflash")));
        s.form("banner/index", r -> banner(d, "org_index"));
        s.form("banner/adv", r -> banner(d, "org_adv"));
        s.form("Organization/location", r -> {
            JsonObject u = d.sessionUser(r);
            JsonObject p = new JsonObject();
            p.addProperty("city", u != null && Data.str(u, "city").length() > 0 ? str(u, "city") : str(d.config(), "default_city"));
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
            p.add("list", Data.page(out, r.intParam("page", 1), r.intParam("count", 10)));
            p.addProperty("total_count", out.size());
            return Reply.ok(p);
        });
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
