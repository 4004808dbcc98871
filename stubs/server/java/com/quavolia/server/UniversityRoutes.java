package com.quavolia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.quavolia.server.Data.num;
import static com.quavolia.server.Data.str;

/**
 * Study abroad (api.app.example GET with a token, unless said otherwise):
 * <ul>
 * <li>/v1/overseas_study/country -> {data: [OrgCountryList]}; /v1/overseas_study/country/{cid}/university ->
 * {data: [University]}</li>
 * <li>/v1/overseas_study/university/{uid} -> UniversityDetail (is_favorite / is_enroll for the token's member)</li>
 * <li>/v1/overseas_study/university/{uid}/majors -> {list: [UniversityProfession]};
 * /v1/overseas_study/university/{uid}/photos (page, per_page) -> {list: [UniversityPhoto]}</li>
 * <li>form organization/getOrganizationByUniversity (university_id, type, page, count) -> {list: [UniversityOrg]},
 * the organisations that prepare students for it</li>
 * <li>form organization/doFavoriteUniversity, undoFavoriteUniversity (session_id, university_id) -> EntityWrapper
 * ("university:{id}" in the user's _favorites)</li>
 * <li>form organization/baokao (session_id, university_id, username, mobile, major, education) -> EntityWrapper;
 * the booking shows as is_enroll</li>
 * </ul>
 */
public class UniversityRoutes {

