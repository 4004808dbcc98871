/*
 * Registers the community tab's handlers on a Server: form calls and V1 GET routes for post lists,
 * topics, likes, replies and replies to replies, sound and picture uploads, new posts, other
 * users' profiles and their works. Every handler reads and changes shared in-memory Data lists:
 * posts carry their own _replies and _supporters arrays, while forum_lzl, sounds, topics and
 * pictures are separate lists that are joined by id. The JSON a client receives is built per
 * request by post, replyItem, userInfo and topic from the stored rows, so like flags,
 * relationships and counts follow the session's viewer. Errors come back through Reply.fail, or
 * through a thrown Reply.Fail from requirePost and content. The uploadpicture handler returns null
 * when there is no "files" part, and getProfile returns null when there is no uid.
 */
package com.quavolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static com.quavolia.server.Data.arr;
import static com.quavolia.server.Data.num;
import static com.quavolia.server.Data.str;

/**
 * Community tab:
 * <ul>
 * <li>POST app.example forum/forumfilter (circle_type 4 recommended | -1 newest | 3 followed users; [major], show_adv,
 * order, page, count, [session_id]) -> ForumListWrapper {forumList: [ForumItem], is_recommend, total_count}</li>
 * <li>POST app.example forum/getBannerList (show_pos) -> MainBanner {data: [MainBannerItem]}</li>
 * <li>GET api.app.example /v1/follow/recommend_users -> ForumRecommendList {count, recommend_id, users}</li>
 * <li>GET api.app.example /v1/topic/hot -> TopicList {total_count, data: [Topic]}</li>
 * <li>GET api.app.example /v1/public/recomend_majors -> MajorWrapper {total_count, data: [Major]}</li>
 * <li>Forum/doSupport, Forum/undoSupport (session_id, type post | reply, id) -> EntityWrapper</li>
 * <li>forum/getPostDetail ([session_id], post_id) -> ForumDetailItemWrapper {data: ForumItem}</li>
 * <li>forum/pushTopPostInfo (id) -> HeadLineItemWrapper {url: the post's page}</li>
 * <li>forum/getSupportDetailList ([session_id | uid], post_id, page, count) -> ThumbListWapper {data: [ThumbList],
 * totalCount}, newest liker first</li>
 * <li>forum/teacherReplyList (post_id, page, count, last_id: after that reply, 0 = from the first) and
 * forum/studentReplyList (post_id, page, count) -> ForumDetailTeacherWrapper {replyList: [ReplyItem],
 * replyTotalCount}; teachers are the users of group 6</li>
 * <li>Forum/doReply (session_id, post_id, content | sound, [toUid], [toStudent]) and Forum/doSendLZLReply
 * (session_id, to_f_reply_id | to_f_lzl_id, content | sound) -> EntityWrapper {comment_id}</li>
 * <li>Forum/uploadsound&amp;session_id&amp;duration (multipart "file") -> UploadSoundWrapper {sound: id}</li>
 * <li>Forum/uploadpicture&amp;session_id (multipart "files", the post screen's picture) -> UploadImageWrapper
 * {pictures: id, image: url}; an upload with another part is the mine tab's (MineRoutes)</li>
 * <li>Forum/dopost (session_id, content | pictures | sound, [pos], at_type, [atUids]) -> EntityWrapper {post_id};
 * a &lt;topic id='' title=''/&gt; tag in the content becomes the post's topic; at_type 2 asks the companies of
 * atUids</li>
 * <li>forum/forumFilterByTopic (topicId, page, count) -> {forumList}, newest first</li>
 * <li>GET api.app.example /v1/topic/{id} -> {data: Topic}; /v1/topic/common (page, per_page) -> TopicList of the
 * topics that are not hot</li>
 * <li>user/getProfile (uid) -> UserEntityWrapper {userInfo: User {uid, relationship, info}} as the viewer sees it
 * (without a uid it is the mine tab's call)</li>
 * <li>Forum/userForumList (uid, tab forum: the user's posts | forum_in: posts the user commented on, page, count)
 * -> ForumUserPostsWrapper {forumList, total_count}</li>
 * <li>User/works (uid, page, count) -> GalleryListWrapper {data: [{thumb, src}], totalCount}</li>
 * </ul>
 * Posts keep their author (_uid), topic (_topic_id), major (_major), sound (_sound), likers (_supporters) and
 * replies (_replies: {id, uid, [to_uid], content, [_sound], create_time, _supporters}) in the data; replies to a
 * reply are kept in forum_lzl ({lzl_id, _reply_id, uid, to_uid, content, [_sound]}); uploaded recordings in sounds
 * ({id, url, duration, _uid}). The ForumItem fields that depend on them are made per request, as the viewer sees
 * them.
 */
