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
 * Message centre and groups:
 * <ul>
 * <li>POST app.example user/getMessageList (session_id, types reply_post | ask_you | support_post, page, count)
 * -> MessageWrapper {message_list: [Message]}, newest first, made from the posts: replies to the user's posts or to
 * the user, likes of the user's posts, posts that name the user (&lt;user id='uid' .../&gt; in the content)</li>
 * <li>GET api.app.example /v1/org/student/{uid:uid:...}/profiles -> LeanUserList {data: [{uid, nickname, avatar}]}</li>
 * <li>GET /v1/im/user/{clientId}/groups -> UserGroupList {data: [{id, group_name, group_avatar}]} (the client's
 * groups); /v1/im/groups (page, per_page) the same for all groups</li>
 * <li>GET /v1/im/group/{id}[?client_id=] -> GroupDetail {is_exist_in_group, data: {group_info, group_member_info}}</li>
 * <li>POST /v1/im/user/{clientId}/group/{id}/join_group_notification -> DoJoinGroup {message}: the request goes to
 * the group's admins as an IM notice "user_join_group_apply"</li>
 * <li>POST /v1/im/group/{id}/member {member_client_ids: "c3[,c4]"} (an admin's token) -> AddGroupMember: members
 * added to the group and its chat, each told "added_to_group"</li>
 * <li>DELETE /v1/im/group/{id}/member/{clientId} (the member's own token: leaving; an admin's: removing, the member
 * is told "removed_from_group") -> {group_id, client_id}</li>
 * </ul>
 * A group keeps its members as _members [{client_id, is_admin}] and the pending join requests as _applies; its chat
 * is the IM conversation conversation_id (members kept equal to the group's).
 */
public class MsgRoutes {

    static void register(Server s, final Data d) {
        s.form("user/getMessageList", r -> messageList(d, r));
        s.route(Server.V1_HOST, "GET", "/v1/org/student/{ids}/profiles", r -> profiles(d, r));
        s.route(Server.V1_HOST, "GET", "/v1/im/user/{client}/groups", r -> {
            d.requireToken(r);
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject g : d.all("groups")) if (member(g, r.pathParams.get("client")) != null) mine.add(g);
            return groupList(mine, 1, Integer.MAX_VALUE);
        });
        s.route(Server.V1_HOST, "GET", "/v1/im/groups", r -> {
            d.requireToken(r);
            return groupList(d.all("groups"), r.intParam("page", 1), r.intParam("per_page", 15));
        });
        s.route(Server.V1_HOST, "GET", "/v1/im/group/{id}", r -> groupDetail(d, r));
        s.route(Server.V1_HOST, "POST", "/v1/im/user/{client}/group/{id}/join_group_notification", r -> join(d, r));
        s.route(Server.V1_HOST, "POST", "/v1/im/group/{id}/member", r -> addMembers(d, r));
        s.route(Server.V1_HOST, "DELETE", "/v1/im/group/{id}/member/{client}", r -> removeMember(d, r));
    }

    // ---- message centre ------------------------------------------------------------------------------

    static Reply messageList(Data d, Request r) {
        String me = str(d.requireUser(r), "uid");
        String type = r.require("types");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : d.all("posts")) {
            String author = str(p, "_uid");
            if (type.equals("reply_post")) {
                for (JsonObject reply : Data.objects(arr(p, "_replies"))) {
                    String from = str(reply, "uid");
                    if (from.equals(me) || (!author.equals(me) && !str(reply, "to_uid").equals(me))) continue;
                    JsonObject detail = detail(d, p, me, from);
                    JsonObject replyInfo = new JsonObject();
                    replyInfo.addProperty("content", str(reply, "content"));
                    replyInfo.add("userInfo", d.userInfo(from, me));
                    detail.add("replyInfo", replyInfo);
                    out.add(message(type, str(reply, "create_time"), detail));
                }
            } else if (type.equals("support_post")) {
                if (!author.equals(me)) continue;
                for (com.google.gson.JsonElement e : arr(p, "_supporters")) {
                    String from = e.getAsString();
                    if (from.equals(me)) continue;
                    JsonObject detail = detail(d, p, me, from);
                    JsonObject supportInfo = new JsonObject();
                    supportInfo.addProperty("create_time", str(p, "create_time"));
                    supportInfo.add("userInfo", d.userInfo(from, me));
                    detail.add("supportInfo", supportInfo);
                    out.add(message(type, str(p, "create_time"), detail));
                }
            } else if (type.equals("ask_you")) {
                if (author.equals(me) || !str(p, "content").contains("<user id='" + me + "'")) continue;
                out.add(message(type, str(p, "create_time"), detail(d, p, me, author)));
            } else {
                return Reply.fail(Reply.ERR_PARAM, "types不正确");
            }
        }
        Collections.reverse(out); // likes: the newest liker is the last of the list
        Collections.sort(out, Data.byNumDesc("creat_time"));
        JsonObject o = new JsonObject();
        o.add("message_list", Data.page(out, r.intParam("page", 1), r.intParam("count", 10)));
        return Reply.ok(o);
    }

    static JsonObject detail(Data d, JsonObject p, String me, String from) {
        JsonObject postInfo = new JsonObject();
        postInfo.addProperty("post_id", str(p, "post_id"));
        postInfo.addProperty("content", str(p, "content"));
        postInfo.add("userInfo", d.userInfo(str(p, "_uid"), me));
        JsonObject detail = new JsonObject();
        detail.add("postInfo", postInfo);
        detail.add("userInfo", d.userInfo(from, me));
        return detail;
    }

    static JsonObject message(String type, String time, JsonObject detail) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("creat_time", time);
        m.add("detailInfo", detail);
        return m;
    }

    // ---- chat users -------------------------------------------------------------------------------------

    static Reply profiles(Data d, Request r) {
        d.requireToken(r);
        JsonArray data = new JsonArray();
        for (String uid : r.pathParams.get("ids").split(":")) {
            JsonObject u = d.user(uid.trim());
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("uid", str(u, "uid"));
            o.addProperty("nickname", str(u, "name"));
            o.addProperty("avatar", str(u, "avatar128_url"));
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Reply.v1(o);
    }

    // ---- groups -------------------------------------------------------------------------------------

    static Reply groupList(List<JsonObject> groups, int page, int count) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject g : groups) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(g, "id"));
            o.addProperty("group_name", str(g, "group_name"));
            o.addProperty("group_avatar", str(g, "group_avatar"));
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("data", Data.page(items, page, count));
        return Reply.v1(o);
    }

    /** The member entry of {@code clientId} in the group, or null. */
    static JsonObject member(JsonObject group, String clientId) {
        for (JsonObject m : Data.objects(arr(group, "_members"))) if (str(m, "client_id").equals(clientId)) return m;
        return null;
    }

    static boolean isAdmin(JsonObject group, String clientId) {
        JsonObject m = member(group, clientId);
        return m != null && num(m, "is_admin") == 1;
    }

    static JsonObject requireGroup(Data d, Request r) {
        JsonObject g = d.find("groups", "id", r.pathParams.get("id"));
        if (g == null) throw new Reply.Fail(Reply.v1Error(404, Reply.V1_NOT_FOUND, "群不存在"));
        return g;
    }

    /** The client id of the request's token ("c" + uid); the app token (no user) is refused. */
    static String requireClient(Data d, Request r) {
        String uid = str(d.requireToken(r), "uid");
        if (uid.isEmpty() || d.user(uid) == null) throw new Reply.Fail(Reply.v1Error(401, Reply.V1_ACCOUNT, "请先登录"));
        return "c" + uid;
    }

    static Reply groupDetail(Data d, Request r) {
        d.requireToken(r);
        JsonObject g = requireGroup(d, r);
        JsonObject info = new JsonObject();
        for (String k : new String[]{"id", "group_name", "group_avatar", "description", "level", "create_time",
                "organization_id", "conversation_id"}) {
            if (g.has(k)) info.add(k, g.get(k));
        }
        JsonArray members = new JsonArray();
        for (JsonObject m : Data.objects(arr(g, "_members"))) {
            JsonObject u = d.user(str(m, "client_id").substring(1));
            JsonObject o = new JsonObject();
            o.addProperty("client_id", str(m, "client_id"));
            o.addProperty("nickname", str(u, "name"));
            o.addProperty("avatar", str(u, "avatar128_url"));
            o.addProperty("is_admin", num(m, "is_admin"));
            members.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("group_info", info);
        data.add("group_member_info", members);
        JsonObject o = new JsonObject();
        o.addProperty("is_exist_in_group", member(g, r.opt("client_id")) != null);
        o.add("data", data);
        return Reply.v1(o);
    }

    static Reply join(Data d, Request r) {
        String client = requireClient(d, r);
        if (!client.equals(r.pathParams.get("client"))) return Reply.v1Error(403, Reply.V1_ACCOUNT, "只能为自己申请入群");
        JsonObject g = requireGroup(d, r);
        JsonObject o = new JsonObject();
        if (member(g, client) != null) return Reply.v1Error(400, Reply.V1_PARAM, "你已经是群成员");
        JsonArray applies = arr(g, "_applies");
        if (Data.contains(applies, client)) {
            o.addProperty("message", "已经申请过了，请等待群主审核");
            return Reply.v1(o);
        }
        applies.add(client);
        String info = str(d.user(client.substring(1)), "name") + "申请加入" + str(g, "group_name");
        for (JsonObject m : Data.objects(arr(g, "_members"))) {
            if (num(m, "is_admin") == 1) ImRoutes.systemMessage(d, str(m, "client_id"), "user_join_group_apply", info, client, g);
        }
        o.addProperty("message", "申请已发送，请等待群主审核");
        return Reply.v1(o);
    }

    static Reply addMembers(Data d, Request r) {
        String admin = requireClient(d, r);
        JsonObject g = requireGroup(d, r);
        if (!isAdmin(g, admin)) return Reply.v1Error(403, Reply.V1_ACCOUNT, "只有群主可以添加成员");
        String ids = r.opt("member_client_ids");
        if (ids.isEmpty()) return Reply.missing(r, "member_client_ids");
        List<String> added = new ArrayList<String>();
        for (String id : ids.split(",")) {
            String client = id.trim();
            if (!client.startsWith("c") || d.user(client.substring(1)) == null) {
                return Reply.v1Error(404, Reply.V1_NOT_FOUND, "用户不存在: " + client);
            }
            if (member(g, client) == null) added.add(client);
        }
        JsonObject conversation = d.find("im_conversations", "id", str(g, "conversation_id"));
        for (String client : added) {
            JsonObject m = new JsonObject();
            m.addProperty("client_id", client);
            m.addProperty("is_admin", 0);
            arr(g, "_members").add(m);
            if (conversation != null && !Data.contains(arr(conversation, "members"), client)) arr(conversation, "members").add(client);
            remove(arr(g, "_applies"), client);
            ImRoutes.systemMessage(d, client, "added_to_group", "你已加入" + str(g, "group_name"), client, g);
        }
        JsonObject o = new JsonObject();
        o.addProperty("group_id", num(g, "id"));
        o.addProperty("member_client_ids", String.join(",", added));
        return Reply.v1(o);
    }

    static Reply removeMember(Data d, Request r) {
        String me = requireClient(d, r);
        JsonObject g = requireGroup(d, r);
        String client = r.pathParams.get("client");
        JsonObject m = member(g, client);
        if (m == null) return Reply.v1Error(404, Reply.V1_NOT_FOUND, client + "不是群成员");
        boolean leaving = client.equals(me);
        if (!leaving && (!isAdmin(g, me) || num(m, "is_admin") == 1)) return Reply.v1Error(403, Reply.V1_ACCOUNT, "没有权限移除该成员");
        JsonArray members = arr(g, "_members");
        for (int i = 0; i < members.size(); i++) {
            if (str(members.get(i).getAsJsonObject(), "client_id").equals(client)) {
                members.remove(i);
                break;
            }
        }
        JsonObject conversation = d.find("im_conversations", "id", str(g, "conversation_id"));
        if (conversation != null) remove(arr(conversation, "members"), client);
        if (!leaving) ImRoutes.systemMessage(d, client, "removed_from_group", "你已被移出" + str(g, "group_name"), client, g);
        JsonObject o = new JsonObject();
        o.addProperty("group_id", num(g, "id"));
        o.addProperty("client_id", client);
        return Reply.v1(o);
    }

    static void remove(JsonArray a, String value) {
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getAsString().equals(value)) {
                a.remove(i);
                return;
            }
        }
    }
}
