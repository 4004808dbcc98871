package com.quavolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.quavolia.server.Data.arr;
import static com.quavolia.server.Data.num;
import static com.quavolia.server.Data.str;

/**
 * Mine tab: the résumé, the contact lists, favourites, feedback (form API, POST unless said otherwise).
 * <ul>
 * <li>user/setProfile (session_id + any of the profile fields below; mobile may come with a password when a phone
 * is bound) -> EntityWrapper. The next login / profile read shows the change.</li>
 * <li>user/getProfile (session_id, no uid) -> SelfInfoWrapper {name, avatar128_url, email, signature, sex, birthday,
 * mobile, extinfo [{field_name, field_content}], lightspot [Light], skills [Skill]}. With a uid it is another
 * screen's call (a user's page) and goes on to the next route.</li>
 * <li>user/uploadAvatar&amp;session_id (multipart "image") -> EntityWrapper; the avatar becomes the picture</li>
 * <li>Forum/uploadpicture&amp;session_id (multipart "image") -> UploadImageWrapper {pictures: picture id}</li>
 * <li>user/userProfileWorks (uid, page, count) -> ProductWrapper {data [{id, src}], totalCount (string)}</li>
 * <li>user/uploadUserWorks (session_id, picIds "a,b") -> EntityWrapper; at most 6 works</li>
 * <li>user/deleteUserWorks (session_id, id) -> DeleteProductWrapper {isdelete}</li>
 * <li>user/getWorkExperience (session_id, count) -> WorkExtinfoWrapper {data, totalCount}; user/saveWorkExperience
 * (session_id, id (0 = new), position, job_content, company_name, department, start_time, end_time) ->
 * EntityWrapper; user/deleteWorkExperience (session_id, id) -> DeleteExperienceWrapper {isdelete}</li>
 * <li>company/highlightsList -> LightWrapper; company/softwareSkillsList, company/jobnamelist -> SoftwareWrapper</li>
 * <li>school/school (provinceid) -> SchoolWrapper {data, totalcount}: the résumé's school picker, which reads the
 * count, and the first-run picker's (its provinces and schools are StartRoutes' data)</li>
 * <li>GET user/preview_resume_h5&amp;session_id (own) or &amp;uid (the shared link) -> the résumé as an HTML page</li>
 * <li>user/getAddressBookStatistics (session_id) -> ContactStatisticsWrapper {data {fans_count, follow_count,
 * teacher_count, group_count}}</li>
 * <li>user/fans, user/following (uid[, session_id], page, count) -> FollowListWrapper {userList [User], totalCount}</li>
 * <li>user/listFavorite (session_id, type, page, count) -> {favoriteList, total_count}; type Organization (video
 * courses), Article, OrganizationInfo, University, OrganizationTeachingCourse. user/deleteFavorite (session_id,
 * favorite_id) -> EntityWrapper</li>
 * <li>public/suggest (session_id or contact, content) -> EntityWrapper; the feedback is kept</li>
 * <li>inspiration/doFavorite, inspiration/undoFavorite (session_id, id) -> EntityWrapper (the gallery's heart)</li>
 * <li>GET api.app.example /v1/mall/duiba/index -> the points mall. The mall is an outside service that can't be
 * had here: a plain page titled 积分商城 stands for it.</li>
 * </ul>
 * A member's favourites are kept as "kind:id" in its _favorites (see {@link #FAVOURITE_KINDS}).
 */
public class MineRoutes {
    /** Fields ProfileActivity, MyFragment.uploadResultInfo and ResetPwd send to setProfile. */
    static final String[] PROFILE_FIELDS = {"name", "sex", "birthday", "email", "college", "major", "institution",
            "my_strengths", "skills", "expected_position", "signature", "my_highlights", "mobile"};
    /** Profile fields the résumé reads as extinfo rows. */
    static final String[] EXTINFO_FIELDS = {"college", "major", "institution", "expected_position", "my_strengths"};
    /** listFavorite type -> {kind prefix in _favorites, data list, id key}: the keys the areas' collect calls keep. */
    static final String[][] FAVOURITE_KINDS = {
            {"Organization", "course", "org_video_courses", "id"},
            {"Article", "article", "flow_articles", "id"},
            {"OrganizationInfo", "org", "orgs", "id"},
            {"University", "university", "universities", "id"},
            {"OrganizationTeachingCourse", "teaching_course", "teaching_courses", "course_id"}};
    static final int MAX_WORKS = 6;

