package com.quavolia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.quavolia.server.Data.num;
import static com.quavolia.server.Data.str;

/**
 * Course coupons, orders and payment (api.app.example, JSON, the member of the token):
 * <ul>
 * <li>POST /v1/order/create {mobile, courses_id, rebate_id, num} -> 201 Order (order_status 0, unpaid); 400
 * {code 10004} when the coupon is out of date, {code 5000} when no organisation teaches the course, {code 10001}
 * otherwise</li>
 * <li>GET /v1/order/list (page, per_page) -> {data: [Order]}, newest first; GET /v1/order/detail/{id} (the id or
 * the order_sn) -> OrderDetail</li>
 * <li>GET /v1/pay/create/pay/{order id}/{0 WeChat | 1 Alipay} -> the request the pay SDK is handed: WeChat
 * {appid, partnerid, prepayid, noncestr, timestamp, package, sign, pay_status}, Alipay {data: order string,
 * pay_status}; pay_status "1" when the order is paid already; 400 {code 10004 | 10006} for a coupon out of date /
 * disabled. Payment itself is the provider's: nothing here marks an order paid.</li>
 * <li>GET /v1/user/{uid}/rebate/{0 usable | 1 used or out of date} (page, per_page) -> {data: [Rebate]}</li>
 * <li>GET /v1/user/rebate/{id}/detail -> CouponDetail; its promo_code_url is what the organisation's scanner
 * opens: GET /v1/rebate/use/{promo_code} marks the coupon used and its order "to evaluate" (status 2)</li>
 * <li>POST /v1/user/gift_package {obtain_coupon_record_id, uid, name, phone_num, [voucher]} -> 201 GiftBag; the
 * coupon must be used and have a gift package not yet claimed</li>
 * </ul>
 * Order status: 0 unpaid, 1 paid (coupon to use), 2 used (to evaluate), 3 evaluated.
 */
public class OrderRoutes {

