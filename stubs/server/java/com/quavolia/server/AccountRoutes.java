package com.quavolia.server;

import com.google.gson.JsonObject;

import static com.quavolia.server.Data.arr;
import static com.quavolia.server.Data.num;
import static com.quavolia.server.Data.str;

/**
 * Logging in and the v1 token.
 * <ul>
 * <li>POST app.example user/login (client, type=3, username, password[, reg_id]) -> LoginWrapper</li>
 * <li>POST app.example User/loginByThirdPartyOpenPlatform (platform, [code], access_token, openId, client[, reg_id])
 * -> ThirdPlatformWrapper (LoginWrapper + is_new; an unknown openId registers a new user)</li>
 * <li>POST api.app.example /v1/token {account, secret, type, device} -> Token {token, expire_in, uid}</li>
 * <li>POST api.app.example /v1/token/info {token} -> TokenInfo {token, expire_in, uid}</li>
 * </ul>
 */
public class AccountRoutes {
    /** accountType of the app for the third-party platforms of LoginApi.loginByThirdPlatform */
    static final String[] PLATFORMS = {"weixin", "qq", "weibo"};

    static void register(Server s, final Data d) {
        s.form("user/login", r -> login(d, r));
        s.form("User/loginByThirdPartyOpenPlatform", r -> loginByThirdParty(d, r));
        s.route(Server.V1_HOST, "POST", "/v1/token", r -> token(d, r));
        s.route(Server.V1_HOST, "POST", "/v1/token/info", r -> tokenInfo(d, r));
    }

    static Reply login(Data d, Request r) {
        String username = r.require("username");
        String password = r.require("password");
        JsonObject u = d.find("users", "mobile", username);
        if (u == null || !password.equals(str(u, "_password"))) {
            return Reply.fail(Reply.ERR_ACCOUNT, "该账号不存在或密码错误");
        }
        if (r.has("reg_id")) u.addProperty("_reg_id", r.opt("reg_id"));
        return Reply.ok(loginPayload(d, u));
    }

    static Reply loginByThirdParty(Data d, Request r) {
        String platform = r.require("platform");
        String openId = r.require("openId");
        r.require("access_token");
        if (!java.util.Arrays.asList(PLATFORMS).contains(platform)) {
            return Reply.fail(Reply.ERR_PARAM, "不支持的登录平台" + platform);
        }
        JsonObject u = null;
        for (JsonObject x : d.all("users")) {
            if (openId.equals(str(x.getAsJsonObject("_openids"), platform))) u = x;
        }
        boolean isNew = u == null;
        if (isNew) {
            String uid = d.nextId("users", "uid");
            u = new JsonObject();
            u.addProperty("uid", uid);
            u.addProperty("mobile", "");
            u.addProperty("name", "新用户" + uid);
            u.addProperty("avatar_url", "http://app.example/uploads/avatar_default.png");
            u.addProperty("avatar128_url", "http://app.example/uploads/avatar_default.png");
            u.addProperty("signature", "");
            u.addProperty("title", "设计新人");
            u.addProperty("tox_money", "0");
            u.addProperty("group", 5);
            u.add("_openids", new JsonObject());
            d.list("users").add(u);
        }
        u.getAsJsonObject("_openids").addProperty(platform, openId);
        if (r.has("reg_id")) u.addProperty("_reg_id", r.opt("reg_id"));
        JsonObject p = loginPayload(d, u);
        p.addProperty("is_new", isNew);
        return Reply.ok(p);
    }

    /** A fresh session and the user's profile in the LoginWrapper shape. */
    static JsonObject loginPayload(Data d, JsonObject u) {
        String uid = str(u, "uid");
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        p.addProperty("session_id", d.newSession(uid));
        for (String k : new String[]{"mobile", "name", "avatar_url", "avatar128_url", "signature", "title", "tox_money"}) {
            p.addProperty(k, str(u, k));
        }
        p.addProperty("group", num(u, "group"));
        p.addProperty("timestamp", Data.nowSec());
        p.addProperty("is_new", false);
        JsonObject check = u.getAsJsonObject("_checkin");
        if (check != null && num(check, "day") == Data.day(Data.now())) {
            JsonObject info = new JsonObject();
            info.addProperty("con_num", num(check, "con_num"));
            info.addProperty("total_num", num(check, "total_num"));
            p.add("ischeck", info);
        }
        p.addProperty("follow_me_count", String.valueOf(d.fansCount(uid)));
        p.addProperty("my_follow_count", String.valueOf(arr(u, "_following").size()));
        p.addProperty("my_favorite_count", String.valueOf(arr(u, "_favorites").size()));
        int posts = 0, replies = 0, pictures = 0;
        for (JsonObject post : d.all("posts")) {
            if (uid.equals(str(post, "_uid"))) {
                posts++;
                pictures += arr(post, "img").size();
            }
            for (JsonObject reply : Data.objects(arr(post, "_replies"))) if (uid.equals(str(reply, "uid"))) replies++;
        }
        p.addProperty("my_post_count", String.valueOf(posts));
        p.addProperty("my_reply_count", String.valueOf(replies));
        p.addProperty("my_picture_count", String.valueOf(pictures));
        return p;
    }

    /**
     * type 200: account = mobile, secret = password; 201/202/230: account = an openId of any platform (secret
     * unused); 100: an app account of the data (the app's fallback when nobody is logged in).
     */
    static Reply token(Data d, Request r) {
        String account = r.require("account");
        String type = r.require("type");
        String secret = r.opt("secret");
        String uid = null;
        if (type.equals("200")) {
            JsonObject u = d.find("users", "mobile", account);
            if (u == null || !secret.equals(str(u, "_password"))) return accountError();
            uid = str(u, "uid");
        } else if (type.equals("201") || type.equals("202") || type.equals("230")) {
            for (JsonObject u : d.all("users")) {
                JsonObject ids = u.getAsJsonObject("_openids");
                if (ids != null) for (String k : ids.keySet()) if (account.equals(str(ids, k))) uid = str(u, "uid");
            }
            if (uid == null) return accountError();
        } else if (type.equals("100")) {
            JsonObject app = d.find("app_accounts", "account", account);
            if (app == null || !secret.equals(str(app, "secret"))) return accountError();
        } else {
            return Reply.v1Error(400, Reply.V1_PARAM, "未知的账号类型" + type);
        }
        JsonObject t = new JsonObject();
        t.addProperty("token", "tk" + Long.toHexString(d.counter("token") * 104729 + Data.now() % 1000000));
        t.addProperty("expire_in", Data.nowSec() + num(d.config(), "token_ttl"));
        if (uid != null) t.addProperty("uid", uid);
        t.addProperty("_type", type);
        t.addProperty("_device", r.opt("device"));
        d.list("tokens").add(t);
        return Reply.v1(Data.pub(t));
    }

    static Reply accountError() {
        return Reply.v1Error(401, Reply.V1_ACCOUNT, "账号或密码错误");
    }

    static Reply tokenInfo(Data d, Request r) {
        JsonObject t = d.tokenEntry(r.require("token"));
        if (t == null) return Reply.v1Error(401, Reply.V1_TOKEN_INVALID, "token无效");
        return Reply.v1(Data.pub(t));
    }
}
