package com.quavolia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * One request as the routes see it: host (no port), method, path, the query and form parameters in one map,
 * a JSON body when one was sent, the parameters captured from the route pattern ({id}), the raw body, and whether
 * it came over TLS.
 */
public class Request {
    public final String host;
    public final String method;
    public final String path;
    public final boolean secure;
    public final Map<String, String> params = new HashMap<String, String>();
    public final Map<String, String> pathParams = new HashMap<String, String>();
    public final byte[] body;
    public JsonObject json;
    private final HttpExchange exchange;

    Request(HttpExchange ex) throws IOException {
        exchange = ex;
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) h = "";
        int colon = h.lastIndexOf(':');
        host = (colon > 0 && h.indexOf(']') < colon ? h.substring(0, colon) : h).toLowerCase();
        method = ex.getRequestMethod().toUpperCase();
        secure = ex instanceof HttpsExchange;
        path = ex.getRequestURI().getRawPath();
        parseForm(ex.getRequestURI().getRawQuery());
        body = readAll(ex.getRequestBody());
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.contains("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0 && (type.contains("json") || body[0] == '{')) {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) json = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON: the route sees no json and answers that a parameter is missing
            }
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A form/query parameter, else a top-level value of the JSON body, else a {name} of the path; null if absent. */
    public String param(String name) {
        if (params.containsKey(name)) return params.get(name);
        if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
            JsonElement e = json.get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return pathParams.get(name);
    }

    /** The parameter, or "" when absent. */
    public String opt(String name) {
        String v = param(name);
        return v == null ? "" : v.trim();
    }

    /** The parameter; when absent or blank the request is answered with the "missing parameter" error. */
    public String require(String name) {
        String v = opt(name);
        if (v.isEmpty()) throw new Reply.Fail(Reply.missing(this, name));
        return v;
    }

    public boolean has(String name) {
        return opt(name).length() > 0;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(opt(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The token of an "Authorization: basic base64(token:)" header, or null. */
    public String token() {
        String auth = header("Authorization");
        if (auth == null || !auth.toLowerCase().startsWith("basic ")) return null;
        try {
            String decoded = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            return colon >= 0 ? decoded.substring(0, colon) : decoded;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
