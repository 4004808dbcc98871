package com.quavolia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The server's data, held in memory as the JSON tree of the data file (server-data.json on the class path),
 * read again by {@link #reset()}. Items in the file already have the field names of the entities the app
 * parses them into; keys starting with "_" are the server's own (relations, flags) and never leave it
 * ({@link #pub}). Routes run one at a time (the server locks this object around each).
 */
public class Data {
    public static final String RESOURCE = "/server-data.json";
    /** Each area's own data file, merged into the main one: its lists add items, its other keys add keys. */
    static final String[] AREAS = {"start", "home", "recruit", "community", "org", "mine", "im"};

    JsonObject root;
    /** IM pictures by stored name (bytes are not kept in the JSON tree). */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public Data() {
        reset();
    }

    public synchronized void reset() {
        root = read(RESOURCE);
        if (root == null) throw new IllegalStateException(RESOURCE + " not on the class path");
        for (String area : AREAS) {
            JsonObject more = read("/server-data-" + area + ".json");
            if (more == null) continue;
            for (Map.Entry<String, JsonElement> e : more.entrySet()) {
                if (root.has(e.getKey()) && root.get(e.getKey()).isJsonArray() && e.getValue().isJsonArray()) {
                    root.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                } else {
                    root.add(e.getKey(), e.getValue());
                }
            }
        }
        files.clear();
    }

    private static JsonObject read(String resource) {
        InputStream in = Data.class.getResourceAsStream(resource);
        if (in == null) return null;
        try {
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            in.close();
            return o;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- plain access -------------------------------------------------------------------------------

    public JsonObject config() {
        return obj("config");
    }

    /** A top-level object of the data (created empty if absent). */
    public JsonObject obj(String name) {
        if (!root.has(name)) root.add(name, new JsonObject());
        return root.getAsJsonObject(name);
    }

    /** A top-level list of the data (created empty if absent). */
    public JsonArray list(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    public List<JsonObject> all(String name) {
        return objects(list(name));
    }

    public static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    public JsonObject find(String name, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : all(name)) if (value.equals(str(o, key))) return o;
        return null;
    }

    /** The next numeric id of a list: the largest id + 1. */
    public String nextId(String name, String key) {
        long max = 0;
        for (JsonObject o : all(name)) {
            try {
                max = Math.max(max, Long.parseLong(str(o, key)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** A counter kept in config (for ids that are not numbers of a list: sessions, tokens). */
    public long counter(String name) {
        long v = num(config(), "_" + name) + 1;
        config().addProperty("_" + name, v);
        return v;
    }

    public static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean flag(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsBoolean();
    }

    public static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    public static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) if (e.getAsString().equals(value)) return true;
        return false;
    }

    /** A copy without the server's own "_" keys, at every depth. */
    public static JsonElement pub(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (!m.getKey().startsWith("_")) out.add(m.getKey(), pub(m.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(pub(x));
            return out;
        }
        return e;
    }

    public static JsonObject pub(JsonObject o) {
        return pub((JsonElement) o).getAsJsonObject();
    }

    /** Page {@code page} (1-based; 0 or less counts as 1) of {@code count} items, as public copies. */
    public static JsonArray page(List<JsonObject> items, int page, int count) {
        JsonArray out = new JsonArray();
        if (count <= 0) count = 10;
        int from = (Math.max(page, 1) - 1) * count;
        for (int i = from; i < items.size() && i < from + count; i++) out.add(pub(items.get(i)));
        return out;
    }

    public static JsonArray pubAll(List<JsonObject> items) {
        return page(items, 1, Integer.MAX_VALUE);
    }

    public static Comparator<JsonObject> byNumDesc(final String key) {
        return new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(num(b, key), num(a, key));
            }
        };
    }

    // ---- time (real time, not the test's clock: the server is a program of its own) --------------------

    public static long now() {
        return Instant.now().toEpochMilli();
    }

    public static long nowSec() {
        return now() / 1000;
    }

    /** Days since the epoch in the local time zone. */
    public static long day(long ms) {
        return (ms + TimeZone.getDefault().getOffset(ms)) / 86400000L;
    }

    // ---- users, sessions, tokens ------------------------------------------------------------------

    public JsonObject user(String uid) {
        return find("users", "uid", uid);
    }

    /** The user of the request's session_id, or null. */
    public JsonObject sessionUser(Request r) {
        String sid = r.opt("session_id");
        return sid.isEmpty() ? null : user(str(obj("sessions"), sid));
    }

    /** The user of the request's session_id; without one the request is answered "请先登录". */
    public JsonObject requireUser(Request r) {
        JsonObject u = sessionUser(r);
        if (u == null) throw new Reply.Fail(Reply.fail(Reply.ERR_LOGIN, "请先登录"));
        return u;
    }

    public String newSession(String uid) {
        String sid = "s" + uid + "x" + Long.toHexString(counter("session") * 7919 + now() % 100000);
        obj("sessions").addProperty(sid, uid);
        return sid;
    }

    public JsonObject tokenEntry(String token) {
        return find("tokens", "token", token);
    }

    /** The v1 token entry of the request's Authorization header; answers 1003 (none/unknown) or 1002 (expired). */
    public JsonObject requireToken(Request r) {
        JsonObject t = tokenEntry(r.token());
        if (t == null) throw new Reply.Fail(Reply.v1Error(401, Reply.V1_TOKEN_INVALID, "token无效"));
        if (num(t, "expire_in") <= nowSec()) throw new Reply.Fail(Reply.v1Error(401, Reply.V1_TOKEN_EXPIRED, "token已过期"));
        return t;
    }

    public boolean follows(String a, String b) {
        JsonObject u = user(a);
        return u != null && contains(arr(u, "_following"), b);
    }

    public int fansCount(String uid) {
        int n = 0;
        for (JsonObject u : all("users")) if (contains(arr(u, "_following"), uid)) n++;
        return n;
    }

    /** 0 none, 1 the user follows the viewer, 2 the viewer follows the user, 3 both. */
    public int relationship(String viewer, String uid) {
        if (viewer == null || viewer.isEmpty()) return 0;
        return (follows(viewer, uid) ? 2 : 0) + (follows(uid, viewer) ? 1 : 0);
    }

    /** A user in the UserInfo shape, as seen by {@code viewer} (may be null). */
    public JsonObject userInfo(String uid, String viewer) {
        JsonObject u = user(uid);
        JsonObject o = new JsonObject();
        if (u == null) return o;
        o.addProperty("uid", uid);
        o.addProperty("nickname", str(u, "name"));
        o.addProperty("avatar128", str(u, "avatar128_url"));
        o.addProperty("avatar256", str(u, "avatar_url"));
        o.addProperty("group", num(u, "group"));
        o.addProperty("relationship", relationship(viewer, uid));
        o.addProperty("sex", str(u, "sex"));
        o.addProperty("birthday", str(u, "birthday"));
        o.addProperty("signature", str(u, "signature"));
        o.addProperty("fans", String.valueOf(fansCount(uid)));
        o.addProperty("following", String.valueOf(arr(u, "_following").size()));
        o.addProperty("organization_id", num(u, "organization_id"));
        return o;
    }
}