    static void register(Server s, final Data d) {
        s.route(Server.V1_HOST, "POST", "/v1/order/create", r -> create(d, r));
        s.route(Server.V1_HOST, "GET", "/v1/order/list", r -> {
            String uid = member(d, r);
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject o : d.all("orders")) if (str(o, "_uid").equals(uid)) mine.add(o);
            Collections.sort(mine, Data.byNumDesc("create_time"));
            List<JsonObject> shown = new ArrayList<JsonObject>();
            for (JsonObject o : mine) shown.add(order(d, o));
            JsonObject p = new JsonObject();
            p.add("data", Data.page(shown, r.intParam("page", 1), r.intParam("per_page", 15)));
            return Reply.v1(p);
        });
        s.route(Server.V1_HOST, "GET", "/v1/order/detail/{id}", r -> {
            JsonObject o = requireOrder(d, r, r.require("id"));
            JsonObject out = order(d, o);
            out.addProperty("id", num(o, "id"));
            out.addProperty("organization_id", num(o, "organization_id"));
            out.addProperty("create_time", num(o, "create_time"));
            return Reply.v1(out);
        });
        s.route(Server.V1_HOST, "GET", "/v1/pay/create/pay/{id}/{type}", r -> pay(d, r));
        s.route(Server.V1_HOST, "GET", "/v1/user/{uid}/rebate/{status}", r -> {
            String uid = member(d, r);
            if (!uid.equals(r.opt("uid"))) return Reply.v1Error(403, Reply.V1_ACCOUNT, "无权查看");
            boolean usable = r.require("status").equals("0");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject ur : d.all("user_rebates")) {
                if (!str(ur, "_uid").equals(uid)) continue;
                JsonObject rebate = rebate(d, ur);
                boolean ok = num(rebate, "is_use") == 0 && num(rebate, "is_out_of_date") == 0;
                if (ok == usable) out.add(rebate);
            }
            Collections.reverse(out);
            JsonObject p = new JsonObject();
            p.add("data", Data.page(out, r.intParam("page", 1), r.intParam("per_page", 15)));
            return Reply.v1(p);
        });
        s.route(Server.V1_HOST, "GET", "/v1/user/rebate/{id}/detail", r -> {
            String uid = member(d, r);
            JsonObject ur = d.find("user_rebates", "id", r.require("id"));
            if (ur == null || !str(ur, "_uid").equals(uid)) return Reply.v1Error(404, Reply.V1_NOT_FOUND, "抵扣券不存在");
            return Reply.v1(couponDetail(d, ur));
        });
        s.route(Server.V1_HOST, "GET", "/v1/rebate/use/{code}", r -> {
            JsonObject ur = d.find("user_rebates", "promo_code", r.require("code"));
            if (ur == null) return Reply.v1Error(404, Reply.V1_NOT_FOUND, "抵扣券不存在");
            JsonObject rebate = rebate(d, ur);
            if (num(rebate, "is_use") == 1) return Reply.v1Error(400, 10005, "抵扣券已使用");
            if (num(rebate, "is_out_of_date") == 1) return Reply.v1Error(400, 10004, "抵扣券已过期");
            ur.addProperty("is_use", 1);
            JsonObject order = d.find("orders", "id", str(ur, "_order"));
            if (order != null) order.addProperty("order_status", 2);
            JsonObject p = new JsonObject();
            p.addProperty("message", "使用成功");
            return Reply.v1(p);
        });
        s.route(Server.V1_HOST, "POST", "/v1/user/gift_package", r -> gift(d, r));
    }

    /** The uid of the request's member token; an app token (no member) is answered 403. */
    static String member(Data d, Request r) {
        String uid = str(d.requireToken(r), "uid");
        if (uid.isEmpty()) throw new Reply.Fail(Reply.v1Error(403, Reply.V1_ACCOUNT, "请先登录"));
        return uid;
    }

    static JsonObject requireOrder(Data d, Request r, String idOrSn) {
        String uid = member(d, r);
        JsonObject o = d.find("orders", "id", idOrSn);
        if (o == null) o = d.find("orders", "order_sn", idOrSn);
        if (o == null || !str(o, "_uid").equals(uid)) throw new Reply.Fail(Reply.v1Error(404, Reply.V1_NOT_FOUND, "订单不存在"));
        return o;
    }

    static boolean outOfDate(JsonObject rebate) {
        return num(rebate, "use_end_time") < Data.nowSec();
    }

    /** A coupon in the Rebate shape: the kind's fields and, for a bought one, the member's record. */
    static JsonObject rebate(Data d, JsonObject userRebate) {
        JsonObject kind = d.find("rebates", "id", str(userRebate, "_rebate"));
        JsonObject o = Data.pub(kind);
        o.addProperty("user_rebate_id", str(userRebate, "id"));
        o.addProperty("is_use", num(userRebate, "is_use"));
        o.addProperty("is_out_of_date", outOfDate(kind) ? 1 : 0);
        o.addProperty("is_bind_gift_package", kind.has("_gift") ? 1 : 0);
        o.addProperty("is_obtain_gift_package", num(userRebate, "is_obtain_gift_package"));
        return o;
    }

    /** An order in the Order shape. */
    static JsonObject order(Data d, JsonObject o) {
        JsonObject out = Data.pub(o);
        JsonObject ur = d.find("user_rebates", "id", str(o, "_user_rebate"));
        JsonObject rebate;
        if (ur != null) {
            rebate = rebate(d, ur);
        } else {
            JsonObject kind = d.find("rebates", "id", str(o, "_rebate"));
            rebate = Data.pub(kind);
            rebate.addProperty("user_rebate_id", "");
            rebate.addProperty("is_use", 0);
            rebate.addProperty("is_out_of_date", outOfDate(kind) ? 1 : 0);
        }
        out.add("rebate", rebate);
        out.addProperty("uid", str(o, "_uid"));
        return out;
    }

    static Reply create(Data d, Request r) {
        String uid = member(d, r);
        String mobile = r.require("mobile");
        JsonObject rebate = d.find("rebates", "id", r.require("rebate_id"));
        JsonObject course = d.find("teaching_courses", "course_id", r.require("courses_id"));
        if (rebate == null || !str(rebate, "courses_id").equals(r.opt("courses_id"))) {
            return Reply.v1Error(400, 10001, "抵扣券不存在");
        }
        if (course == null || d.find("orgs", "id", str(course, "_org")) == null) return Reply.v1Error(400, 5000, "未找到对应机构");
        if (outOfDate(rebate)) return Reply.v1Error(400, 10004, "抵扣券已过期");
        int num = r.intParam("num", 0);
        if (num <= 0) return Reply.v1Error(400, 10001, "数量不正确");
        JsonObject o = new JsonObject();
        String id = d.nextId("orders", "id");
        o.addProperty("id", id);
        o.addProperty("order_sn", "QV" + Data.nowSec() + id);
        o.addProperty("_uid", uid);
        o.addProperty("_rebate", str(rebate, "id"));
        o.addProperty("_user_rebate", "");
        o.addProperty("price", String.valueOf(num(rebate, "value") * num));
        o.addProperty("num", String.valueOf(num));
        o.addProperty("mobile", mobile);
        o.addProperty("organization_id", str(course, "_org"));
        o.addProperty("create_time", String.valueOf(Data.nowSec()));
        o.addProperty("order_status", 0);
        d.list("orders").add(o);
        return Reply.json(201, order(d, o));
    }

    static Reply pay(Data d, Request r) {
        JsonObject o = requireOrder(d, r, r.require("id"));
        String type = r.require("type");
        if (!type.equals("0") && !type.equals("1")) return Reply.v1Error(400, Reply.V1_PARAM, "支付方式不正确");
        JsonObject p = new JsonObject();
        if (num(o, "order_status") != 0) {
            p.addProperty("pay_status", "1");
            return Reply.v1(p);
        }
        JsonObject rebate = d.find("rebates", "id", str(o, "_rebate"));
        if (outOfDate(rebate)) return Reply.v1Error(400, 10004, "抵扣券已过期");
        if ("1".equals(str(rebate, "is_disabled"))) return Reply.v1Error(400, 10006, "抵扣券已失效");
        String prepay = "pp" + str(o, "order_sn");
        o.addProperty("_pay_request", type + ":" + prepay);
        if (type.equals("0")) {
            p.addProperty("appid", "YOUR_WX_APP_ID");
            p.addProperty("partnerid", "1900000109");
            p.addProperty("prepayid", prepay);
            p.addProperty("noncestr", Long.toHexString(Data.now()));
            p.addProperty("timestamp", String.valueOf(Data.nowSec()));
            p.addProperty("package", "Sign=WXPay");
            // The sign is only the hex hash code of the prepay id string, unlike WeChat Pay, whose
            // SDK checks a signature made with the merchant's key over the request's fields.
            p.addProperty("sign", Integer.toHexString(prepay.hashCode()));
        } else {
            // The sign in this order string is the same hex hash code of the prepay id, unlike
            // Alipay, whose SDK expects the order string to be signed with the merchant's private
            // key.
            p.addProperty("data", "partner=\"2088000000000000\"&out_trade_no=\"" + str(o, "order_sn") + "\"&subject=\""
                    + str(rebate, "name") + "\"&total_fee=\"" + str(o, "price") + "\"&sign=\"" + Integer.toHexString(prepay.hashCode()) + "\"");
        }
        p.addProperty("pay_status", "0");
        return Reply.v1(p);
    }

    static JsonObject couponDetail(Data d, JsonObject ur) {
        JsonObject kind = d.find("rebates", "id", str(ur, "_rebate"));
        JsonObject c = new JsonObject();
        c.addProperty("id", num(kind, "id"));
        for (String f : new String[]{"name", "value", "rebate_value", "use_method", "use_instruction", "use_condition", "courses_name", "courses_pic"}) {
            c.addProperty(f, str(kind, f));
        }
        c.addProperty("promo_code", str(ur, "promo_code"));
        c.addProperty("promo_code_url", "http://" + Server.V1_HOST + "/v1/rebate/use/" + str(ur, "promo_code"));
        JsonObject course = d.find("teaching_courses", "course_id", str(kind, "courses_id"));
        c.addProperty("organization_id", course == null ? "" : str(course, "_org"));
        c.addProperty("customer_service_telephone_number", str(d.obj("org_config"), "service_phone"));
        c.addProperty("use_start_time", num(kind, "use_start_time"));
        c.addProperty("use_end_time", num(kind, "use_end_time"));
        if (kind.has("_gift")) c.add("gift_package_info", kind.get("_gift").deepCopy());
        c.addProperty("is_obtain_gift_package", num(ur, "is_obtain_gift_package"));
        c.addProperty("is_out_of_date", outOfDate(kind) ? 1 : 0);
        c.addProperty("is_use", num(ur, "is_use"));
        c.addProperty("courses_id", num(kind, "courses_id"));
        c.addProperty("user_rebate_id", num(ur, "id"));
        c.addProperty("order_id", num(ur, "_order"));
        return c;
    }

    static Reply gift(Data d, Request r) {
        String uid = member(d, r);
        JsonObject ur = d.find("user_rebates", "id", r.require("obtain_coupon_record_id"));
        if (ur == null || !str(ur, "_uid").equals(uid)) return Reply.v1Error(404, Reply.V1_NOT_FOUND, "抵扣券不存在");
        String name = r.require("name");
        String phone = r.require("phone_num");
        JsonObject kind = d.find("rebates", "id", str(ur, "_rebate"));
        if (!kind.has("_gift")) return Reply.v1Error(400, Reply.V1_PARAM, "该抵扣券没有礼包");
        if (num(ur, "is_use") != 1) return Reply.v1Error(400, Reply.V1_PARAM, "抵扣券使用后才能领取礼包");
        if (num(ur, "is_obtain_gift_package") == 1) return Reply.v1Error(400, Reply.V1_PARAM, "礼包已领取");
        JsonObject g = new JsonObject();
        g.addProperty("id", Integer.parseInt(d.nextId("gift_claims", "id")));
        g.addProperty("obtain_coupon_record_id", num(ur, "id"));
        g.addProperty("uid", uid);
        g.addProperty("name", name);
        g.addProperty("address", "");
        g.addProperty("phone_num", phone);
        g.addProperty("voucher", r.opt("voucher"));
        d.list("gift_claims").add(g);
        ur.addProperty("is_obtain_gift_package", 1);
        return Reply.json(201, Data.pub(g));
    }
}
