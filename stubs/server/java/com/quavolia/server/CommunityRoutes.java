package com.quavolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
 * </ul>
 * Posts keep their author (_uid), topic (_topic_id), major (_major), likers (_supporters) and replies (_replies)
 * in the data; the ForumItem fields that depend on them are made per request, as the viewer sees them.
 */
public class CommunityRoutes {

    static void register(Server s, final Data d) {
        s.form("forum/forumfilter", r -> forumFilter(d, r));
        s.form("forum/getBannerList", r -> {
            JsonObject p = new JsonObject();
            p.add("data", HomeRoutes.banners(d, "forum_" + r.require("show_pos")));
            return Reply.ok(p);
        });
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
    }

    static Reply forumFilter(Data d, Request r) {
        String circle = r.require("circle_type");
        JsonObject viewer = d.sessionUser(r);
        String viewerId = viewer == null ? null : str(viewer, "uid");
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
        o.add("userInfo", d.userInfo(str(p, "_uid"), viewer));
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
