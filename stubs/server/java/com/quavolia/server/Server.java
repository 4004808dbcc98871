package com.quavolia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLContext;

/**
 * Replacement for the app's servers: one server on 127.0.0.1 (ports 80 and 443 for the app; every host name the
 * app uses resolves there through the hosts file given to its JVM). The APIs (app.example's /api.php, api.app.example,
 * stats.app.example) answer over TLS only. A request is routed by its Host header and
 * path; on the form API host (app.example) by the "s" parameter of /api.php instead of the path.
 * <p>
 * Routes are added by the area classes ({@link AccountRoutes}, {@link HomeRoutes}, ...): {@code form("user/login",
 * handler)} for the form API, {@code route(host, "GET", "/v1/topic/{id}", handler)} for the others. Patterns match
 * segment by segment, case-insensitively, {name} capturing a segment into {@link Request#pathParams}.
 */
public class Server {
    public static final String FORM_HOST = "app.example";
    public static final String V1_HOST = "api.app.example";
    public static final String STATS_HOST = "stats.app.example";
    public static final String IM_HOST = "im.app.example";
    public static final String SMS_HOST = "sms.app.example";

    /** A 1x1 grey PNG, the picture behind every upload URL of the data (http://app.example/uploads/...). */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGO4c+cOAAUgAo8ZwTRnAAAAAElFTkSuQmCC");

    public interface Handler {
        /** The answer; null when the request is not this route's kind (the next matching route answers). */
        Reply handle(Request r) throws Exception;
    }

    static class Route {
        final String host, method;
        final String[] segments;
        final Handler handler;

        Route(String host, String method, String pattern, Handler handler) {
            this.host = host;
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        boolean matches(Request r, String target) {
            if (!host.equals(r.host) || (method != null && !method.equals(r.method))) return false;
            String[] parts = split(target);
            if (parts.length != segments.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) continue;
                if (!segments[i].equalsIgnoreCase(parts[i])) return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) {
                    r.pathParams.put(segments[i].substring(1, segments[i].length() - 1), parts[i]);
                }
            }
            return true;
        }
    }

    public final Data data = new Data();
    private final List<Route> routes = new ArrayList<Route>();

    public Server() {
        AccountRoutes.register(this, data);
        WatchRoutes.register(this, data); // before CourseRoutes: the history's type=private list
        HomeRoutes.register(this, data);
        HomeInfoRoutes.register(this, data);
        RecruitRoutes.register(this, data);
        CommunityRoutes.register(this, data);
        OrgRoutes.register(this, data);
        OrgDetailRoutes.register(this, data);
        CourseRoutes.register(this, data);
        OrderRoutes.register(this, data);
        UniversityRoutes.register(this, data);
        MineRoutes.register(this, data);
        ImRoutes.register(this, data);
        MsgRoutes.register(this, data);
        StatsRoutes.register(this, data);
        StartRoutes.register(this, data);
        DiscoveryRoutes.register(this, data); // last: its shared routes answer only where no area file does
        route(FORM_HOST, "GET", "/uploads/{name}", new Handler() {
            public Reply handle(Request r) {
                return new Reply(200, "image/png", PNG);
            }
        });
    }

    /** A form API route (http://app.example/api.php?s=/path), any method. */
    public void form(String path, Handler h) {
        routes.add(new Route(FORM_HOST, null, path, h));
    }

    public void route(String host, String method, String pattern, Handler h) {
        routes.add(new Route(host, method, pattern, h));
    }

    public void start(int port) throws IOException {
        serve(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50));
    }

    /** The same server over TLS, with the JVM's default key store (javax.net.ssl.keyStore, set in the pom). */
    public void startTls(int port) throws IOException, NoSuchAlgorithmException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        serve(https);
    }

    private void serve(HttpServer http) {
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "quavolia-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Reply reply;
                try {
                    reply = dispatch(new Request(ex));
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = Reply.error(500, String.valueOf(e));
                }
                ex.getResponseHeaders().set("Content-Type", reply.type);
                ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
                OutputStream out = ex.getResponseBody();
                out.write(reply.body);
                out.close();
            }
        });
        http.start();
    }

    /** Back to the data file's contents (sessions, tokens, posts, messages ... all as seeded). */
    public void reset() {
        synchronized (data) {
            data.reset();
        }
    }

    Reply dispatch(Request r) throws Exception {
        String target = r.path;
        if (r.host.equals(FORM_HOST) && r.path.equalsIgnoreCase("/api.php")) {
            target = r.opt("s");
        } else if ((r.host.equals("127.0.0.1") || r.host.equals("localhost")) && r.path.equals("/__reset")) {
            reset(); // the test helper's control call (TestServer.reset from another class loader)
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("reset", true);
            return Reply.json(200, o);
        }
        boolean api = r.host.equals(FORM_HOST) && r.path.equalsIgnoreCase("/api.php") || r.host.equals(V1_HOST)
                || r.host.equals(STATS_HOST);
        if (api && !r.secure) {
            return Reply.error(403, "https only: " + r.host + r.path); // the APIs carry sessions, tokens, passwords
        }
        for (Route route : routes) {
            if (route.matches(r, target)) {
                synchronized (data) {
                    try {
                        Reply reply = route.handler.handle(r);
                        if (reply != null) return reply;
                    } catch (Reply.Fail f) {
                        return f.reply;
                    }
                }
            }
        }
        if (r.host.equals(FORM_HOST)) return Reply.fail(Reply.ERR_NOT_FOUND, "接口不存在: " + target);
        if (r.host.equals(V1_HOST)) return Reply.v1Error(404, Reply.V1_NOT_FOUND, "not found: " + r.method + " " + target);
        return Reply.error(404, "no route " + r.method + " " + r.host + target);
    }

    static String[] split(String path) {
        List<String> out = new ArrayList<String>();
        for (String s : path.trim().split("/")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out.toArray(new String[0]);
    }
}
