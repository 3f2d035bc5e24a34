/*
 * Part of the server stand-in (see StubServer): the evaluation flow (2846, 1347, 2245, 1324, 10241,
 * 10231, 10242; 2844, 1343 and 2244 are in SchoolApi).
 *
 * Where the evaluation state and the results are kept (seed: stubs/server/seed/evaluation.json):
 * - table "evaluation_items": the 8 test items {type, page, rules}; each item's rules page
 *   app/evaluate_*.html is built from its row, with the item's name and unit from ArchivesApi.
 * - table "evaluations": one row per class and round, made by round() when first asked for:
 *   {classes_id, isBuping: "1" evaluation | "2" make-up (补评), measurestatus: "0" not started |
 *   "1" in progress | "2" finished, type1..type8: "0" not evaluated | "1" evaluated,
 *   students: the student_ids a make-up round covers (set when it starts)}.
 * - table "results": one row per class, item and child: {classes_id, type: "1".."8", student_id,
 *   result: "" when not measured, reason: why not, isBuping: the round that wrote it}.
 * Submitting an item (10211, ScoresApi) replaces the sent children's rows of (classes_id, type),
 * sets typeN of round(store, classes_id, isBuping) to "1", and once all 8 are "1" sets its
 * measurestatus to "2" (isCompleted "1"); the school is the class's, as the app's schoolid is stale
 * on the make-up path. A class whose evaluation round is finished is view-only (1343/2846 give its
 * reporttimelineid instead of "0") and needs make-up while one of its children lacks a result.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class EvaluationApi {
    static final double NEARBY_KM = 5;

    static void register(StubServer s) {
        s.api("2846", EvaluationApi::nearest);
        s.api("1347", r -> Req.ok(SchoolApi.classRows(r.store, r.store.where("classes", c ->
                Store.str(c, "school_id").equals(r.get("school_id")) && needsMakeUp(r.store, Store.str(c, "classes_id"))))));
        s.api("2245", r -> Req.ok(SchoolApi.childRows(r.store, r.get("classes_id"), r.get("isBuping", "1"))));
        s.api("1324", EvaluationApi::start);
        s.api("10241", r -> {
            if (r.store.find("classes", "classes_id", r.get("classes_id")) == null) return Req.fail("班级不存在");
            JsonObject ev = round(r.store, r.get("classes_id"), r.get("isBuping", "1")), result = new JsonObject();
            for (int t = 1; t <= 8; t++) result.addProperty("type" + t, Store.str(ev, "type" + t));
            JsonObject data = new JsonObject();
            data.add("result", result);
            return Req.ok(data);
        });
        s.api("10231", EvaluationApi::stop);
        s.api("10242", EvaluationApi::results);
        for (JsonObject row : s.store.table("evaluation_items")) {
            String page = Store.str(row, "page");
            s.page("app/" + page, (q, store) -> {
                JsonObject item = store.find("evaluation_items", "page", page);
                int t = Integer.parseInt(Store.str(item, "type"));
                return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + ArchivesApi.ITEMS[t] + "（" + ArchivesApi.UNITS[t]
                        + "）</h3><p>" + Store.str(item, "rules") + "</p></body></html>";
            });
        }
    }

    /** The evaluation row of a class for a round ("2" make-up, anything else the evaluation), made when missing. */
    static JsonObject round(Store store, String classesId, String isBuping) {
        String b = "2".equals(isBuping) ? "2" : "1";
        for (JsonObject e : store.where("evaluations", "classes_id", classesId)) if (b.equals(Store.str(e, "isBuping"))) return e;
        JsonObject e = new JsonObject();
        e.addProperty("classes_id", classesId);
        e.addProperty("isBuping", b);
        reset(e);
        return store.insert("evaluations", e);
    }

    static void reset(JsonObject ev) {
        ev.addProperty("measurestatus", "0");
        for (int t = 1; t <= 8; t++) ev.addProperty("type" + t, "0");
        ev.add("students", new JsonArray());
    }

    static JsonObject result(Store store, String classesId, String type, String studentId) {
        for (JsonObject r : store.where("results", "classes_id", classesId)) {
            if (type.equals(Store.str(r, "type")) && studentId.equals(Store.str(r, "student_id"))) return r;
        }
        return null;
    }

    /** Children of the class that lack a result in one of the 8 items. */
    static List<JsonObject> missing(Store store, String classesId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ch : store.where("children", "classes_id", classesId)) {
            for (int t = 1; t <= 8; t++) {
                if (!ArchivesApi.has(result(store, classesId, "" + t, Store.str(ch, "student_id")))) { out.add(ch); break; }
            }
        }
        return out;
    }

    static boolean finished(Store store, String classesId) {
        return "2".equals(Store.str(round(store, classesId, "1"), "measurestatus"));
    }

    static boolean needsMakeUp(Store store, String classesId) {
        return finished(store, classesId) && ("1".equals(Store.str(round(store, classesId, "2"), "measurestatus"))
                || !missing(store, classesId).isEmpty());
    }

    /** The children a round covers: the whole class, or for a make-up round those it started with (before: those lacking a result). */
    static List<JsonObject> children(Store store, String classesId, String isBuping) {
        if (!"2".equals(isBuping)) return store.where("children", "classes_id", classesId);
        JsonObject ev = round(store, classesId, "2");
        if (!"1".equals(Store.str(ev, "measurestatus"))) return missing(store, classesId);
        List<String> ids = new ArrayList<>();
        ev.getAsJsonArray("students").forEach(e -> ids.add(e.getAsString()));
        return store.where("children", ch -> ids.contains(Store.str(ch, "student_id")));
    }

    /** 2846: the classes of the teacher's kindergarten nearest to (longitude, dimensions), if one is within NEARBY_KM. */
    static Object nearest(Req r) {
        double lng, lat;
        try {
            lng = Double.parseDouble(r.get("longitude"));
            lat = Double.parseDouble(r.get("dimensions"));
        } catch (Exception e) {
            return Req.fail("定位坐标有误");
        }
        JsonObject best = null;
        double bestKm = NEARBY_KM;
        for (JsonObject k : SchoolApi.teacherKindergartens(r.store, r.get("tznteacher_id"))) {
            double km = km(lat, lng, Double.parseDouble(Store.str(k, "lat")), Double.parseDouble(Store.str(k, "lng")));
            if (km <= bestKm) { best = k; bestKm = km; }
        }
        if (best == null) return Req.ok(new JsonArray());
        return Req.ok(SchoolApi.classRows(r.store, r.store.where("classes", "school_id", Store.str(best, "school_id"))));
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** 1324: the class's evaluation starts; once its evaluation is finished, a make-up round starts instead. */
    static Object start(Req r) {
        String classesId = r.get("classes_id");
        if (r.store.find("classes", "classes_id", classesId) == null) return Req.fail("班级不存在");
        JsonObject ev;
        if (finished(r.store, classesId)) {
            // the earlier make-up's results become part of the record: stopping this round keeps them
            for (JsonObject res : r.store.where("results", "classes_id", classesId)) res.addProperty("isBuping", "1");
            JsonArray ids = new JsonArray();
            missing(r.store, classesId).forEach(ch -> ids.add(Store.str(ch, "student_id")));
            ev = round(r.store, classesId, "2");
            reset(ev);
            ev.add("students", ids);
        } else {
            ev = round(r.store, classesId, "1");
        }
        ev.addProperty("measurestatus", r.get("status", "1"));
        return Req.ok(ev);
    }

    /** 10231: stops the round and wipes its results (a stopped evaluation also ends any make-up). */
    static Object stop(Req r) {
        String classesId = r.get("classes_id");
        if (r.store.find("classes", "classes_id", classesId) == null) return Req.fail("班级不存在");
        boolean makeUp = "2".equals(r.get("isBuping"));
        r.store.table("results").removeIf(res -> classesId.equals(Store.str(res, "classes_id"))
                && (!makeUp || "2".equals(Store.str(res, "isBuping"))));
        reset(round(r.store, classesId, "2"));
        if (!makeUp) reset(round(r.store, classesId, "1"));
        return Req.ok(round(r.store, classesId, r.get("isBuping")));
    }

    /** 10242: each child's result of one item (classes_id, type), the children of the round. */
    static Object results(Req r) {
        String classesId = r.get("classes_id"), type = r.get("type");
        if (r.store.find("classes", "classes_id", classesId) == null || type == null) return Req.fail("参数有误");
        JsonArray rows = new JsonArray();
        for (JsonObject ch : children(r.store, classesId, r.get("isBuping"))) {
            JsonObject res = result(r.store, classesId, type, Store.str(ch, "student_id")), o = new JsonObject();
            o.addProperty("name", Store.str(ch, "student_name"));
            o.addProperty("result", res == null ? "" : Store.str(res, "result"));
            o.addProperty("reason", res == null ? "" : Store.str(res, "reason"));
            rows.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("result", rows);
        return Req.ok(data);
    }
}
