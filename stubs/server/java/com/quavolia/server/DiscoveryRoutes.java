package com.quavolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.quavolia.server.Data.num;
import static com.quavolia.server.Data.str;

/**
 * The toolbox page ("百宝箱") and what it opens (form API, POST, unless said otherwise):
 * <ul>
 * <li>inspiration/inspirationCategoryList, inspiration/fileterTagList -> InspirationWrapper {data: [{id, value}]}</li>
 * <li>inspiration/inspirationImgList (category_id 0 = all, filter_type = a tag id: 1 recommended | 2 newest | 3 most
 * favoured; page, count[, session_id]) -> InspirationImgListWrapper {data: [InspirationImgItem], totalCount}</li>
 * <li>hiworks/hiworksPreViewList (page, count) -> {data: [FindMaterial]}</li>
 * <li>Hiworks/category -> WorkTypes {category: [WorkItem]}; files = the category's number of materials</li>
 * <li>HotKeys/clickHotKeys -> EntityWrapper; counts the visits of the shortcut keys screen</li>
 * <li>GET api.app.example /v1/link/yellow_pages -> {data: [DesignYPCat]}</li>
 * <li>user/find ([session_id], [keywords], group 5 | 6, tab question | answer | fans, page, count)
 * -> UserListEntityWrapper {userList: [User {uid, relationship, info}], totalCount}</li>
 * </ul>
 * Also routes other screens share, answered here only when no area's own routes file answers them (this class
 * registers last): user/followuser and user/unfollowuser (session_id, uid).
 */
public class DiscoveryRoutes {

    static void register(Server s, final Data d) {
        s.form("inspiration/inspirationCategoryList", r -> classifies(d.all("inspiration_categories")));
        s.form("inspiration/fileterTagList", r -> classifies(d.all("inspiration_tags")));
        s.form("inspiration/inspirationImgList", r -> inspirations(d, r));
        s.form("hiworks/hiworksPreViewList", r -> {
            JsonObject p = new JsonObject();
            p.add("data", Data.page(d.all("find_materials"), r.intParam("page", 1), r.intParam("count", 20)));
            return Reply.ok(p);
        });
        s.form("Hiworks/category", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : d.all("hiwork_categories")) {
                JsonObject o = Data.pub(c);
                int files = 0;
                for (JsonObject m : d.all("find_materials")) if (str(m, "category_id").equals(str(c, "id"))) files++;
                o.addProperty("files", String.valueOf(files));
                out.add(o);
            }
            JsonObject p = new JsonObject();
            p.add("category", out);
            return Reply.ok(p);
        });
        s.form("HotKeys/clickHotKeys", r -> {
            d.counter("hotkeys_views");
            return Reply.ok();
        });
        s.route(Server.V1_HOST, "GET", "/v1/link/yellow_pages", r -> {
            d.requireToken(r);
            JsonObject o = new JsonObject();
            o.add("data", Data.pubAll(d.all("yellow_pages")));
            return Reply.v1(o);
        });
        s.form("user/find", r -> findUsers(d, r));
        s.form("user/followuser", r -> follow(d, r, true));
        s.form("user/unfollowuser", r -> follow(d, r, false));
    }

    static Reply classifies(List<JsonObject> items) {
        JsonObject p = new JsonObject();
        p.add("data", Data.pubAll(items));
        return Reply.ok(p);
    }

    static Reply inspirations(Data d, Request r) {
        String category = r.require("category_id");
        String filter = r.require("filter_type");
        JsonObject viewer = d.sessionUser(r);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject i : d.all("inspirations")) {
            if (!category.equals("0") && !category.equals(str(i, "_category_id"))) continue;
            if (filter.equals("1") && !Data.flag(i, "_recommend")) continue;
            JsonObject o = Data.pub(i);
            o.addProperty("isFavorite", viewer != null && Data.contains(Data.arr(i, "_favorites"), str(viewer, "uid")));
            o.addProperty("_create_time", num(i, "_create_time"));
            out.add(o);
        }
        Collections.sort(out, Data.byNumDesc(filter.equals("3") ? "favorite_count" : "_create_time"));
        JsonObject p = new JsonObject();
        p.add("data", Data.page(out, r.intParam("page", 1), r.intParam("count", 20)));
        p.addProperty("totalCount", String.valueOf(out.size()));
        return Reply.ok(p);
    }

    /** Certified users of a group, searched by nickname, most answers (or fans) first. */
    static Reply findUsers(Data d, Request r) {
        String group = r.require("group");
        String keywords = r.opt("keywords");
        String viewerId = CommunityRoutes.viewerId(d, r);
        final boolean byFans = r.opt("tab").equals("fans");
        List<JsonObject> users = new ArrayList<JsonObject>();
        for (JsonObject u : d.all("users")) {
            if (!String.valueOf(num(u, "group")).equals(group)) continue;
            if (!keywords.isEmpty() && !str(u, "name").contains(keywords)) continue;
            String uid = str(u, "uid");
            JsonObject info = d.userInfo(uid, viewerId);
            info.addProperty("replycount", String.valueOf(replyCount(d, uid)));
            JsonArray ext = new JsonArray();
            for (String field : new String[]{"college", "major"}) {
                JsonObject e = new JsonObject();
                e.addProperty("field_name", field);
                e.addProperty("field_content", str(u, field));
                ext.add(e);
            }
            info.add("extinfo", ext);
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("relationship", d.relationship(viewerId, uid));
            o.add("info", info);
            o.addProperty("_order", byFans ? d.fansCount(uid) : replyCount(d, uid));
            users.add(o);
        }
        Collections.sort(users, Data.byNumDesc("_order"));
        JsonObject p = new JsonObject();
        p.add("userList", Data.page(users, r.intParam("page", 1), r.intParam("count", 10)));
        p.addProperty("totalCount", users.size());
        return Reply.ok(p);
    }

    static int replyCount(Data d, String uid) {
        int n = 0;
        for (JsonObject post : d.all("posts")) {
            for (JsonObject reply : Data.objects(Data.arr(post, "_replies"))) if (uid.equals(str(reply, "uid"))) n++;
        }
        return n;
    }

    static Reply follow(Data d, Request r, boolean on) {
        JsonObject me = d.requireUser(r);
        String uid = r.require("uid");
        if (d.user(uid) == null) return Reply.fail(Reply.ERR_NOT_FOUND, "用户不存在");
        if (uid.equals(str(me, "uid"))) return Reply.fail(Reply.ERR_PARAM, "不能关注自己");
        return OrgDetailRoutes.toggle(Data.arr(me, "_following"), uid, on, "关注成功", "已取消关注", "已经关注过了", "还没有关注");
    }
}