    static void register(Server s, final Data d) {
        s.route(Server.V1_HOST, "GET", "/v1/overseas_study/country", r -> {
            d.requireToken(r);
            JsonObject p = new JsonObject();
            p.add("data", Data.pubAll(d.all("study_countries")));
            return Reply.v1(p);
        });
        s.route(Server.V1_HOST, "GET", "/v1/overseas_study/country/{cid}/university", r -> {
            d.requireToken(r);
            if (d.find("study_countries", "id", r.require("cid")) == null) return Reply.v1Error(404, Reply.V1_NOT_FOUND, "国家不存在");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject u : d.all("universities")) if (str(u, "_country").equals(r.opt("cid"))) out.add(u);
            JsonObject p = new JsonObject();
            p.add("data", Data.pubAll(out));
            return Reply.v1(p);
        });
        s.route(Server.V1_HOST, "GET", "/v1/overseas_study/university/{uid}", r -> {
            JsonObject t = d.requireToken(r);
            JsonObject u = requireUniversity(d, r, r.require("uid"));
            JsonObject viewer = d.user(str(t, "uid"));
            JsonObject o = new JsonObject();
            o.addProperty("id", str(u, "id"));
            o.addProperty("name", str(u, "name"));
            o.addProperty("logo_url", str(u, "logo_url"));
            o.addProperty("is_favorite", OrgDetailRoutes.favoured(viewer, "university:" + str(u, "id")));
            o.addProperty("is_enroll", viewer != null && enrolled(d, str(u, "id"), str(viewer, "uid")));
            o.addProperty("web_url", str(u, "_web_url"));
            o.addProperty("share_url", str(d.obj("org_config"), "share_base") + "/share/university/" + str(u, "id"));
            o.addProperty("website", str(u, "_website"));
            return Reply.v1(o);
        });
        s.route(Server.V1_HOST, "GET", "/v1/overseas_study/university/{uid}/majors", r -> {
            d.requireToken(r);
            JsonObject p = new JsonObject();
            p.add("list", Data.arr(requireUniversity(d, r, r.require("uid")), "_majors").deepCopy());
            return Reply.v1(p);
        });
        s.route(Server.V1_HOST, "GET", "/v1/overseas_study/university/{uid}/photos", r -> {
            d.requireToken(r);
            JsonObject u = requireUniversity(d, r, r.require("uid"));
            JsonObject p = new JsonObject();
            p.add("list", Data.page(Data.objects(Data.arr(u, "_photos")), r.intParam("page", 1), r.intParam("per_page", 30)));
            return Reply.v1(p);
        });
        s.form("organization/getOrganizationByUniversity", r -> {
            JsonObject u = requireUniversity(d, r, r.require("university_id"));
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (com.google.gson.JsonElement id : Data.arr(u, "_orgs")) {
                JsonObject org = d.find("orgs", "id", id.getAsString());
                if (org != null) out.add(universityOrg(d, org));
            }
            JsonObject p = new JsonObject();
            p.add("list", Data.page(out, r.intParam("page", 1), r.intParam("count", 10)));
            return Reply.ok(p);
        });
        s.form("organization/doFavoriteUniversity", r -> favourite(d, r, true));
        s.form("organization/undoFavoriteUniversity", r -> favourite(d, r, false));
        s.form("organization/baokao", r -> {
            JsonObject user = d.requireUser(r);
            JsonObject u = requireUniversity(d, r, r.require("university_id"));
            String mobile = r.require("mobile");
            if (!mobile.matches("1\\d{10}")) return Reply.fail(Reply.ERR_PARAM, "手机号格式不正确");
            String name = r.require("username");
            if (enrolled(d, str(u, "id"), str(user, "uid"))) return Reply.fail(Reply.ERR_DONE, "您已报考");
            JsonObject e = new JsonObject();
            e.addProperty("_university", str(u, "id"));
            e.addProperty("_uid", str(user, "uid"));
            e.addProperty("username", name);
            e.addProperty("mobile", mobile);
            e.addProperty("major", r.opt("major"));
            e.addProperty("education", r.opt("education"));
            e.addProperty("create_time", Data.nowSec());
            d.list("university_enrolls").add(e);
            u.addProperty("enroll_total_count", String.valueOf(num(u, "enroll_total_count") + 1));
            JsonObject p = new JsonObject();
            p.addProperty("message", "预约成功");
            return Reply.ok(p);
        });
    }

    static JsonObject requireUniversity(Data d, Request r, String id) {
        JsonObject u = d.find("universities", "id", id);
        if (u == null) {
            throw new Reply.Fail(r.host.equals(Server.FORM_HOST) ? Reply.fail(Reply.ERR_NOT_FOUND, "学校不存在")
                    : Reply.v1Error(404, Reply.V1_NOT_FOUND, "学校不存在"));
        }
        return u;
    }

    static boolean enrolled(Data d, String universityId, String uid) {
        for (JsonObject e : d.all("university_enrolls")) {
            if (str(e, "_university").equals(universityId) && str(e, "_uid").equals(uid)) return true;
        }
        return false;
    }

    static JsonObject universityOrg(Data d, JsonObject org) {
        JsonObject x = OrgRoutes.details(d, org);
        JsonObject o = new JsonObject();
        o.addProperty("id", str(org, "id"));
        o.addProperty("name", str(org, "name"));
        o.addProperty("type", str(x, "type"));
        o.addProperty("logo", str(org, "logo"));
        o.addProperty("slogan", str(x, "slogan"));
        o.addProperty("city", str(org, "_city"));
        o.addProperty("followCount", str(org, "followCount"));
        o.addProperty("enrollCount", str(org, "enrollCount"));
        o.addProperty("view_count", str(org, "view_count"));
        o.addProperty("relationship", "0");
        o.addProperty("light_authentication", str(org, "light_authentication"));
        o.add("authenticationInfo", Data.arr(org, "authenticationInfo").deepCopy());
        o.add("promotion_list", Data.arr(org, "promotion_list").deepCopy());
        return o;
    }

    static Reply favourite(Data d, Request r, boolean on) {
        JsonObject user = d.requireUser(r);
        JsonObject u = requireUniversity(d, r, r.require("university_id"));
        return OrgDetailRoutes.toggle(Data.arr(user, "_favorites"), "university:" + str(u, "id"), on,
                "收藏成功", "取消收藏成功", "已经收藏过了", "还没有收藏");
    }
}
