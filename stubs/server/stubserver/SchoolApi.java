/*
 * Part of the server stand-in (see StubServer): kindergartens, classes and children, shared by the
 * evaluation flow, the class album and the archives (2844, 1343, 2244). The evaluation state that the
 * class and child rows show comes from EvaluationApi.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class SchoolApi {
    static void register(StubServer s) {
        s.api("2844", SchoolApi::kindergartens);
        s.api("1343", r -> Req.ok(classRows(r.store, r.store.where("classes", "school_id", r.get("school_id")))));
        s.api("2244", r -> Req.ok(childRows(r.store, r.get("classes_id"), "1")));
    }

    /** 2844: the kindergartens the teacher (tznteacher_id) handles; with isBuping "2" those with a class needing make-up. */
    static Object kindergartens(Req r) {
        List<JsonObject> rows = teacherKindergartens(r.store, r.get("tznteacher_id"));
        if ("2".equals(r.get("isBuping"))) {
            rows.removeIf(k -> r.store.where("classes", c -> Store.str(k, "school_id").equals(Store.str(c, "school_id"))
                    && EvaluationApi.needsMakeUp(r.store, Store.str(c, "classes_id"))).isEmpty());
        }
        return Req.ok(Store.array(rows));
    }

    /** The kindergartens the teacher (tznteacher_id) handles. */
    static List<JsonObject> teacherKindergartens(Store store, String t) {
        return store.where("kindergartens", k -> {
            for (JsonElement e : k.getAsJsonArray("tznteacher_ids")) if (e.getAsString().equals(t)) return true;
            return false;
        });
    }

    /**
     * Class rows in the shape of HomePingliangBanjiNetBean.Data, with the school and teacher names, the head count, the
     * measure rate (its children with a result in all 8 items) and the evaluation's state (reporttimelineid "0" while
     * the evaluation is open).
     */
    static List<JsonObject> classRows(Store store, List<JsonObject> classes) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : classes) {
            JsonObject o = c.deepCopy();
            JsonObject k = store.find("kindergartens", "school_id", Store.str(c, "school_id"));
            JsonObject t = store.find("teachers", "tznteacher_id", Store.str(c, "teacher_id"));
            o.addProperty("school_name", Store.str(k, "name"));
            o.addProperty("tznteacher_id", Store.str(c, "teacher_id"));
            o.addProperty("teachername", Store.str(t, "tznteacher_name"));
            o.addProperty("tznteacher_name", Store.str(t, "tznteacher_name"));
            int n = store.where("children", "classes_id", Store.str(c, "classes_id")).size();
            o.addProperty("count", String.valueOf(n));
            o.addProperty("measure_rate", (n == 0 ? 0 : (n - EvaluationApi.missing(store, Store.str(c, "classes_id")).size()) * 100 / n) + "%");
            JsonObject ev = EvaluationApi.round(store, Store.str(c, "classes_id"), "1");
            o.addProperty("measurestatus", Store.str(ev, "measurestatus"));
            if (!EvaluationApi.finished(store, Store.str(c, "classes_id"))) o.addProperty("reporttimelineid", "0");
            out.add(o);
        }
        return out;
    }

    /** Child rows in the shape of HomePingliangXueshengNetBean.Data: the children of a round (isBuping "2" make-up) and its state. */
    static List<JsonObject> childRows(Store store, String classesId, String isBuping) {
        JsonObject c = store.find("classes", "classes_id", classesId);
        if (c == null) return new ArrayList<>();
        String status = Store.str(EvaluationApi.round(store, classesId, isBuping), "measurestatus");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ch : EvaluationApi.children(store, classesId, isBuping)) {
            JsonObject o = ch.deepCopy();
            o.addProperty("classes_name", Store.str(c, "classname"));
            o.addProperty("measurestatus", status);
            out.add(o);
        }
        return out;
    }
}
