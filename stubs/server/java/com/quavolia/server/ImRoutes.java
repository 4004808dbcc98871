package com.quavolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Set;
import java.util.TreeSet;

import static com.quavolia.server.Data.num;
import static com.quavolia.server.Data.str;

/**
 * Chat, for the LeanCloud IM stand-in (stubs/java/com/avos/avoscloud/im/v2),
 * host im.app.example, JSON both ways, client ids "c" + uid:
 * <ul>
 * <li>POST /conversations {creator, members, name, attrs, transient, unique} -> {id, members, name, attrs}</li>
 * <li>POST /conversations/{id}/messages {from, type text|image, text | file{name,data}/url + width, height, attrs}
 * -> the stored message {id, conversation, from, timestamp, type, text?, attrs, url?, width?, height?}</li>
 * <li>GET /messages?client=..[&since=..] -> {messages: [...]} received by the client after since (else after its
 * cursor), oldest first; the cursor moves to the newest answered</li>
 * <li>GET /files/{name} -> a stored picture</li>
 * </ul>
 * Group chats (conversations with "_gid", see {@link MsgRoutes}) are never answered to a "unique" request. The server
 * itself sends the group notices ("type":"system", {@link #systemMessage}) over a conversation of the receiver's own,
 * "sys-" + client id.
 */
public class ImRoutes {

    static void register(Server s, final Data d) {
        s.route(Server.IM_HOST, "POST", "/conversations", r -> createConversation(d, r));
        s.route(Server.IM_HOST, "POST", "/conversations/{id}/messages", r -> send(d, r));
        s.route(Server.IM_HOST, "GET", "/messages", r -> poll(d, r));
        s.route(Server.IM_HOST, "GET", "/files/{name}", r -> {
            String name = r.pathParams.get("name");
            byte[] bytes = d.files.get(name);
            if (bytes == null) return Reply.error(404, "no file " + name);
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
            return new Reply(200, type, bytes);
        });
    }

    static Set<String> members(JsonObject conversation) {
        Set<String> set = new TreeSet<String>();
        for (JsonElement e : Data.arr(conversation, "members")) set.add(e.getAsString());
        return set;
    }

    static Reply createConversation(Data d, Request r) {
        String creator = r.require("creator");
        if (r.json == null || !r.json.has("members") || !r.json.get("members").isJsonArray()) return Reply.missing(r, "members");
        JsonObject c = new JsonObject();
        JsonArray members = new JsonArray();
        members.add(creator);
        for (JsonElement e : r.json.getAsJsonArray("members")) if (!Data.contains(members, e.getAsString())) members.add(e);
        c.add("members", members);
        if (Data.flag(r.json, "unique")) {
            for (JsonObject old : d.all("im_conversations")) {
                if (Data.flag(old, "transient") || old.has("_gid") || Data.flag(old, "_system")) continue;
                if (members(old).equals(members(c))) return Reply.json(200, Data.pub(old));
            }
        }
        c.addProperty("id", nextId(d, "im_conversations", "v"));
        c.addProperty("name", r.opt("name"));
        c.add("attrs", r.json.has("attrs") && r.json.get("attrs").isJsonObject() ? r.json.get("attrs") : new JsonObject());
        c.addProperty("transient", Data.flag(r.json, "transient"));
        c.addProperty("_creator", creator);
        d.list("im_conversations").add(c);
        return Reply.json(200, Data.pub(c));
    }

