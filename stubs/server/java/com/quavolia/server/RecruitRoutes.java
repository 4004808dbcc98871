package com.quavolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.quavolia.server.Data.str;

/**
 * Recruit tab (form API, POST):
 * <ul>
 * <li>public/bannerlist (page, count) -> {data: [{img, content_url, share_url, title}]}</li>
 * <li>company/jobList (page, count[, city, job, education, type_of_job, work_experience, salary, industry, scale])
 * -> {data: [RecruitJobItem]}</li>
 * <li>company/companyList (page, count) -> {data: [RecruitCompany]}</li>
 * <li>company/search (key_word, type 1 = jobs with the filters above | 2 = companies; page, count) -> {data: [...]}</li>
 * </ul>
 * "全部" as a filter value means no filter (the app leaves it out, except for some pickers).
 */
public class RecruitRoutes {
    static final String[] JOB_FILTERS = {"education", "type_of_job", "work_experience", "salary"};
    static final String[] COMPANY_FILTERS = {"industry", "scale"};

    static void register(Server s, final Data d) {
        s.form("public/bannerlist", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : Data.objects(HomeRoutes.banners(d, "recruit"))) {
                JsonObject o = new JsonObject();
                o.addProperty("img", str(b, "pic_url"));
                o.addProperty("content_url", str(b, "url"));
                o.addProperty("share_url", str(b, "shareUrl"));
                o.addProperty("title", str(b, "title"));
                out.add(o);
            }
            return list(Data.objects(out), r);
        });
        s.form("company/jobList", r -> list(filterJobs(d, r, null), r));
        s.form("company/companyList", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : d.all("companies")) out.add(company(d, c));
            return list(out, r);
        });
        s.form("company/search", r -> {
            String key = r.require("key_word");
            String type = r.require("type");
            if (type.equals("1")) return list(filterJobs(d, r, key), r);
            if (!type.equals("2")) return Reply.fail(Reply.ERR_PARAM, "type只能是1或2");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : d.all("companies")) {
                if (has(c, "name", key) || has(c, "industry", key) || has(c, "city", key)) out.add(company(d, c));
            }
            return list(out, r);
        });
    }

    /** One page (page, count) of the items as {data: [...]}. */
    static Reply list(List<JsonObject> items, Request r) {
        JsonObject p = new JsonObject();
        p.add("data", Data.page(items, r.intParam("page", 1), r.intParam("count", 15)));
        p.addProperty("total_count", items.size());
        return Reply.ok(p);
    }

    static boolean has(JsonObject o, String key, String part) {
        return str(o, key).contains(part);
    }

    static boolean given(Request r, String name) {
        return r.has(name) && !r.opt(name).equals("全部");
    }

    /** The jobs passing the request's filters (and containing the keyword, if any), newest first. */
    static List<JsonObject> filterJobs(Data d, Request r, String keyword) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject j : HomeRoutes.jobs(d)) {
            JsonObject c = j.getAsJsonObject("companyInfo");
            if (given(r, "city") && !has(j, "work_city", r.opt("city"))) continue;
            if (given(r, "job") && !has(j, "job", r.opt("job")) && !r.opt("job").contains(str(j, "job"))) continue;
            boolean ok = true;
            for (String f : JOB_FILTERS) if (given(r, f) && !str(j, f).equals(r.opt(f))) ok = false;
            for (String f : COMPANY_FILTERS) if (given(r, f) && !str(c, f).equals(r.opt(f))) ok = false;
            if (keyword != null && !has(j, "job", keyword) && !has(j, "keyword", keyword) && !has(c, "name", keyword)) ok = false;
            if (ok) out.add(j);
        }
        return out;
    }

    /** A job in the RecruitJobItem shape, its company (RecruitCompany) inside. */
    static JsonObject job(Data d, JsonObject j) {
        JsonObject o = Data.pub(j);
        JsonObject c = d.find("companies", "id", str(j, "_company_id"));
        if (c != null) o.add("companyInfo", company(d, c));
        return o;
    }

    /** A company in the RecruitCompany shape; hot_job = the titles of its jobs. */
    static JsonObject company(Data d, JsonObject c) {
        JsonObject o = Data.pub(c);
        JsonArray hot = new JsonArray();
        for (JsonObject j : d.all("jobs")) if (str(j, "_company_id").equals(str(c, "id"))) hot.add(str(j, "job"));
        o.add("hot_job", hot);
        return o;
    }
}
