package com.quavolia.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Locale;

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
 * <li>POST app.example user/isMobileRegExist/mobile/{mobile} -> MobileWrapper {isExist}</li>
 * <li>POST app.example user/registerByMobile (mobile, password, group) -> RegisterWrapper {uid, timestamp}: a new
 * member, who then logs in with user/login</li>
 * <li>POST app.example user/resetPasswordByMobile/ (mobile, new_password, verify, client) -> EntityWrapper; verify
 * is the code the SMS service last issued for the (Chinese) number</li>
 * <li>POST app.example user/changePassword/ (old_password, new_password, session_id) -> EntityWrapper</li>
 * <li>POST app.example user/logout (session_id) -> EntityWrapper; the session ends</li>
 * <li>POST app.example user/unRegisterDevicePushID (reg_id) -> EntityWrapper; pushes stop going to that device</li>
 * </ul>
 * It stands for the SMS service's server too, which the cn.smssdk stand-in asks (host sms.app.example, form posts;
 * an error is HTTP 400 with the SDK's {status, detail}):
 * <ul>
 * <li>POST /code (country, phone) -> {text}: issues a new 4-digit code for the number; the answer is the text
 * message the phone gets</li>
 * <li>POST /verify (country, phone, code) -> {country, phone} when the code is the last one issued, else 468</li>
 * </ul>
 */
public class AccountRoutes {
    /** accountType of the app for the third-party platforms of LoginApi.loginByThirdPlatform */
    static final String[] PLATFORMS = {"weixin", "qq", "weibo"};
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Server s, final Data d) {
        s.form("user/login", r -> login(d, r));
        s.form("User/loginByThirdPartyOpenPlatform", r -> loginByThirdParty(d, r));
        s.route(Server.V1_HOST, "POST", "/v1/token", r -> token(d, r));
        s.route(Server.V1_HOST, "POST", "/v1/token/info", r -> tokenInfo(d, r));
        s.form("user/isMobileRegExist/mobile/{mobile}", r -> {
            JsonObject p = new JsonObject();
            p.addProperty("isExist", d.find("users", "mobile", mobile(r, "mobile")) != null);
            return Reply.ok(p);
        });
        s.form("user/registerByMobile", r -> register(d, r));
        s.form("user/resetPasswordByMobile", r -> resetPassword(d, r));
        s.form("user/changePassword", r -> changePassword(d, r));
        s.route(Server.SMS_HOST, "POST", "/code", r -> {
            if (r.opt("phone").isEmpty()) return smsError(603, "请填写正确的手机号码");
            String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
            d.obj("sms_codes").addProperty(r.require("country") + "-" + r.opt("phone"), code);
            JsonObject p = new JsonObject();
            p.addProperty("text", "您的验证码是 " + code);
            return Reply.json(200, p);
        });
        s.route(Server.SMS_HOST, "POST", "/verify", r -> {
            if (!issued(d, r.require("country"), r.require("phone"), r.opt("code"))) return smsError(468, "验证码错误");
            JsonObject p = new JsonObject();
            p.addProperty("country", r.opt("country"));
            p.addProperty("phone", r.opt("phone"));
            return Reply.json(200, p);
        });
        s.form("user/logout", r -> {
            d.requireUser(r);
            d.obj("sessions").remove(r.opt("session_id"));
            JsonObject p = new JsonObject();
            p.addProperty("message", "已退出登录");
            return Reply.ok(p);
        });
        s.form("user/unRegisterDevicePushID", r -> {
            String regId = r.require("reg_id");
            for (JsonObject u : d.all("users")) if (regId.equals(str(u, "_reg_id"))) u.remove("_reg_id");
            return Reply.ok();
        });
    }

    /** A mobile number parameter; not 11 digits starting with 1 is answered "手机号格式不正确". */
    static String mobile(Request r, String name) {
        String m = r.require(name);
        if (!m.matches("1\\d{10}")) throw new Reply.Fail(Reply.fail(Reply.ERR_PARAM, "手机号格式不正确"));
        return m;
    }

    /** A new password parameter of at least 6 characters. */
    static String password(Request r, String name) {
        String p = r.require(name);
        if (p.length() < 6) throw new Reply.Fail(Reply.fail(Reply.ERR_PARAM, "密码不能少于6位"));
        return p;
    }

    static Reply register(Data d, Request r) {
        String mobile = mobile(r, "mobile");
        String password = password(r, "password");
        if (d.find("users", "mobile", mobile) != null) return Reply.fail(Reply.ERR_DONE, "该手机号已被注册");
        String group = r.opt("group").isEmpty() ? "5" : r.opt("group");
        if (!group.equals("5") && !group.equals("6")) return Reply.fail(Reply.ERR_PARAM, "用户组不正确");
        JsonObject u = newUser(d, mobile);
        u.addProperty("_password", password);
        u.addProperty("group", Integer.parseInt(group));
        JsonObject p = new JsonObject();
        p.addProperty("message", "注册成功");
        p.addProperty("uid", str(u, "uid"));
        p.addProperty("timestamp", Data.nowSec());
        return Reply.ok(p);
    }

    static Reply resetPassword(Data d, Request r) {
        String mobile = mobile(r, "mobile");
        String password = password(r, "new_password");
        JsonObject u = d.find("users", "mobile", mobile);
        if (u == null) return Reply.fail(Reply.ERR_ACCOUNT, "该手机号未注册");
        if (!issued(d, "86", mobile, r.require("verify"))) return Reply.fail(Reply.ERR_PARAM, "验证码无效");
        u.addProperty("_password", password);
        JsonObject p = new JsonObject();
        p.addProperty("message", "密码重置成功");
        return Reply.ok(p);
    }

    /** Whether the code is the one the SMS service last issued for the number. */
    static boolean issued(Data d, String country, String phone, String code) {
        return code.equals(str(d.obj("sms_codes"), country + "-" + phone));
    }

    static Reply smsError(int status, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("detail", detail);
        return Reply.json(400, o);
    }

    static Reply changePassword(Data d, Request r) {
        JsonObject u = d.requireUser(r);
        String old = r.require("old_password");
        String password = password(r, "new_password");
        if (!old.equals(str(u, "_password"))) return Reply.fail(Reply.ERR_ACCOUNT, "旧密码有误");
        u.addProperty("_password", password);
        JsonObject p = new JsonObject();
        p.addProperty("message", "密码修改成功");
        return Reply.ok(p);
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
        if (isNew) u = newUser(d, "");
        u.getAsJsonObject("_openids").addProperty(platform, openId);
        if (r.has("reg_id")) u.addProperty("_reg_id", r.opt("reg_id"));
        JsonObject p = loginPayload(d, u);
        p.addProperty("is_new", isNew);
        return Reply.ok(p);
    }

    /** A member just registered (by mobile, or by a first third-party log-in with mobile ""). */
    static JsonObject newUser(Data d, String mobile) {
        String uid = d.nextId("users", "uid");
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("mobile", mobile);
        u.addProperty("name", "新用户" + uid);
        u.addProperty("avatar_url", "http://app.example/uploads/avatar_default.png");
        u.addProperty("avatar128_url", "http://app.example/uploads/avatar_default.png");
        u.addProperty("signature", "");
        u.addProperty("title", "设计新人");
        u.addProperty("tox_money", "0");
        u.addProperty("group", 5);
        u.add("_openids", new JsonObject());
        d.list("users").add(u);
        return u;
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