public class CommunityRoutes {

    static void register(Server s, final Data d) {
        s.form("forum/forumfilter", r -> forumFilter(d, r));
        s.form("forum/getBannerList", r -> OrgRoutes.banner(d, "forum_" + r.require("show_pos")));
        s.route(Server.V1_HOST, "GET", "/v1/follow/recommend_users", r -> recommendUsers(d, r));
        s.route(Server.V1_HOST, "GET", "/v1/topic/hot", r -> {
            d.requireToken(r);
            JsonArray hot = new JsonArray();
            for (JsonObject t : d.all("topics")) if (num(t, "is_hot") == 1) hot.add(topic(d, t));
            JsonObject o = new JsonObject();
            o.addProperty("total_count", hot.size());
            o.add("data", hot);
            return Reply.v1(o);
        });
        s.route(Server.V1_HOST, "GET", "/v1/public/recomend_majors", r -> {
            d.requireToken(r);
            JsonObject o = new JsonObject();
            o.addProperty("total_count", d.list("majors").size());
            o.add("data", Data.pubAll(d.all("majors")));
            return Reply.v1(o);
        });
        s.form("Forum/doSupport", r -> support(d, r, true));
        s.form("Forum/undoSupport", r -> support(d, r, false));
        s.form("forum/getPostDetail", r -> {
            JsonObject p = requirePost(d, r.require("post_id"));
            JsonObject out = new JsonObject();
            out.add("data", post(d, p, viewerId(d, r)));
            return Reply.ok(out);
        });
        s.form("forum/pushTopPostInfo", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("url", str(d.config(), "share_post_url") + str(requirePost(d, r.require("id")), "post_id"));
            return Reply.ok(out);
        });
        s.form("forum/getSupportDetailList", r -> likers(d, r));
        s.form("forum/teacherReplyList", r -> replies(d, r, true));
        s.form("forum/studentReplyList", r -> replies(d, r, false));
        s.form("Forum/doReply", r -> doReply(d, r));
        s.form("Forum/doSendLZLReply", r -> doLzlReply(d, r));
        s.form("Forum/uploadsound", r -> {
            JsonObject u = d.requireUser(r);
            byte[] voice = MineRoutes.part(r, "file");
            if (voice == null || voice.length == 0) return Reply.fail(Reply.ERR_PARAM, "请选择录音");
            double seconds;
            try {
                seconds = Double.parseDouble(r.require("duration"));
            } catch (NumberFormatException e) {
                return Reply.fail(Reply.ERR_PARAM, "duration不正确");
            }
            String id = d.nextId("sounds", "id");
            String name = "sound_" + id + ".amr";
            d.files.put(name, voice);
            JsonObject sound = new JsonObject();
            sound.addProperty("id", id);
            sound.addProperty("url", "http://app.example/uploads/" + name);
            sound.addProperty("duration", String.valueOf(Math.round(seconds)));
            sound.addProperty("_uid", str(u, "uid"));
            d.list("sounds").add(sound);
            JsonObject p = new JsonObject();
            p.addProperty("sound", id);
            return Reply.ok(p);
        });
        s.form("Forum/uploadpicture", r -> {
            if (MineRoutes.part(r, "files") == null) return null; // the mine tab's upload (part "image")
            JsonObject pic = MineRoutes.picture(d, r, "files");
            JsonObject p = new JsonObject();
            p.addProperty("pictures", str(pic, "id"));
            p.addProperty("image", str(pic, "src"));
            return Reply.ok(p);
        });
        s.form("Forum/dopost", r -> doPost(d, r));
        s.form("forum/forumFilterByTopic", r -> {
            String topic = r.require("topicId");
            String viewer = viewerId(d, r);
            List<JsonObject> views = new ArrayList<JsonObject>();
            for (JsonObject p : d.all("posts")) if (str(p, "_topic_id").equals(topic)) views.add(post(d, p, viewer));
            Collections.sort(views, Data.byNumDesc("create_time"));
            JsonObject out = new JsonObject();
            out.add("forumList", Data.page(views, r.intParam("page", 1), r.intParam("count", 15)));
            out.addProperty("total_count", views.size());
            return Reply.ok(out);
        });
        s.route(Server.V1_HOST, "GET", "/v1/topic/common", r -> {
            d.requireToken(r);
            List<JsonObject> common = new ArrayList<JsonObject>();
            for (JsonObject t : d.all("topics")) if (num(t, "is_hot") != 1) common.add(topic(d, t));
            JsonObject o = new JsonObject();
            o.addProperty("total_count", common.size());
            o.add("data", Data.page(common, r.intParam("page", 1), r.intParam("per_page", 10)));
            return Reply.v1(o);
        });
        s.route(Server.V1_HOST, "GET", "/v1/topic/{id}", r -> {
            d.requireToken(r);
            JsonObject t = d.find("topics", "id", r.require("id"));
            if (t == null) return Reply.v1Error(404, Reply.V1_NOT_FOUND, "话题不存在");
            JsonObject o = new JsonObject();
            o.add("data", topic(d, t));
            return Reply.v1(o);
        });
        s.form("user/getProfile", r -> {
            if (!r.has("uid")) return null; // the member's own profile: the mine tab's call
            String uid = r.opt("uid");
            if (d.user(uid) == null) return Reply.fail(Reply.ERR_NOT_FOUND, "用户不存在");
            String viewer = viewerId(d, r);
            JsonObject user = new JsonObject();
            user.addProperty("uid", uid);
            user.addProperty("relationship", d.relationship(viewer, uid));
            user.add("info", userInfo(d, uid, viewer));
            JsonObject p = new JsonObject();
            p.add("userInfo", user);
            return Reply.ok(p);
        });
        s.form("Forum/userForumList", r -> userPosts(d, r));
        s.form("User/works", r -> {
            String uid = r.require("uid");
            if (d.user(uid) == null) return Reply.fail(Reply.ERR_NOT_FOUND, "用户不存在");
            List<JsonObject> works = new ArrayList<JsonObject>();
            for (JsonObject w : d.all("user_works")) {
                if (!str(w, "_uid").equals(uid)) continue;
                JsonObject g = new JsonObject();
                g.addProperty("thumb", str(w, "src"));
                g.addProperty("src", str(w, "src"));
                works.add(g);
            }
            JsonObject p = new JsonObject();
            p.add("data", Data.page(works, r.intParam("page", 1), r.intParam("count", 30)));
            p.addProperty("totalCount", works.size());
            return Reply.ok(p);
        });
    }

    static String viewerId(Data d, Request r) {
        JsonObject viewer = d.sessionUser(r);
        return viewer == null ? null : str(viewer, "uid");
    }

    static JsonObject requirePost(Data d, String id) {
        JsonObject p = d.find("posts", "post_id", id);
        if (p == null) throw new Reply.Fail(Reply.fail(Reply.ERR_NOT_FOUND, "帖子不存在"));
        return p;
    }

    /** A reply of any post by its id, or null. */
    static JsonObject findReply(Data d, String id) {
        for (JsonObject p : d.all("posts")) {
            for (JsonObject reply : Data.objects(arr(p, "_replies"))) if (str(reply, "id").equals(id)) return reply;
        }
        return null;
    }

    static boolean isTeacher(Data d, String uid) {
        return num(d.user(uid), "group") == 6;
    }

    /** UserInfo with the extinfo rows (college, major) the rows show under the name. */
    static JsonObject userInfo(Data d, String uid, String viewer) {
        JsonObject info = d.userInfo(uid, viewer);
        JsonObject u = d.user(uid);
        JsonArray ext = new JsonArray();
        for (String f : new String[]{"college", "major"}) {
            if (str(u, f).isEmpty()) continue;
            JsonObject e = new JsonObject();
            e.addProperty("field_name", f);
            e.addProperty("field_content", str(u, f));
            ext.add(e);
        }
        info.add("extinfo", ext);
        return info;
    }

    /** The Sound {url, duration} of an uploaded sound id, or null. */
    static JsonObject sound(Data d, String id) {
        JsonObject s = id.isEmpty() ? null : d.find("sounds", "id", id);
        if (s == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("url", str(s, "url"));
        o.addProperty("duration", str(s, "duration"));
        return o;
    }

    static Reply support(Data d, Request r, boolean on) {
        String me = str(d.requireUser(r), "uid");
        String type = r.require("type");
        String id = r.require("id");
        JsonObject target;
        if (type.equals("post")) {
            target = requirePost(d, id);
        } else if (type.equals("reply")) {
            target = findReply(d, id);
            if (target == null) return Reply.fail(Reply.ERR_NOT_FOUND, "评论不存在");
        } else {
            return Reply.fail(Reply.ERR_PARAM, "type不正确");
        }
        return OrgDetailRoutes.toggle(arr(target, "_supporters"), me, on, "点赞成功", "已取消赞", "已经赞过了", "还没有赞过");
    }

    static Reply likers(Data d, Request r) {
        JsonObject p = requirePost(d, r.require("post_id"));
        String viewer = viewerId(d, r);
        JsonArray likers = arr(p, "_supporters");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (int i = likers.size() - 1; i >= 0; i--) {
            String uid = likers.get(i).getAsString();
            JsonObject full = userInfo(d, uid, viewer);
            JsonObject info = new JsonObject();
            for (String k : new String[]{"avatar128", "nickname", "extinfo"}) info.add(k, full.get(k));
            JsonObject t = new JsonObject();
            t.addProperty("uid", uid);
            t.addProperty("relationship", d.relationship(viewer, uid));
            t.add("info", info);
            out.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("data", Data.page(out, r.intParam("page", 1), r.intParam("count", 20)));
        o.addProperty("totalCount", out.size());
        return Reply.ok(o);
    }

    /** A reply in the ReplyItem shape, with its replies (lzlList), as {@code viewer} sees it. */
    static JsonObject replyItem(Data d, JsonObject p, JsonObject reply, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("reply_id", str(reply, "id"));
        o.addProperty("post_id", str(p, "post_id"));
        o.addProperty("content", str(reply, "content"));
        o.addProperty("create_time", str(reply, "create_time"));
        JsonObject sound = sound(d, str(reply, "_sound"));
        if (sound != null) o.add("sound", sound);
        o.add("userInfo", d.userInfo(str(reply, "uid"), viewer));
        if (!str(reply, "to_uid").isEmpty()) o.add("toUserInfo", d.userInfo(str(reply, "to_uid"), viewer));
        JsonArray likers = arr(reply, "_supporters");
        o.addProperty("isSupportd", viewer != null && Data.contains(likers, viewer) ? 1 : 0);
        o.addProperty("support_count", likers.size());
        JsonArray lzl = new JsonArray();
        for (JsonObject l : d.all("forum_lzl")) {
            if (!str(l, "_reply_id").equals(str(reply, "id"))) continue;
            JsonObject x = new JsonObject();
            x.addProperty("lzl_id", str(l, "lzl_id"));
            x.addProperty("to_f_reply_id", str(reply, "id"));
            x.addProperty("content", str(l, "content"));
            JsonObject ls = sound(d, str(l, "_sound"));
            if (ls != null) x.add("sound", ls);
            x.add("userInfo", d.userInfo(str(l, "uid"), viewer));
            x.add("toUserInfo", d.userInfo(str(l, "to_uid"), viewer));
            lzl.add(x);
        }
        o.add("lzlList", lzl);
        o.addProperty("lzl_count", String.valueOf(lzl.size()));
        o.addProperty("pos", str(p, "pos"));
        return o;
    }

    /** Teachers' or the others' replies to a post, oldest first; last_id pages on from a reply. */
    static Reply replies(Data d, Request r, boolean teachers) {
        JsonObject p = requirePost(d, r.require("post_id"));
        String viewer = viewerId(d, r);
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject reply : Data.objects(arr(p, "_replies"))) {
            if (isTeacher(d, str(reply, "uid")) == teachers) all.add(reply);
        }
        int count = r.intParam("count", 10);
        List<JsonObject> chosen = new ArrayList<JsonObject>();
        String lastId = r.opt("last_id");
        if (!lastId.isEmpty() && !lastId.equals("0")) {
            boolean after = false;
            for (JsonObject reply : all) {
                if (after && chosen.size() < count) chosen.add(reply);
                if (str(reply, "id").equals(lastId)) after = true;
            }
        } else {
            int from = (Math.max(r.intParam("page", 1), 1) - 1) * count;
            for (int i = from; i < all.size() && i < from + count; i++) chosen.add(all.get(i));
        }
        JsonArray list = new JsonArray();
        for (JsonObject reply : chosen) list.add(replyItem(d, p, reply, viewer));
        JsonObject o = new JsonObject();
        o.add("replyList", list);
        o.addProperty("replyTotalCount", all.size());
        return Reply.ok(o);
    }

    /** Text or an uploaded sound of the request; neither: "内容不能为空". */
    static void content(Data d, Request r, JsonObject into) {
        String sound = r.opt("sound");
        if (!sound.isEmpty() && d.find("sounds", "id", sound) == null) {
            throw new Reply.Fail(Reply.fail(Reply.ERR_PARAM, "录音不存在"));
        }
        if (r.opt("content").isEmpty() && sound.isEmpty()) throw new Reply.Fail(Reply.fail(Reply.ERR_PARAM, "内容不能为空"));
        into.addProperty("content", r.opt("content"));
        if (!sound.isEmpty()) into.addProperty("_sound", sound);
        into.addProperty("create_time", String.valueOf(Data.nowSec()));
    }

    static Reply doReply(Data d, Request r) {
        String me = str(d.requireUser(r), "uid");
        JsonObject p = requirePost(d, r.require("post_id"));
        String toUid = r.opt("toUid");
        if (!toUid.isEmpty() && d.user(toUid) == null) return Reply.fail(Reply.ERR_NOT_FOUND, "用户不存在");
        long max = 0;
        for (JsonObject x : d.all("posts")) {
            for (JsonObject reply : Data.objects(arr(x, "_replies"))) max = Math.max(max, num(reply, "id"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", String.valueOf(max + 1));
        reply.addProperty("uid", me);
        if (!toUid.isEmpty()) reply.addProperty("to_uid", toUid);
        content(d, r, reply);
        arr(p, "_replies").add(reply);
        JsonObject out = new JsonObject();
        out.addProperty("message", "回复成功");
        out.addProperty("comment_id", num(reply, "id"));
        return Reply.ok(out);
    }

    /** A reply to a reply (to_f_reply_id) or to one of its replies (to_f_lzl_id). */
    static Reply doLzlReply(Data d, Request r) {
        String me = str(d.requireUser(r), "uid");
        JsonObject reply;
        String toUid;
        if (r.has("to_f_lzl_id")) {
            JsonObject lzl = d.find("forum_lzl", "lzl_id", r.opt("to_f_lzl_id"));
            if (lzl == null) return Reply.fail(Reply.ERR_NOT_FOUND, "回复不存在");
            reply = findReply(d, str(lzl, "_reply_id"));
            toUid = str(lzl, "uid");
        } else {
            reply = findReply(d, r.require("to_f_reply_id"));
            if (reply == null) return Reply.fail(Reply.ERR_NOT_FOUND, "评论不存在");
            toUid = str(reply, "uid");
        }
        JsonObject lzl = new JsonObject();
        lzl.addProperty("lzl_id", d.nextId("forum_lzl", "lzl_id"));
        lzl.addProperty("_reply_id", str(reply, "id"));
        lzl.addProperty("uid", me);
        lzl.addProperty("to_uid", toUid);
        content(d, r, lzl);
        d.list("forum_lzl").add(lzl);
        JsonObject out = new JsonObject();
        out.addProperty("message", "回复成功");
        out.addProperty("comment_id", num(lzl, "lzl_id"));
        return Reply.ok(out);
    }

    static Reply doPost(Data d, Request r) {
        JsonObject u = d.requireUser(r);
        String content = r.opt("content");
        String topicId = "";
        int tag = content.indexOf("<topic");
        if (tag >= 0 && content.indexOf("/>", tag) > 0) { // the topic tag makes the post the topic's
            String t = content.substring(tag, content.indexOf("/>", tag) + 2);
            int q = t.indexOf('\'');
            topicId = q < 0 ? "" : t.substring(q + 1, t.indexOf('\'', q + 1));
            if (d.find("topics", "id", topicId) == null) return Reply.fail(Reply.ERR_NOT_FOUND, "话题不存在");
            content = (content.substring(0, tag) + content.substring(tag + t.length())).trim();
        }
        JsonArray img = new JsonArray();
        for (String id : r.opt("pictures").split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject pic = d.find("pictures", "id", id.trim());
            if (pic == null) return Reply.fail(Reply.ERR_NOT_FOUND, "图片不存在");
            JsonObject i = new JsonObject();
            i.addProperty("thumb", str(pic, "src"));
            i.addProperty("src", str(pic, "src"));
            String src = str(pic, "src");
            i.addProperty("src_size", size(d.files.get(src.substring(src.lastIndexOf('/') + 1))));
            img.add(i);
        }
        String sound = r.opt("sound");
        if (!sound.isEmpty() && d.find("sounds", "id", sound) == null) return Reply.fail(Reply.ERR_PARAM, "录音不存在");
        if (content.isEmpty() && img.size() == 0 && sound.isEmpty() && topicId.isEmpty()) {
            return Reply.fail(Reply.ERR_PARAM, "内容不能为空");
        }
        if (img.size() > 9) return Reply.fail(Reply.ERR_PARAM, "最多九张图片");
        String uid = str(u, "uid");
        JsonObject p = new JsonObject();
        p.addProperty("post_id", d.nextId("posts", "post_id"));
        p.addProperty("type", "forum");
        p.addProperty("title", "");
        p.addProperty("content", content);
        p.addProperty("create_time", String.valueOf(Data.nowSec()));
        p.addProperty("pos", r.opt("pos"));
        p.addProperty("community", str(u, "major"));
        p.add("img", img);
        p.addProperty("_uid", uid);
        if (!topicId.isEmpty()) p.addProperty("_topic_id", topicId);
        p.addProperty("_major", str(u, "major"));
        if (!sound.isEmpty()) p.addProperty("_sound", sound);
        p.addProperty("_at_type", r.opt("at_type")); // 2: a question to the companies in atUids (RecruitRoutes)
        if (r.has("atUids")) p.addProperty("_atUids", r.opt("atUids"));
        p.add("_supporters", new JsonArray());
        p.add("_replies", new JsonArray());
        d.list("posts").add(p);
        JsonObject out = new JsonObject();
        out.addProperty("message", "发表成功");
        out.addProperty("post_id", str(p, "post_id"));
        return Reply.ok(out);
    }

    /** The user's posts (tab forum) or the posts the user commented on (tab forum_in), newest first. */
    static Reply userPosts(Data d, Request r) {
        String uid = r.require("uid");
        if (d.user(uid) == null) return Reply.fail(Reply.ERR_NOT_FOUND, "用户不存在");
        String tab = r.require("tab");
        String viewer = viewerId(d, r);
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject p : d.all("posts")) {
            boolean in;
            if (tab.equals("forum")) {
                in = str(p, "_uid").equals(uid);
            } else if (tab.equals("forum_in")) {
                in = false;
                for (JsonObject reply : Data.objects(arr(p, "_replies"))) {
                    if (str(reply, "uid").equals(uid)) in = true;
                    for (JsonObject l : d.all("forum_lzl")) {
                        if (str(l, "_reply_id").equals(str(reply, "id")) && str(l, "uid").equals(uid)) in = true;
                    }
                }
            } else {
                return Reply.fail(Reply.ERR_PARAM, "tab不正确");
            }
            if (in) views.add(post(d, p, viewer));
        }
        Collections.sort(views, Data.byNumDesc("create_time"));
        JsonObject out = new JsonObject();
        out.add("forumList", Data.page(views, r.intParam("page", 1), r.intParam("count", 10)));
        out.addProperty("total_count", views.size());
        return Reply.ok(out);
    }

    static Reply forumFilter(Data d, Request r) {
        String circle = r.require("circle_type");
        String viewerId = viewerId(d, r);
        String major = r.opt("major");
        List<JsonObject> posts = new ArrayList<JsonObject>();
        List<JsonObject> recommended = new ArrayList<JsonObject>();
        for (JsonObject p : d.all("posts")) {
            if (!major.isEmpty() && !major.equals("-1") && !major.equals(str(p, "_major"))) continue;
            if (Data.flag(p, "_recommend")) recommended.add(p);
            if (circle.equals("-1") || (circle.equals("3") && viewerId != null && d.follows(viewerId, str(p, "_uid")))) posts.add(p);
        }
        int isRecommend = 1;
        if (circle.equals("4")) {
            posts = recommended;
        } else if (circle.equals("3")) {
            if (posts.isEmpty()) { // nobody followed (in this major): recommended posts with a hint
                posts = recommended;
                isRecommend = major.isEmpty() || major.equals("-1") ? 0 : 3;
            } else {
                isRecommend = 2;
            }
        } else if (!circle.equals("-1")) {
            return Reply.fail(Reply.ERR_PARAM, "circle_type不正确");
        }
        final boolean byReply = r.opt("order").equals("reply");
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject p : posts) views.add(post(d, p, viewerId));
        Collections.sort(views, Data.byNumDesc(byReply ? "last_reply_time" : "create_time"));
        int page = r.intParam("page", 1);
        JsonArray list = Data.page(views, page, r.intParam("count", 15));
        // adverts (type "advertisment") go after the first post of the first page
        if (page <= 1 && r.opt("show_adv").equals("1") && list.size() > 0) {
            List<JsonObject> ads = d.all("forum_ads");
            for (int i = ads.size() - 1; i >= 0; i--) insert(list, 1, Data.pub(ads.get(i)));
        }
        JsonObject out = new JsonObject();
        out.add("forumList", list);
        out.addProperty("total_count", views.size());
        out.addProperty("is_recommend", isRecommend);
        return Reply.ok(out);
    }

    static void insert(JsonArray a, int at, JsonObject item) {
        a.add(item);
        for (int i = a.size() - 1; i > at; i--) a.set(i, a.get(i - 1));
        a.set(at, item);
    }

    /** A post in the ForumItem shape as {@code viewer} sees it. */
    static JsonObject post(Data d, JsonObject p, String viewer) {
        JsonObject o = Data.pub(p);
        o.add("userInfo", userInfo(d, str(p, "_uid"), viewer));
        JsonObject sound = sound(d, str(p, "_sound"));
        if (sound != null) o.add("sound", sound);
        JsonObject t = d.find("topics", "id", str(p, "_topic_id"));
        if (t != null) {
            JsonObject info = new JsonObject();
            for (String k : new String[]{"id", "title", "description", "is_hot", "img_url"}) info.add(k, t.get(k));
            o.add("topic_info", info);
        }
        JsonArray likers = arr(p, "_supporters");
        o.addProperty("isSupportd", viewer != null && Data.contains(likers, viewer) ? 1 : 0);
        o.addProperty("supportCount", likers.size());
        List<JsonObject> replies = Data.objects(arr(p, "_replies"));
        int teacher = 0;
        long last = num(p, "create_time");
        JsonArray newest = new JsonArray();
        for (int i = replies.size() - 1; i >= 0; i--) {
            JsonObject reply = replies.get(i);
            if (num(d.user(str(reply, "uid")), "group") == 6) teacher++;
            last = Math.max(last, num(reply, "create_time"));
            if (newest.size() < 3) {
                JsonObject c = new JsonObject();
                c.add("userInfo", d.userInfo(str(reply, "uid"), viewer));
                if (reply.has("to_uid")) c.add("toUserInfo", d.userInfo(str(reply, "to_uid"), viewer));
                c.addProperty("content", str(reply, "content"));
                JsonObject cs = sound(d, str(reply, "_sound"));
                if (cs != null) c.add("sound", cs);
                newest.add(c);
            }
        }
        o.addProperty("reply_count", replies.size());
        o.addProperty("teacherReplyTotalCount", teacher);
        o.addProperty("studentReplyTotalCount", replies.size() - teacher);
        o.addProperty("last_reply_time", String.valueOf(last));
        JsonObject comment = new JsonObject();
        comment.add("data", newest);
        o.add("newly_comment", comment);
        o.addProperty("shareUrl", str(d.config(), "share_post_url") + str(p, "post_id"));
        return o;
    }

    /** The "width*height" of a stored picture, as the app reads an Img's src_size; "" when it is no image. */
    static String size(byte[] picture) {
        try {
            BufferedImage image = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
            return image == null ? "" : image.getWidth() + "*" + image.getHeight();
        } catch (IOException e) {
            return "";
        }
    }

    /** A topic in the Topic shape, post_count counted. */
    static JsonObject topic(Data d, JsonObject t) {
        JsonObject o = Data.pub(t);
        int n = 0;
        for (JsonObject p : d.all("posts")) if (str(p, "_topic_id").equals(str(t, "id"))) n++;
        o.addProperty("post_count", n);
        return o;
    }

    /** Users the token's user does not follow yet (all users for the app token), most fans first. */
    static Reply recommendUsers(Data d, Request r) {
        String me = str(d.requireToken(r), "uid");
        List<JsonObject> users = new ArrayList<JsonObject>();
        for (JsonObject u : d.all("users")) {
            String uid = str(u, "uid");
            if (uid.equals(me) || d.follows(me, uid)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("nickname", str(u, "name"));
            o.addProperty("path", str(u, "avatar128_url"));
            o.addProperty("fans_count", d.fansCount(uid));
            users.add(o);
        }
        Collections.sort(users, Data.byNumDesc("fans_count"));
        JsonArray list = Data.page(users, 1, (int) num(d.config(), "recommend_users"));
        StringBuilder id = new StringBuilder("r");
        for (JsonObject u : Data.objects(list)) id.append('-').append(str(u, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("count", list.size());
        o.addProperty("recommend_id", id.toString());
        o.add("users", list);
        return Reply.v1(o);
    }
}