    static void register(Server s, final Data d) {
        s.form("user/setProfile", r -> setProfile(d, r));
        s.form("user/getProfile", r -> r.has("uid") ? null : profile(d, d.requireUser(r)));
        s.form("user/uploadAvatar", r -> {
            JsonObject u = d.requireUser(r);
            String url = store(d, r, "image", "avatar_" + str(u, "uid"));
            u.addProperty("avatar_url", url);
            u.addProperty("avatar128_url", url);
            JsonObject p = new JsonObject();
            p.addProperty("message", "头像上传成功");
            p.addProperty("avatar", url);
            return Reply.ok(p);
        });
        s.form("Forum/uploadpicture", r -> {
            JsonObject p = new JsonObject();
            p.addProperty("pictures", str(picture(d, r, "image"), "id"));
            return Reply.ok(p);
        });
        s.form("user/userProfileWorks", r -> {
            List<JsonObject> works = works(d, r.require("uid"));
            JsonObject p = new JsonObject();
            p.add("data", Data.page(works, r.intParam("page", 1), r.intParam("count", MAX_WORKS)));
            p.addProperty("totalCount", String.valueOf(works.size()));
            return Reply.ok(p);
        });
        s.form("user/uploadUserWorks", r -> uploadWorks(d, r));
        s.form("user/deleteUserWorks", r -> {
            JsonObject u = d.requireUser(r);
            JsonObject w = d.find("user_works", "id", r.require("id"));
            if (w == null || !str(w, "_uid").equals(str(u, "uid"))) return Reply.fail(Reply.ERR_NOT_FOUND, "作品不存在");
            d.list("user_works").remove(w);
            JsonObject p = new JsonObject();
            p.addProperty("isdelete", true);
            return Reply.ok(p);
        });
        s.form("user/getWorkExperience", r -> {
            List<JsonObject> list = experiences(d, str(d.requireUser(r), "uid"));
            JsonObject p = new JsonObject();
            p.add("data", Data.page(list, 1, r.intParam("count", 10)));
            p.addProperty("totalCount", list.size());
            return Reply.ok(p);
        });
        s.form("user/saveWorkExperience", r -> saveExperience(d, r));
        s.form("user/deleteWorkExperience", r -> {
            JsonObject u = d.requireUser(r);
            JsonObject e = d.find("work_experiences", "id", r.require("id"));
            if (e == null || !str(e, "_uid").equals(str(u, "uid"))) return Reply.fail(Reply.ERR_NOT_FOUND, "工作经历不存在");
            d.list("work_experiences").remove(e);
            JsonObject p = new JsonObject();
            p.addProperty("isdelete", true);
            return Reply.ok(p);
        });
        s.form("company/highlightsList", r -> OrgRoutes.data(d.all("highlights")));
        s.form("company/softwareSkillsList", r -> OrgRoutes.data(d.all("software_skills")));
        s.form("company/jobnamelist", r -> OrgRoutes.data(d.all("job_names")));
        s.form("school/school", r -> {
            String province = r.require("provinceid");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject sc : d.all("schools")) if (province.equals(str(sc, "_province_id"))) out.add(sc);
            JsonObject p = new JsonObject();
            p.add("data", Data.pubAll(out));
            p.addProperty("totalcount", String.valueOf(out.size()));
            return Reply.ok(p);
        });
        s.form("user/preview_resume_h5", r -> resumePage(d, r.has("uid") ? d.user(r.require("uid")) : d.requireUser(r)));
        s.route(Server.V1_HOST, "GET", "/v1/mall/duiba/index", r -> new Reply(200, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>积分商城</title></head><body><h1>积分商城</h1>"
                        + "<p>积分商城由外部服务提供，这里是它的占位页面。</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        s.form("user/getAddressBookStatistics", r -> {
            JsonObject u = d.requireUser(r);
            String uid = str(u, "uid");
            JsonObject stats = new JsonObject();
            stats.addProperty("fans_count", d.fansCount(uid));
            stats.addProperty("follow_count", arr(u, "_following").size());
            int teachers = 0, groups = 0;
            for (JsonObject x : d.all("users")) if (num(x, "group") == 6) teachers++;
            for (JsonObject g : d.all("groups")) {
                for (JsonObject m : Data.objects(arr(g, "_members"))) if (("c" + uid).equals(str(m, "client_id"))) groups++;
            }
            stats.addProperty("teacher_count", teachers);
            stats.addProperty("group_count", groups);
            JsonObject p = new JsonObject();
            p.add("data", stats);
            return Reply.ok(p);
        });
        s.form("user/fans", r -> follows(d, r, true));
        s.form("user/following", r -> follows(d, r, false));
        s.form("user/listFavorite", r -> listFavourites(d, r));
        s.form("user/deleteFavorite", r -> {
            JsonObject u = d.requireUser(r);
            String id = r.require("favorite_id");
            JsonArray set = arr(u, "_favorites");
            if (!Data.contains(set, id)) return Reply.fail(Reply.ERR_NOT_FOUND, "收藏不存在");
            MsgRoutes.remove(set, id);
            JsonObject p = new JsonObject();
            p.addProperty("message", "取消收藏成功");
            return Reply.ok(p);
        });
        s.form("public/suggest", r -> feedback(d, r));
        s.form("inspiration/doFavorite", r -> inspirationFavourite(d, r, true));
        s.form("inspiration/undoFavorite", r -> inspirationFavourite(d, r, false));
    }

    /** An inspiration picture kept or let go by the member; its favorite_count follows. */
    static Reply inspirationFavourite(Data d, Request r, boolean on) {
        JsonObject u = d.requireUser(r);
        JsonObject item = d.find("inspirations", "id", r.require("id"));
        if (item == null) return Reply.fail(Reply.ERR_NOT_FOUND, "作品不存在");
        Reply reply = OrgDetailRoutes.toggle(arr(item, "_favorites"), str(u, "uid"), on,
                "收藏成功", "取消收藏成功", "已经收藏过了", "还没有收藏");
        item.addProperty("favorite_count", String.valueOf(num(item, "favorite_count") + (on ? 1 : -1)));
        return reply;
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
        if (changes.has("my_highlights")) {
            try {
                if (lights(str(changes, "my_highlights")).size() > 8) return Reply.fail(Reply.ERR_PARAM, "最多8个标签");
            } catch (RuntimeException e) {
                return Reply.fail(Reply.ERR_PARAM, "亮点格式不正确");
            }
        }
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

    /** The signed-in member's résumé in the SelfInfoWrapper shape. */
    static Reply profile(Data d, JsonObject u) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"name", "avatar128_url", "email", "signature", "sex", "birthday", "mobile"}) {
            p.addProperty(k, str(u, k));
        }
        JsonArray ext = new JsonArray();
        for (String f : EXTINFO_FIELDS) {
            if (str(u, f).isEmpty()) continue;
            JsonObject e = new JsonObject();
            e.addProperty("field_name", f);
            e.addProperty("field_content", str(u, f));
            ext.add(e);
        }
        p.add("extinfo", ext);
        p.add("lightspot", str(u, "my_highlights").isEmpty() ? new JsonArray() : lights(str(u, "my_highlights")));
        JsonArray skills = new JsonArray();
        for (String id : str(u, "skills").split("#")) {
            JsonObject skill = d.find("software_skills", "id", id.trim());
            if (skill != null) skills.add(Data.pub(skill));
        }
        p.add("skills", skills);
        return Reply.ok(p);
    }

    /** The highlights as stored: a JSON list of {id, value}; throws on anything else. */
    static JsonArray lights(String json) {
        JsonArray a = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement e : a) {
            if (str(e.getAsJsonObject(), "value").isEmpty()) throw new IllegalArgumentException("no value");
        }
        return a;
    }

    static List<JsonObject> works(Data d, String uid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject w : d.all("user_works")) if (uid.equals(str(w, "_uid"))) out.add(w);
        return out;
    }

    /** Each picture id (one the member uploaded) becomes a work, up to {@link #MAX_WORKS}. */
    static Reply uploadWorks(Data d, Request r) {
        JsonObject u = d.requireUser(r);
        String uid = str(u, "uid");
        List<JsonObject> pictures = new ArrayList<JsonObject>();
        for (String id : r.require("picIds").split(",")) {
            JsonObject pic = d.find("pictures", "id", id.trim());
            if (pic == null || !uid.equals(str(pic, "_uid"))) return Reply.fail(Reply.ERR_NOT_FOUND, "图片不存在");
            pictures.add(pic);
        }
        if (works(d, uid).size() + pictures.size() > MAX_WORKS) return Reply.fail(Reply.ERR_PARAM, "最多6张图片");
        for (JsonObject pic : pictures) {
            JsonObject w = new JsonObject();
            w.addProperty("id", d.nextId("user_works", "id"));
            w.addProperty("src", str(pic, "src"));
            w.addProperty("_uid", uid);
            w.addProperty("_picture", str(pic, "id"));
            d.list("user_works").add(w);
        }
        JsonObject p = new JsonObject();
        p.addProperty("message", "上传成功");
        return Reply.ok(p);
    }

    /** The member's work experience, latest start first. */
    static List<JsonObject> experiences(Data d, String uid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : d.all("work_experiences")) if (uid.equals(str(e, "_uid"))) out.add(e);
        Collections.sort(out, Data.byNumDesc("start_time"));
        return out;
    }

    static Reply saveExperience(Data d, Request r) {
        JsonObject u = d.requireUser(r);
        String company = r.require("company_name");
        String position = r.require("position");
        long start, end;
        try {
            start = Long.parseLong(r.require("start_time"));
            end = Long.parseLong(r.require("end_time"));
        } catch (NumberFormatException e) {
            return Reply.fail(Reply.ERR_PARAM, "任职时间不正确");
        }
        if (end < start) return Reply.fail(Reply.ERR_PARAM, "结束时间不能早于开始时间");
        JsonObject e;
        String id = r.opt("id");
        if (id.isEmpty() || id.equals("0")) {
            e = new JsonObject();
            e.addProperty("id", Integer.parseInt(d.nextId("work_experiences", "id")));
            e.addProperty("_uid", str(u, "uid"));
            d.list("work_experiences").add(e);
        } else {
            e = d.find("work_experiences", "id", id);
            if (e == null || !str(e, "_uid").equals(str(u, "uid"))) return Reply.fail(Reply.ERR_NOT_FOUND, "工作经历不存在");
        }
        e.addProperty("company_name", company);
        e.addProperty("department", r.opt("department"));
        e.addProperty("position", position);
        e.addProperty("job_content", r.opt("job_content"));
        e.addProperty("start_time", start);
        e.addProperty("end_time", end);
        JsonObject p = new JsonObject();
        p.addProperty("message", "保存成功");
        return Reply.ok(p);
    }

    /** The résumé as the share page shows it. */
    static Reply resumePage(Data d, JsonObject u) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(str(u, "name"))).append("的简历</title></head><body><h1>").append(esc(str(u, "name")))
                .append("</h1><p>").append(esc(str(u, "college"))).append(" ").append(esc(str(u, "major")))
                .append("</p><p>期望职位：").append(esc(str(u, "expected_position"))).append("</p><ul>");
        for (JsonObject e : experiences(d, str(u, "uid"))) {
            html.append("<li>").append(esc(str(e, "company_name"))).append(" ").append(esc(str(e, "position"))).append("</li>");
        }
        html.append("</ul></body></html>");
        return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Fans (users following uid) or follows (users uid follows), as the viewer (session) sees them. */
    static Reply follows(Data d, Request r, boolean fans) {
        String uid = r.require("uid");
        JsonObject owner = d.user(uid);
        if (owner == null) return Reply.fail(Reply.ERR_NOT_FOUND, "用户不存在");
        String viewerId = CommunityRoutes.viewerId(d, r);
        List<JsonObject> users = new ArrayList<JsonObject>();
        for (JsonObject x : d.all("users")) {
            String xid = str(x, "uid");
            if (fans ? d.follows(xid, uid) : Data.contains(arr(owner, "_following"), xid)) {
                JsonObject info = d.userInfo(xid, viewerId);
                JsonArray ext = new JsonArray();
                for (String f : new String[]{"college", "major"}) {
                    JsonObject e = new JsonObject();
                    e.addProperty("field_name", f);
                    e.addProperty("field_content", str(x, f));
                    ext.add(e);
                }
                info.add("extinfo", ext);
                JsonObject user = new JsonObject();
                user.addProperty("uid", xid);
                user.addProperty("relationship", d.relationship(viewerId, xid));
                user.add("info", info);
                users.add(user);
            }
        }
        JsonObject p = new JsonObject();
        p.add("userList", Data.page(users, r.intParam("page", 1), r.intParam("count", 10)));
        p.addProperty("totalCount", users.size());
        return Reply.ok(p);
    }

    static Reply listFavourites(Data d, Request r) {
        JsonObject u = d.requireUser(r);
        String type = r.require("type");
        String[] kind = null;
        for (String[] k : FAVOURITE_KINDS) if (k[0].equals(type)) kind = k;
        if (kind == null) return Reply.fail(Reply.ERR_PARAM, "不支持的收藏类型" + type);
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonArray set = arr(u, "_favorites");
        for (int i = set.size() - 1; i >= 0; i--) { // newest first
            String key = set.get(i).getAsString();
            if (!key.startsWith(kind[1] + ":")) continue;
            String itemId = key.substring(kind[1].length() + 1);
            JsonObject item = d.find(kind[2], kind[3], itemId);
            if (item == null) continue;
            JsonObject f = new JsonObject();
            // the favourite's id: what deleteFavorite takes; a number where the app reads it as one
            if (type.equals("University") || type.equals("OrganizationTeachingCourse")) {
                f.addProperty("id", Long.parseLong(itemId));
            } else {
                f.addProperty("id", key);
            }
            f.addProperty("type", type);
            JsonObject info = Data.pub(item);
            info.add("id", item.get(kind[3]));
            JsonObject lecturer = d.user(str(item, "_lecturer"));
            if (lecturer != null) info.addProperty("lecturer_name", str(lecturer, "name"));
            f.add("info", info);
            out.add(f);
        }
        JsonObject p = new JsonObject();
        p.add("favoriteList", Data.page(out, r.intParam("page", 1), r.intParam("count", 10)));
        p.addProperty("total_count", out.size());
        return Reply.ok(p);
    }

    static Reply feedback(Data d, Request r) {
        JsonObject u = d.sessionUser(r);
        String content = r.require("content");
        String contact = r.opt("contact");
        if (u == null && contact.isEmpty()) return Reply.fail(Reply.ERR_PARAM, "联系方式不能为空");
        JsonObject f = new JsonObject();
        f.addProperty("id", d.nextId("feedbacks", "id"));
        f.addProperty("_uid", u == null ? "" : str(u, "uid"));
        f.addProperty("content", content);
        f.addProperty("contact", contact);
        f.addProperty("create_time", Data.nowSec());
        d.list("feedbacks").add(f);
        JsonObject p = new JsonObject();
        p.addProperty("message", "感谢您的反馈");
        return Reply.ok(p);
    }

    // ---- multipart uploads (the app's AsyncHttpClient posts the file as a part: "image", or "files" on the post screen)

    /** A picture the member uploads as the request's part {@code field}, kept in pictures. */
    static JsonObject picture(Data d, Request r, String field) {
        JsonObject u = d.requireUser(r);
        String id = d.nextId("pictures", "id");
        JsonObject pic = new JsonObject();
        pic.addProperty("id", id);
        pic.addProperty("src", store(d, r, field, "picture_" + id));
        pic.addProperty("_uid", str(u, "uid"));
        d.list("pictures").add(pic);
        return pic;
    }

    /** Keeps the request's part {@code field} under a new name and answers its URL; without one: "请选择图片". */
    static String store(Data d, Request r, String field, String prefix) {
        byte[] image = part(r, field);
        if (image == null || image.length == 0) throw new Reply.Fail(Reply.fail(Reply.ERR_PARAM, "请选择图片"));
        String name = prefix + "_" + d.counter("upload") + ".jpg";
        d.files.put(name, image);
        return "http://app.example/uploads/" + name;
    }

    /** The bytes of one part of a multipart/form-data body, or null. */
    static byte[] part(Request r, String name) {
        String type = r.header("Content-Type");
        if (type == null || !type.toLowerCase().startsWith("multipart/form-data")) return null;
        int b = type.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = type.substring(b + 9).trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] body = r.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length + 2; // after CRLF
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) return null;
            int next = indexOf(body, delimiter, headersEnd);
            if (next < 0) return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                int from = headersEnd + 4, to = next - 2; // the part ends with CRLF before the delimiter
                byte[] out = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, out, 0, out.length);
                return out;
            }
            at = next;
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
