/*
 * Part of the server stand-in (see StubServer): kindergartens, classes and children, shared by the
 * evaluation flow, the class album and the archives (2844, 1343, 2244).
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
        s.api("2244", r -> Req.ok(childRows(r.store, r.get("classes_id"))));
    }

    /** 2844: the kindergartens the teacher (tznteacher_id) handles. */
    static Object kindergartens(Req r) {
        String t = r.get("tznteacher_id");
        List<JsonObject> rows = r.store.where("kindergartens", k -> {
            for (JsonElement e : k.getAsJsonArray("tznteacher_ids")) if (e.getAsString().equals(t)) return true;
            return false;
        });
        return Req.ok(Store.array(rows));
    }

    /** Class rows in the shape of HomePingliangBanjiNetBean.Data, with the school and teacher names and the head count. */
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
            o.addProperty("count", String.valueOf(store.where("children", "classes_id", Store.str(c, "classes_id")).size()));
            out.add(o);
        }
        return out;
    }

    /** Child rows in the shape of HomePingliangXueshengNetBean.Data. */
    static List<JsonObject> childRows(Store store, String classesId) {
        JsonObject c = store.find("classes", "classes_id", classesId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ch : store.where("children", "classes_id", classesId)) {
            JsonObject o = ch.deepCopy();
            o.addProperty("classes_name", Store.str(c, "classname"));
            if (!o.has("measurestatus")) o.addProperty("measurestatus", Store.str(c, "measurestatus"));
            out.add(o);
        }
        return out;
    }
}
