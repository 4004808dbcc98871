package com.quavolia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * First run (form API): the school the new user picks.
 * <ul>
 * <li>school/province/ -> ProvinceWrapper {data: [Province]}</li>
 * <li>school/hot_school -> {data: [School]}, the hot schools</li>
 * <li>school/school/ (provinceid) -> {data: [School]}, the schools of that province: answered by MineRoutes</li>
 * </ul>
 */
public class StartRoutes {

    static void register(Server s, final Data d) {
        s.form("school/province", r -> list(d.all("provinces")));
        s.form("school/hot_school", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject o : d.all("schools")) if (Data.flag(o, "_hot")) out.add(o);
            return list(out);
        });
    }

    private static Reply list(List<JsonObject> items) {
        JsonObject p = new JsonObject();
        p.add("data", Data.pubAll(items));
        return Reply.ok(p);
    }
}
