/*
 * Part of the server stand-in (see StubServer): the messageIds and pages of the Me tab: profile and
 * avatar (10122), password (2128), feedback (10810), the evaluation history (10341 the report days
 * of a year, 2849 the kindergartens reported on a day; seed table "school_reports": {school_id,
 * term, report_date yyyy-MM-dd, measure_rate}) and the kindergarten report pages, computed from the
 * stored results of the kindergarten's classes (table "results", see EvaluationApi).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class MeApi {
    static void register(StubServer s) {
        s.api("10122", MeApi::profile);
        s.api("2128", MeApi::password);
        s.api("10810", MeApi::feedback);
        s.api("10341", r -> {
            JsonArray days = new JsonArray();
            for (JsonObject rep : reports(r)) {
                String d = Store.str(rep, "report_date");
                if (d.startsWith(r.get("year", "") + "-") && !days.toString().contains(d)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("report_date", d);
                    days.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("result", days);
            return Req.ok(data);
        });
        s.api("2849", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rep : reports(r)) {
                if (!Store.str(rep, "report_date").equals(r.get("date"))) continue;
                rows.add(reportRow(r.store, rep));
            }
            return Req.ok(Store.array(rows));
        });
        s.page("echarts/my_evaluationResult.html", (q, store) -> page(q, store, "评量结果", 1, 8, true));
        s.page("echarts/my_bodyShape.html", (q, store) -> page(q, store, "身体形态", 1, 2, false));
        s.page("echarts/my_constitution.html", (q, store) -> page(q, store, "身体素质", 3, 8, false));
        s.page("echarts/my_classRank.html", MeApi::classRank);
    }

    /** 10122: changes the teacher's avatar (img) and the profile fields sent (phone, email, address). */
    static Object profile(Req r) {
        JsonObject t = r.teacher();
        if (t == null) return Req.fail("请先登录");
        for (String k : new String[]{"img", "phone", "email", "address"}) {
            if (r.get(k) != null) t.addProperty(k, r.get(k));
        }
        JsonObject d = new JsonObject();
        d.addProperty("user_id", Store.str(t, "user_id"));
        return Req.ok(d);
    }

    /** 2128: a new password (password_new) once the old one (password_old) matches. */
    static Object password(Req r) {
        JsonObject t = r.teacher();
        if (t == null) return Req.fail("请先登录");
        if (!Store.str(t, "password").equals(r.get("password_old"))) return Req.fail("原密码错误");
        if (r.get("password_new", "").isEmpty()) return Req.fail("新密码不能为空");
        t.addProperty("password", r.get("password_new"));
        JsonObject d = new JsonObject();
        d.addProperty("user_id", Store.str(t, "user_id"));
        return Req.ok(d);
    }

    /** 10810: stores a teacher's feedback (content, contact, app). */
    static Object feedback(Req r) {
        if (r.get("content", "").trim().isEmpty()) return Req.fail("提交意见不能为空");
        JsonObject f = new JsonObject();
        f.addProperty("id", r.store.newId());
        for (String k : new String[]{"user_id", "contact", "content", "app"}) f.addProperty(k, r.get(k, ""));
        f.addProperty("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return Req.ok(r.store.insert("feedback", f));
    }

    /** The reports of the kindergartens the teacher (user_id) handles. */
    static List<JsonObject> reports(Req r) {
        List<JsonObject> mine = SchoolApi.teacherKindergartens(r.store, Store.str(r.teacher(), "tznteacher_id"));
        return r.store.where("school_reports", rep -> mine.stream().anyMatch(k -> Store.str(k, "school_id").equals(Store.str(rep, "school_id"))));
    }

    /** The kindergarten's row with the term and measure rate of one of its reports (table "school_reports"). */
    static JsonObject reportRow(Store store, JsonObject rep) {
        JsonObject k = store.find("kindergartens", "school_id", Store.str(rep, "school_id")).deepCopy();
        k.addProperty("term", Store.str(rep, "term"));
        k.addProperty("measure_rate", Store.str(rep, "measure_rate"));
        return k;
    }

    /** The measured results of the classes in one item. */
    static List<Double> results(Store store, List<JsonObject> classes, int type) {
        List<Double> out = new ArrayList<>();
        for (JsonObject c : classes) {
            for (JsonObject res : store.where("results", "classes_id", Store.str(c, "classes_id"))) {
                if (String.valueOf(type).equals(Store.str(res, "type")) && ArchivesApi.has(res)) out.add(Double.parseDouble(Store.str(res, "result")));
            }
        }
        return out;
    }

    /** Items from..to of the kindergarten (schoolid): how many children were measured of how many, or the average. */
    static String page(Map<String, String> q, Store store, String title, int from, int to, boolean counts) {
        List<JsonObject> classes = store.where("classes", "school_id", q.get("schoolid"));
        int children = 0;
        for (JsonObject c : classes) children += store.where("children", "classes_id", Store.str(c, "classes_id")).size();
        StringBuilder b = head(store, q, title);
        for (int t = from; t <= to; t++) {
            List<Double> l = results(store, classes, t);
            String v = counts ? l.size() + "/" + children + "人"
                    : l.isEmpty() ? "无" : String.format("%.1f", l.stream().mapToDouble(d -> d).average().getAsDouble());
            b.append("<tr><td>").append(ArchivesApi.ITEMS[t]).append("</td><td>").append(v).append("</td></tr>");
        }
        return b.append("</table></body></html>").toString();
    }

    /** The kindergarten's classes, by how many results they hold. */
    static String classRank(Map<String, String> q, Store store) {
        List<JsonObject> classes = store.where("classes", "school_id", q.get("schoolid"));
        classes.sort((a, b) -> store.where("results", "classes_id", Store.str(b, "classes_id")).size()
                - store.where("results", "classes_id", Store.str(a, "classes_id")).size());
        StringBuilder b = head(store, q, "班级排名");
        for (int i = 0; i < classes.size(); i++) {
            b.append("<tr><td>").append(i + 1).append(". ").append(Store.str(classes.get(i), "classname")).append("</td><td>")
                    .append(store.where("results", "classes_id", Store.str(classes.get(i), "classes_id")).size()).append("项成绩</td></tr>");
        }
        return b.append("</table></body></html>").toString();
    }

    static StringBuilder head(Store store, Map<String, String> q, String title) {
        return ArchivesApi.head(Store.str(store.find("kindergartens", "school_id", q.get("schoolid")), "name") + " " + q.get("term") + " " + title);
    }
}