    static Reply send(Data d, Request r) {
        JsonObject c = d.find("im_conversations", "id", r.pathParams.get("id"));
        if (c == null) return Reply.error(404, "no conversation " + r.pathParams.get("id"));
        String from = r.require("from");
        if (!members(c).contains(from)) return Reply.error(403, from + " is not a member of " + str(c, "id"));
        String type = r.require("type");
        JsonObject m = newMessage(d, str(c, "id"), from);
        m.addProperty("type", type);
        if (type.equals("text")) {
            m.addProperty("text", r.require("text"));
        } else if (type.equals("image")) {
            if (r.has("text")) m.addProperty("text", r.opt("text"));
            JsonObject file = r.json.has("file") && r.json.get("file").isJsonObject() ? r.json.getAsJsonObject("file") : null;
            if (file != null) {
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(str(file, "data"));
                } catch (IllegalArgumentException e) {
                    return Reply.error(400, "file.data is not base64");
                }
                if (bytes.length == 0) return Reply.missing(r, "file.data");
                String name = str(file, "name");
                String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
                String stored = "f" + (d.files.size() + 1) + ext;
                d.files.put(stored, bytes);
                m.addProperty("url", "http://" + Server.IM_HOST + "/files/" + stored);
            } else {
                m.addProperty("url", r.require("url"));
            }
            m.addProperty("width", r.intParam("width", 0));
            m.addProperty("height", r.intParam("height", 0));
        } else {
            return Reply.error(400, "unknown type " + type);
        }
        m.add("attrs", r.json.has("attrs") && r.json.get("attrs").isJsonObject() ? r.json.get("attrs") : new JsonObject());
        d.list("im_messages").add(m);
        return Reply.json(200, Data.pub(m));
    }

    /** A message with id, conversation, sender and timestamp (strictly increasing over all messages), not stored yet. */
    static JsonObject newMessage(Data d, String conversation, String from) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId(d, "im_messages", "m"));
        m.addProperty("conversation", conversation);
        m.addProperty("from", from);
        long last = 0;
        for (JsonObject old : d.all("im_messages")) last = Math.max(last, num(old, "timestamp"));
        m.addProperty("timestamp", Math.max(Data.now(), last + 1));
        return m;
    }

    /** "v" + n / "m" + n: one more than the largest n of the list. */
    static String nextId(Data d, String list, String prefix) {
        long max = 0;
        for (JsonObject o : d.all(list)) {
            String id = str(o, "id");
            try {
                if (id.startsWith(prefix)) max = Math.max(max, Long.parseLong(id.substring(prefix.length())));
            } catch (NumberFormatException ignored) {
            }
        }
        return prefix + (max + 1);
    }

    /**
     * A group notice from the server to {@code to}: {type "system", attrs {conversation_id: the group chat},
     * sys_message_type, message_info, uid (the user it is about), gid}, as AVIMSystemMessage reads it.
     */
    static void systemMessage(Data d, String to, String type, String info, String aboutClient, JsonObject group) {
        String channel = "sys-" + to;
        if (d.find("im_conversations", "id", channel) == null) {
            JsonObject c = new JsonObject();
            c.addProperty("id", channel);
            JsonArray members = new JsonArray();
            members.add(to);
            c.add("members", members);
            c.addProperty("name", "");
            c.add("attrs", new JsonObject());
            c.addProperty("transient", false);
            c.addProperty("_creator", "system");
            c.addProperty("_system", true);
            d.list("im_conversations").add(c);
        }
        JsonObject m = newMessage(d, channel, "system");
        m.addProperty("type", "system");
        JsonObject attrs = new JsonObject();
        attrs.addProperty("conversation_id", str(group, "conversation_id"));
        m.add("attrs", attrs);
        m.addProperty("sys_message_type", type);
        m.addProperty("message_info", info);
        m.addProperty("uid", Long.parseLong(aboutClient.substring(1)));
        m.addProperty("gid", num(group, "id"));
        d.list("im_messages").add(m);
    }

    static Reply poll(Data d, Request r) {
        String client = r.require("client");
        JsonObject cursors = d.obj("im_cursors");
        long since;
        try {
            since = r.has("since") ? Long.parseLong(r.opt("since")) : num(cursors, client);
        } catch (NumberFormatException e) {
            return Reply.error(400, "since is not a number");
        }
        JsonArray out = new JsonArray();
        long newest = num(cursors, client);
        for (JsonObject m : d.all("im_messages")) { // stored in timestamp order
            JsonObject c = d.find("im_conversations", "id", str(m, "conversation"));
            if (c == null || !members(c).contains(client) || str(m, "from").equals(client) || num(m, "timestamp") <= since) continue;
            out.add(Data.pub(m));
            newest = Math.max(newest, num(m, "timestamp"));
        }
        cursors.addProperty(client, newest);
        JsonObject o = new JsonObject();
        o.add("messages", out);
        return Reply.json(200, o);
    }
}
