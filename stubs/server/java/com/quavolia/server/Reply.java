package com.quavolia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * An answer: status, content type, bytes. The two API families answer differently:
 * <ul>
 * <li>form API (app.example): always HTTP 200, {success, error_code, message, ...payload}; the app reads success;</li>
 * <li>v1 API (api.app.example): the entity itself with 2xx, or {code, message} with 4xx; codes 1002 (token
 * expired) and 1003 (token unknown/missing) make the app fetch a new token and resend.</li>
 * </ul>
 */
public class Reply {
    /** form API error codes (0 = success) */
    public static final int ERR_PARAM = 1000, ERR_ACCOUNT = 1001, ERR_LOGIN = 1002, ERR_DONE = 1004, ERR_NOT_FOUND = 1005;
    /** v1 API error codes */
    public static final int V1_PARAM = 1000, V1_ACCOUNT = 1001, V1_TOKEN_EXPIRED = 1002, V1_TOKEN_INVALID = 1003, V1_NOT_FOUND = 1004;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final int status;
    public final String type;
    public final byte[] body;

    public Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    public static Reply json(int status, JsonElement e) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    /** Form API success: the payload's fields next to success/error_code/message. */
    public static Reply ok(JsonObject payload) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("error_code", 0);
        o.addProperty("message", payload != null && payload.has("message") ? payload.get("message").getAsString() : "");
        if (payload != null) {
            for (java.util.Map.Entry<String, JsonElement> e : payload.entrySet()) {
                if (!e.getKey().equals("message")) o.add(e.getKey(), e.getValue());
            }
        }
        return json(200, o);
    }

    public static Reply ok() {
        return ok(null);
    }

    /** Form API failure, still HTTP 200 (the app's failure paths read success == false). */
    public static Reply fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error_code", code);
        o.addProperty("message", message);
        return json(200, o);
    }

    public static Reply missing(String param) {
        return fail(ERR_PARAM, "缺少参数" + param);
    }

    public static Reply v1(JsonElement e) {
        return json(200, e);
    }

    public static Reply v1Error(int status, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return json(status, o);
    }

    /** Thrown by a route or helper to answer at once with the reply it carries. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public final Reply reply;

        public Fail(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    /** The "parameter missing" answer in the family of the request's host. */
    public static Reply missing(Request r, String param) {
        if (r.host.startsWith("api.")) return v1Error(400, V1_PARAM, "缺少参数" + param);
        if (!r.host.equals(Server.FORM_HOST)) return error(400, "missing " + param);
        return missing(param);
    }

    /** IM host errors: any non-2xx fails the client; the body is only logged. */
    public static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return json(status, o);
    }
}
