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
 * Chat, for the LeanCloud IM stand-in (stubs/java/com/avos/avoscloud/im/v2; contract /work/coord/im-routes.md),
 * host im.app.example, JSON both ways, client ids "c" + uid:
 * <ul>
 * <li>POST /conversations {creator, members, name, attrs, transient, unique} -> {id, members, name, attrs}</li>
 * <li>POST /conversations/{id}/messages {from, type text|image, text | file{name,data}/url + width, height, attrs}
 * -> the stored message {id, conversation, from, timestamp, type, text?, attrs, url?, width?, height?}</li>
 * <li>GET /messages?client=..[&since=..] -> {messages: [...]} received by the client after since (else after its
 * cursor), oldest first; the cursor moves to the newest answered</li>
 * <li>GET /files/{name} -> a stored picture</li>
 * </ul>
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
                if (!Data.flag(old, "transient") && members(old).equals(members(c))) return Reply.json(200, Data.pub(old));
            }
        }
        c.addProperty("id", "v" + (d.list("im_conversations").size() + 1));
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
        JsonObject m = new JsonObject();
        m.addProperty("id", "m" + (d.list("im_messages").size() + 1));
        m.addProperty("conversation", str(c, "id"));
        m.addProperty("from", from);
        long last = 0; // timestamps strictly increase over all messages
        for (JsonObject old : d.all("im_messages")) last = Math.max(last, num(old, "timestamp"));
        m.addProperty("timestamp", Math.max(Data.now(), last + 1));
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
