package com.quavolia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Usage statistics (CollectionDataManager):
 * <ul>
 * <li>POST stats.app.example /bootstrap, JSON {"data": [{type: device|channel|info_flow|coupon_obtain, ...}]}
 * -> 200 {"code": "0"} (HttpRequest.sendPostRequestForPhthon counts only that as sent); a body without a
 * list of typed records -> 400 {"code": "1000"}. Records are kept in the data's "stats" list.</li>
 * </ul>
 */
public class StatsRoutes {
    static final String[] TYPES = {"device", "channel", "info_flow", "coupon_obtain"};

    static void register(Server s, final Data d) {
        s.route(Server.STATS_HOST, "POST", "/bootstrap", r -> {
            if (r.json == null || !r.json.has("data") || !r.json.get("data").isJsonArray() || r.json.getAsJsonArray("data").size() == 0) {
                return answer(400, "1000", "缺少data");
            }
            for (JsonElement e : r.json.getAsJsonArray("data")) {
                if (!e.isJsonObject() || !java.util.Arrays.asList(TYPES).contains(Data.str(e.getAsJsonObject(), "type"))) {
                    return answer(400, "1000", "未知的统计类型: " + e);
                }
                if (Data.str(e.getAsJsonObject(), "type").equals("channel") && Data.str(e.getAsJsonObject(), "channel").isEmpty()) {
                    return answer(400, "1000", "缺少channel");
                }
            }
            for (JsonElement e : r.json.getAsJsonArray("data")) {
                JsonObject rec = e.getAsJsonObject().deepCopy();
                rec.addProperty("_time", Data.nowSec());
                d.list("stats").add(rec);
            }
            return answer(200, "0", "ok");
        });
    }

    static Reply answer(int status, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return Reply.json(status, o);
    }
}
