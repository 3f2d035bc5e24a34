/*
 * Part of the server stand-in (see StubServer): the archives tab. 2847 the teacher's kindergartens
 * (paged), 1344 a kindergarten's classes, 10371 and 2851 a kindergarten's report timeline and one
 * term's summary, 10365 a class's, 10360 a child's, and the report pages the tab opens
 * (echarts/class_report.html, archive_evaluationResult.html, archive_bodyShape.html).
 *
 * All is computed from the kindergartens, classes and children and from the results (table
 * "results", see EvaluationApi). A class with results has an archive record dated the day the
 * archives first saw them (table "archives": {classes_id, measuredate yyyy-MM-dd}); a child's
 * timeline shows it once the child has a result, a class's once its evaluation is finished (the
 * report id is the class's reporttimelineid), a kindergarten's per term: the current term's when
 * one of its classes is finished, and the earlier reports of table "school_reports" (the Me tab's).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ArchivesApi {
    static final String[] ITEMS = {"", "身高", "体重", "10米折返跑", "立定跳远", "网球掷远", "双脚连续跳", "坐位体前屈", "走平衡木"};
    static final String[] UNITS = {"", "厘米", "千克", "秒", "厘米", "米", "秒", "厘米", "秒"};

    static void register(StubServer s) {
        s.api("2847", r -> Req.ok(Req.page(kindergartens(r), r.page("page", 1), r.page("rows", 16))));
        s.api("1344", r -> Req.ok(SchoolApi.classRows(r.store, r.store.where("classes", "school_id", r.get("school_id")))));
        s.api("10365", ArchivesApi::classTimeline);
        s.api("10371", ArchivesApi::schoolTimeline);
        s.api("2851", ArchivesApi::schoolTerm);
        s.api("10360", ArchivesApi::childTimeline);
        s.page("echarts/class_report.html", ArchivesApi::classReport);
        s.page("echarts/archive_evaluationResult.html", (q, store) -> childReport(q, store, "评量结果", 1, 8, false));
        s.page("echarts/archive_bodyShape.html", (q, store) -> childReport(q, store, "成绩对比", 1, 2, true));
    }

    /** The kindergartens the teacher (user_id) handles, with this term's measure rate. */
    static List<JsonObject> kindergartens(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : SchoolApi.teacherKindergartens(r.store, Store.str(r.teacher(), "tznteacher_id"))) out.add(kindergarten(r.store, k));
        return out;
    }

    /** The kindergarten's row with its measure rate: the share of its children with a result in all 8 items (as 10211 gives a class's). */
    static JsonObject kindergarten(Store store, JsonObject k) {
        JsonObject o = k.deepCopy();
        int children = 0, done = 0;
        for (JsonObject c : store.where("classes", "school_id", Store.str(k, "school_id"))) {
            int n = store.where("children", "classes_id", Store.str(c, "classes_id")).size();
            children += n;
            done += n - EvaluationApi.missing(store, Store.str(c, "classes_id")).size();
        }
        o.addProperty("measure_rate", (children == 0 ? 0 : done * 100 / children) + "%");
        return o;
    }

    static boolean measured(Store store, JsonObject child) {
        return store.where("results", res -> Store.str(child, "student_id").equals(Store.str(res, "student_id"))
                && Store.str(child, "classes_id").equals(Store.str(res, "classes_id"))
                && has(res)).size() > 0;
    }

    static boolean has(JsonObject res) {
        String v = Store.str(res, "result");
        return v != null && !v.trim().isEmpty();
    }

    /** The day of the class's archive record (made the first time its results are seen), null while it has none. */
    static String measureDate(Store store, String classesId) {
        JsonObject a = store.find("archives", "classes_id", classesId);
        if (a == null) {
            if (store.where("results", "classes_id", classesId).isEmpty()) return null;
            a = new JsonObject();
            a.addProperty("classes_id", classesId);
            a.addProperty("measuredate", LocalDate.now().toString());
            store.insert("archives", a);
        }
        return Store.str(a, "measuredate");
    }

    static JsonObject timelineRow(String mrtlId, String datename, String date, String term) {
        JsonObject o = new JsonObject();
        o.addProperty("mrtl_id", mrtlId);
        o.addProperty("datename", datename);
        o.addProperty("createdate", date);
        o.addProperty("term", term);
        return o;
    }

    /** 10365: the class's report, once its evaluation is finished. */
    static Object classTimeline(Req r) {
        JsonObject c = r.store.find("classes", "classes_id", r.get("classes_id"));
        if (c == null) return Req.fail("班级不存在");
        JsonArray rows = new JsonArray();
        String date = measureDate(r.store, Store.str(c, "classes_id"));
        if (date != null && EvaluationApi.finished(r.store, Store.str(c, "classes_id"))) {
            String term = Store.str(r.store.find("kindergartens", "school_id", Store.str(c, "school_id")), "term");
            rows.add(timelineRow(Store.str(c, "reporttimelineid"), date + " " + term, date, term));
        }
        return Req.ok(rows);
    }

    /** The day of the kindergarten's report this term: the latest of its finished classes, null when none is finished. */
    static String termDate(Store store, String schoolId) {
        String out = null;
        for (JsonObject c : store.where("classes", "school_id", schoolId)) {
            String id = Store.str(c, "classes_id"), d = measureDate(store, id);
            if (d != null && EvaluationApi.finished(store, id) && (out == null || d.compareTo(out) > 0)) out = d;
        }
        return out;
    }

    /** 10371: the kindergarten's reports by term, newest first. */
    static Object schoolTimeline(Req r) {
        JsonObject k = r.store.find("kindergartens", "school_id", r.get("school_id"));
        if (k == null) return Req.fail("园所不存在");
        List<JsonObject> rows = new ArrayList<>();
        String date = termDate(r.store, Store.str(k, "school_id")), term = Store.str(k, "term");
        if (date != null) rows.add(timelineRow(null, term, date, term));
        for (JsonObject rep : r.store.where("school_reports", "school_id", Store.str(k, "school_id"))) {
            if (date == null || !term.equals(Store.str(rep, "term"))) {
                rows.add(timelineRow(null, Store.str(rep, "term"), Store.str(rep, "report_date"), Store.str(rep, "term")));
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createdate")).reversed());
        return Req.ok(rows);
    }

    /** 2851: the kindergarten's summary of one term (school_id, term), empty when it has no report then. */
    static Object schoolTerm(Req r) {
        JsonObject k = r.store.find("kindergartens", "school_id", r.get("school_id"));
        if (k == null) return Req.fail("园所不存在");
        JsonArray rows = new JsonArray();
        if (Store.str(k, "term").equals(r.get("term")) && termDate(r.store, Store.str(k, "school_id")) != null) {
            rows.add(kindergarten(r.store, k));
        } else {
            for (JsonObject rep : r.store.where("school_reports", "school_id", Store.str(k, "school_id"))) {
                if (!Store.str(rep, "term").equals(r.get("term"))) continue;
                rows.add(MeApi.reportRow(r.store, rep));
                break;
            }
        }
        return Req.ok(rows);
    }

    /** 10360: the child's record (age then, day, report id) once the child has a result. */
    static Object childTimeline(Req r) {
        JsonObject ch = r.store.find("children", "student_id", r.get("student_id"));
        if (ch == null) return Req.fail("学生不存在");
        JsonObject c = r.store.find("classes", "classes_id", Store.str(ch, "classes_id"));
        JsonArray rows = new JsonArray();
        if (measured(r.store, ch)) {
            String date = measureDate(r.store, Store.str(c, "classes_id"));
            Period p = Period.between(LocalDate.parse(Store.str(ch, "birthday")), LocalDate.parse(date));
            JsonObject o = new JsonObject();
            o.addProperty("age", p.getYears() + "岁" + p.getMonths() + "个月");
            o.addProperty("measuredate", date);
            o.addProperty("measurereportid", Store.str(c, "reporttimelineid"));
            rows.add(o);
        }
        return Req.ok(rows);
    }

    /** A child's result of one item as shown: the value with its unit, else the reason, else 未测. */
    static String value(Store store, String classesId, int type, String studentId) {
        JsonObject res = EvaluationApi.result(store, classesId, "" + type, studentId);
        String why = Store.str(res, "reason");
        if (has(res)) return Store.str(res, "result") + UNITS[type];
        return why == null || why.isEmpty() ? "未测" : why;
    }

    static StringBuilder head(String title) {
        return new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>").append(title).append("</h3><table>");
    }

    /** class_report.html (classesid): each child's results in the 8 items. */
    static String classReport(Map<String, String> q, Store store) {
        JsonObject c = store.find("classes", "classes_id", q.get("classesid"));
        if (c == null) return head("班级不存在").append("</table></body></html>").toString();
        String id = Store.str(c, "classes_id");
        StringBuilder b = head(Store.str(store.find("kindergartens", "school_id", Store.str(c, "school_id")), "name")
                + " " + Store.str(c, "classname") + " 班级报告").append("<tr><th>姓名</th>");
        for (int t = 1; t <= 8; t++) b.append("<th>").append(ITEMS[t]).append("</th>");
        b.append("</tr>");
        for (JsonObject ch : store.where("children", "classes_id", id)) {
            b.append("<tr><td>").append(Store.str(ch, "student_name")).append("</td>");
            for (int t = 1; t <= 8; t++) b.append("<td>").append(value(store, id, t, Store.str(ch, "student_id"))).append("</td>");
            b.append("</tr>");
        }
        return b.append("</table></body></html>").toString();
    }

    /** archive_*.html (studentid): the child's results in items from..to, with the class average when compared. */
    static String childReport(Map<String, String> q, Store store, String title, int from, int to, boolean compare) {
        JsonObject ch = store.find("children", "student_id", q.get("studentid"));
        if (ch == null) return head("学生不存在").append("</table></body></html>").toString();
        String id = Store.str(ch, "classes_id");
        StringBuilder b = head(Store.str(ch, "student_name") + " " + title);
        for (int t = from; t <= to; t++) {
            b.append("<tr><td>").append(ITEMS[t]).append("</td><td>").append(value(store, id, t, Store.str(ch, "student_id"))).append("</td>");
            if (compare) {
                List<Double> all = MeApi.results(store, store.where("classes", "classes_id", id), t);
                b.append("<td>班级平均 ").append(all.isEmpty() ? "无" : String.format("%.1f", all.stream().mapToDouble(d -> d).average().getAsDouble()) + UNITS[t]).append("</td>");
            }
            b.append("</tr>");
        }
        return b.append("</table></body></html>").toString();
    }
}
