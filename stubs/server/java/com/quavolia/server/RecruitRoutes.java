package com.quavolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
 * <li>company/getJobTitleList -> JobList {top_title_list, visual_design_list: [{name}]}</li>
 * <li>company/getHotSearch -> {data: {job_hot_words, company_hot_words: [{type, key_word}]}}</li>
 * <li>company/jobDetail (id[, uid]) -> {data: JobDetail} (is_delivery: uid has sent a résumé to the job)</li>
 * <li>company/companyDetail (id[, uid]) -> {data: CompanyInfo} (is_delivery: uid has sent a résumé to the company)</li>
 * <li>company/recruits (id, page, count) -> {data: [RecruitJobItem]}, the company's jobs</li>
 * <li>forum/companyHotTopics (id, page, count[, session_id]) -> {forumList: [ForumItem]}, the posts asking the company
 * (sent with at_type 2 and the company in atUids)</li>
 * <li>company/isUserInfoComplete (session_id | uid) -> ProfileComplete {isComplete, message}: a résumé needs the
 * profile fields of {@link #RESUME_FIELDS}</li>
 * <li>company/sendResume (uid, job_id | companyId) -> EntityWrapper; once per job / company</li>
 * </ul>
 * Job and company details beyond the list fields are kept in job_details / company_details by id.
 * "全部" as a filter value means no filter (the app leaves it out, except for some pickers).
 */
public class RecruitRoutes {
    static final String[] JOB_FILTERS = {"education", "type_of_job", "work_experience", "salary"};
    static final String[] COMPANY_FILTERS = {"industry", "scale"};
    /** Profile fields a résumé needs, with the name the answer gives a missing one. */
    static final String[][] RESUME_FIELDS = {{"name", "姓名"}, {"sex", "性别"}, {"birthday", "出生日期"},
            {"mobile", "手机号"}, {"email", "邮箱"}, {"college", "学校"}, {"major", "专业"}};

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
        s.form("company/getJobTitleList", r -> Reply.ok(Data.pub(d.obj("job_titles"))));
        s.form("company/getHotSearch", r -> {
            JsonObject words = d.obj("recruit_hot_words");
            JsonObject data = new JsonObject();
            data.add("job_hot_words", hotWords(words, "jobs", "1"));
            data.add("company_hot_words", hotWords(words, "companies", "2"));
            JsonObject p = new JsonObject();
            p.add("data", data);
            return Reply.ok(p);
        });
        s.form("company/jobDetail", r -> {
            JsonObject j = d.find("jobs", "id", r.require("id"));
            if (j == null) return Reply.fail(Reply.ERR_NOT_FOUND, "职位不存在");
            JsonObject o = job(d, j);
            JsonObject more = d.obj("job_details").getAsJsonObject(str(j, "id"));
            if (more != null) for (java.util.Map.Entry<String, JsonElement> e : more.entrySet()) o.add(e.getKey(), e.getValue());
            o.addProperty("is_delivery", delivered(d, r.opt("uid"), "job:" + str(j, "id")));
            JsonObject p = new JsonObject();
            p.add("data", o);
            return Reply.ok(p);
        });
        s.form("company/companyDetail", r -> {
            JsonObject c = d.find("companies", "id", r.require("id"));
            if (c == null) return Reply.fail(Reply.ERR_NOT_FOUND, "公司不存在");
            JsonObject o = Data.pub(c);
            JsonObject more = d.obj("company_details").getAsJsonObject(str(c, "id"));
            if (more != null) for (java.util.Map.Entry<String, JsonElement> e : more.entrySet()) o.add(e.getKey(), e.getValue());
            o.addProperty("is_delivery", delivered(d, r.opt("uid"), "company:" + str(c, "id")));
            JsonObject p = new JsonObject();
            p.add("data", o);
            return Reply.ok(p);
        });
        s.form("company/recruits", r -> {
            String id = r.require("id");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject j : HomeRoutes.jobs(d)) if (str(j.getAsJsonObject("companyInfo"), "id").equals(id)) out.add(j);
            return list(out, r);
        });
        s.form("forum/companyHotTopics", r -> {
            String id = r.require("id");
            String viewer = CommunityRoutes.viewerId(d, r);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject post : d.all("posts")) {
                if (!str(post, "_at_type").equals("2")) continue; // kept by Forum/dopost (CommunityRoutes)
                if (!java.util.Arrays.asList(str(post, "_atUids").split(",")).contains(id)) continue;
                out.add(CommunityRoutes.post(d, post, viewer));
            }
            java.util.Collections.sort(out, Data.byNumDesc("create_time"));
            JsonObject p = new JsonObject();
            p.add("forumList", Data.page(out, r.intParam("page", 1), r.intParam("count", 10)));
            p.addProperty("total_count", out.size());
            return Reply.ok(p);
        });
        s.form("company/isUserInfoComplete", r -> {
            JsonObject u = r.has("session_id") ? d.requireUser(r) : d.user(r.require("uid"));
            if (u == null) return Reply.fail(Reply.ERR_ACCOUNT, "用户不存在");
            String missing = missingResumeFields(u);
            JsonObject p = new JsonObject();
            p.addProperty("isComplete", missing.isEmpty());
            p.addProperty("message", missing.isEmpty() ? "资料已完善" : "投递简历前请先完善" + missing);
            return Reply.ok(p);
        });
        s.form("company/sendResume", r -> {
            JsonObject u = d.user(r.require("uid"));
            if (u == null) return Reply.fail(Reply.ERR_ACCOUNT, "用户不存在");
            String key;
            if (r.has("job_id")) {
                if (d.find("jobs", "id", r.opt("job_id")) == null) return Reply.fail(Reply.ERR_NOT_FOUND, "职位不存在");
                key = "job:" + r.opt("job_id");
            } else {
                if (d.find("companies", "id", r.require("companyId")) == null) return Reply.fail(Reply.ERR_NOT_FOUND, "公司不存在");
                key = "company:" + r.opt("companyId");
            }
            if (!missingResumeFields(u).isEmpty()) return Reply.fail(Reply.ERR_PARAM, "简历资料不完整");
            if (Data.contains(Data.arr(u, "_deliveries"), key)) return Reply.fail(Reply.ERR_DONE, "已经投递过了");
            Data.arr(u, "_deliveries").add(key);
            JsonObject p = new JsonObject();
            p.addProperty("message", "投递成功");
            return Reply.ok(p);
        });
    }

    static JsonArray hotWords(JsonObject words, String key, String type) {
        JsonArray out = new JsonArray();
        if (words.has(key)) {
            for (JsonElement w : words.getAsJsonArray(key)) {
                JsonObject o = new JsonObject();
                o.addProperty("type", type);
                o.addProperty("key_word", w.getAsString());
                out.add(o);
            }
        }
        return out;
    }

    static boolean delivered(Data d, String uid, String key) {
        JsonObject u = d.user(uid);
        return u != null && Data.contains(Data.arr(u, "_deliveries"), key);
    }

    /** The names of the résumé fields the user has left empty, joined by "、" ("" when none). */
    static String missingResumeFields(JsonObject u) {
        StringBuilder out = new StringBuilder();
        for (String[] f : RESUME_FIELDS) {
            if (str(u, f[0]).isEmpty()) out.append(out.length() > 0 ? "、" : "").append(f[1]);
        }
        return out.toString();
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
