package com.quavolia.server;

import com.google.gson.JsonObject;

import static com.quavolia.server.Data.str;

/**
 * Mine tab:
 * <ul>
 * <li>POST app.example user/setProfile (session_id + any of the profile fields below; mobile may come with a
 * password when a phone is bound) -> EntityWrapper. The next login / profile read shows the change.</li>
 * </ul>
 */
public class MineRoutes {
    /** Fields ProfileActivity, MyFragment.uploadResultInfo and ResetPwd send to setProfile. */
    static final String[] PROFILE_FIELDS = {"name", "sex", "birthday", "email", "college", "major", "institution",
            "my_strengths", "skills", "expected_position", "signature", "my_highlights", "mobile"};

    static void register(Server s, final Data d) {
        s.form("user/setProfile", r -> setProfile(d, r));
    }

    static Reply setProfile(Data d, Request r) {
        JsonObject u = d.requireUser(r);
        JsonObject changes = new JsonObject();
        for (String f : PROFILE_FIELDS) if (r.param(f) != null) changes.addProperty(f, r.opt(f));
        if (changes.size() == 0) return Reply.missing("name/sex/birthday/...");
        String sex = str(changes, "sex");
        if (changes.has("sex") && !sex.equals("m") && !sex.equals("f") && !sex.equals("s")) {
            return Reply.fail(Reply.ERR_PARAM, "性别只能是m、f或s");
        }
        if (changes.has("name") && str(changes, "name").isEmpty()) return Reply.fail(Reply.ERR_PARAM, "昵称不能为空");
        if (changes.has("mobile")) {
            JsonObject other = d.find("users", "mobile", str(changes, "mobile"));
            if (str(changes, "mobile").isEmpty() || (other != null && other != u)) return Reply.fail(Reply.ERR_DONE, "该手机号已被注册");
            if (r.has("password")) u.addProperty("_password", r.opt("password"));
        }
        for (String f : changes.keySet()) u.add(f, changes.get(f));
        JsonObject p = new JsonObject();
        p.addProperty("message", "保存成功");
        p.addProperty("uid", str(u, "uid"));
        return Reply.ok(p);
    }
}
