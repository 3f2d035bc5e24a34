/*
 * Part of the server stand-in (see StubServer): the messageIds of the work reports and contacts.
 * Staff are the rows of "teachers", departments the rows of "departments" (parent_id for a
 * sub-department); a sent report is stored in "reports" with its recipients, and whoever opens it
 * is added to its viewers. A teacher sees the reports written by or sent to them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

class ReportsApi {
    static void register(StubServer s) {
        s.api("7710", ReportsApi::send);
        s.api("7740", r -> Req.ok(cards(r, visible(r, null, null))));
        s.api("7741", ReportsApi::dates);
        s.api("7744", r -> Req.ok(cards(r, visible(r, r.get("type"), r.get("report_date")))));
        s.api("7742", ReportsApi::detail);
        s.api("10641", ReportsApi::contacts);
    }

    /** 7710: stores the report of the day with its recipients (data = [{"tznteacher_id"}]). */
    static Object send(Req r) {
        JsonObject me = r.teacher();
        if (me == null) return Req.fail("未登录");
        LocalDateTime now = LocalDateTime.now();
        JsonObject rep = new JsonObject();
        rep.addProperty("reportid", r.store.newId());
        rep.addProperty("tznteacher_id", Store.str(me, "tznteacher_id"));
        rep.addProperty("type", r.get("type", "D"));
        rep.addProperty("report_date", now.format(DateTimeFormatter.ISO_LOCAL_DATE));
        rep.addProperty("createtime", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        for (String k : new String[]{"finished", "summary", "plan", "assist", "remark"}) rep.addProperty(k, r.get(k, ""));
        JsonArray to = new JsonArray();
        for (JsonElement e : JsonParser.parseString(r.get("data", "[]")).getAsJsonArray()) {
            to.add(Store.str(e.getAsJsonObject(), "tznteacher_id"));
        }
        rep.add("recipients", to);
        rep.add("viewers", new JsonArray());
        r.store.insert("reports", rep);
        JsonObject out = new JsonObject();
        out.addProperty("reportid", Store.str(rep, "reportid"));
        return Req.ok(out);
    }

    /** The reports the user wrote or received, newest first, of the type and date when given. */
    static List<JsonObject> visible(Req r, String type, String date) {
        String me = Store.str(r.teacher(), "tznteacher_id");
        return r.store.where("reports", rep -> (me != null && (me.equals(Store.str(rep, "tznteacher_id"))
                        || rep.getAsJsonArray("recipients").contains(new JsonPrimitive(me))))
                        && (type == null || type.equals(Store.str(rep, "type")))
                        && (date == null || date.equals(Store.str(rep, "report_date"))))
                .stream().sorted(Comparator.comparing((JsonObject rep) -> Store.str(rep, "createtime"))
                        .thenComparing(rep -> Long.parseLong(Store.str(rep, "reportid"))).reversed())
                .collect(Collectors.toList());
    }

    /** One page of report cards (HomeBaogaoNetBean.Data). */
    static List<JsonObject> cards(Req r, List<JsonObject> reports) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rep : Req.page(reports, r.page("page", 1), r.page("rows", 16))) out.add(card(r.store, rep));
        return out;
    }

    static JsonObject card(Store store, JsonObject rep) {
        JsonObject t = store.find("teachers", "tznteacher_id", Store.str(rep, "tznteacher_id"));
        JsonObject c = new JsonObject();
        for (String k : new String[]{"reportid", "createtime", "finished", "summary", "plan", "assist", "remark"}) {
            c.addProperty(k, Store.str(rep, k));
        }
        c.addProperty("name", Store.str(t, "tznteacher_name"));
        c.addProperty("headimg", Store.str(t, "img"));
        String type = Store.str(rep, "type");
        c.addProperty("parsedate", ("W".equals(type) ? "周报 " : "M".equals(type) ? "月报 " : "日报 ") + Store.str(rep, "report_date"));
        return c;
    }

    /** 7741: the dates that have reports of the type, newest first (BaogaoLBNetBean.Data). */
    static Object dates(Req r) {
        Set<String> dates = new LinkedHashSet<>();
        for (JsonObject rep : visible(r, r.get("type", "D"), null)) dates.add(Store.str(rep, "report_date"));
        List<JsonObject> out = new ArrayList<>();
        for (String d : Req.page(new ArrayList<>(dates), r.page("page", 1), r.page("rows", 16))) {
            JsonObject o = new JsonObject();
            o.addProperty("report_date", d);
            o.addProperty("datename", d);
            out.add(o);
        }
        return Req.ok(out);
    }

    /** 7742: one report; the reader (other than its author) joins its viewers. */
    static Object detail(Req r) {
        JsonObject rep = r.store.find("reports", "reportid", r.get("reportid"));
        if (rep == null) return Req.fail("报告不存在");
        String me = Store.str(r.teacher(), "tznteacher_id");
        JsonArray viewers = rep.getAsJsonArray("viewers");
        if (me != null && !me.equals(Store.str(rep, "tznteacher_id")) && !viewers.contains(new JsonPrimitive(me))) {
            viewers.add(me);
        }
        JsonArray vs = new JsonArray();
        for (JsonElement v : viewers) vs.add(staff(r.store, r.store.find("teachers", "tznteacher_id", v.getAsString())));
        JsonObject data = new JsonObject();
        data.add("report", card(r.store, rep));
        data.add("viewers", vs);
        return Req.ok(data);
    }

    /**
     * 10641: the departments under organ_id and its staff; without organ_id the top departments,
     * all staff and, as frequent contacts, the colleagues the user has sent reports to.
     */
    static Object contacts(Req r) {
        String organ = r.get("organ_id", null);
        List<JsonObject> organs = r.store.where("departments", d -> organ == null ? !d.has("parent_id") : organ.equals(Store.str(d, "parent_id")));
        List<JsonObject> people = r.store.where("teachers", t -> organ == null || organ.equals(Store.str(t, "department_id")));
        Set<String> top = new LinkedHashSet<>();
        String me = Store.str(r.teacher(), "tznteacher_id");
        if (organ == null && me != null) {
            for (JsonObject rep : visible(r, null, null)) {
                if (!me.equals(Store.str(rep, "tznteacher_id"))) continue;
                for (JsonElement e : rep.getAsJsonArray("recipients")) top.add(e.getAsString());
            }
        }
        JsonArray o = new JsonArray(), p = new JsonArray(), tc = new JsonArray();
        for (JsonObject d : organs) {
            JsonObject x = new JsonObject();
            x.addProperty("organid", Store.str(d, "department_id"));
            x.addProperty("organ_name", Store.str(d, "name"));
            o.add(x);
        }
        for (JsonObject t : people) p.add(staff(r.store, t));
        for (String id : top) tc.add(staff(r.store, r.store.find("teachers", "tznteacher_id", id)));
        JsonObject data = new JsonObject();
        data.add("organ", o);
        data.add("tznteacher", p);
        data.add("top_contacts", tc);
        return Req.ok(data);
    }

    /** A staff member in the shape of RibaoFSRBean; a user's role is in "roles", as the points screen shows it. */
    static JsonObject staff(Store store, JsonObject t) {
        JsonObject d = store.find("departments", "department_id", Store.str(t, "department_id"));
        JsonObject x = new JsonObject();
        x.addProperty("tznteacher_id", Store.str(t, "tznteacher_id"));
        x.addProperty("tznteacher_name", Store.str(t, "tznteacher_name"));
        x.addProperty("phone", Store.str(t, "phone"));
        x.addProperty("headimg", Store.str(t, "img"));
        x.addProperty("role_name", t.has("role_name") ? Store.str(t, "role_name") : Store.str(store.find("roles", "user_id", Store.str(t, "user_id")), "role_name"));
        x.addProperty("organid", Store.str(d, "department_id"));
        x.addProperty("organ_name", Store.str(d, "name"));
        return x;
    }
}
