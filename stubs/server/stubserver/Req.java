/* Part of the server stand-in (see StubServer): one request's form fields, and the reply shapes. */
package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final Map<String, String> p;
    public final Store store;

    Req(Map<String, String> p, Store store) { this.p = p; this.store = store; }

    public String get(String k) { return p.get(k); }

    public String get(String k, String dflt) { String v = p.get(k); return v == null || v.isEmpty() ? dflt : v; }

    public int page(String k, int dflt) {
        try { return Integer.parseInt(p.get(k)); } catch (Exception e) { return dflt; }
    }

    /** The teacher named by user_id (null when there is none). */
    public JsonObject teacher() { return store.find("teachers", "user_id", p.get("user_id")); }

    /** {"status":"1","data":data} */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("data", data);
        return m;
    }

    /** {"status":"0","errorMsg":msg}: a refused request */
    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "0");
        m.put("errorMsg", msg);
        return m;
    }

    /** One page of rows: page numbers from 1, with the given page size. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + size));
    }
}
