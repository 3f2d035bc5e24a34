/*
 * Part of the server stand-in (see StubServer): the evaluation scores (10211, one test item's
 * results of a class). The results and the evaluation state are kept where EvaluationApi says:
 * each sent child's row of (classes_id, type) in "results" is replaced, typeN of the round is set
 * to "1", and once all 8 items are done the round is finished (isCompleted "1"), so that 10242 and
 * the archives read them. The reply names the kindergarten's measure rate, for its report.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class ScoresApi {
    static void register(StubServer s) {
        s.api("10211", ScoresApi::submit);
    }

    static Object submit(Req r) {
        String classesId = r.get("classesid"), type = r.get("type", "");
        JsonObject c = r.store.find("classes", "classes_id", classesId);
        if (c == null || !type.matches("[1-8]")) return Req.fail("参数有误");
        JsonArray rows;
        try {
            rows = JsonParser.parseString(r.get("data")).getAsJsonArray();
        } catch (Exception e) {
            return Req.fail("成绩数据有误");
        }
        String isBuping = "2".equals(r.get("isBuping")) ? "2" : "1";
        for (JsonElement e : rows) {
            JsonObject sent = e.getAsJsonObject(), res = EvaluationApi.result(r.store, classesId, type, Store.str(sent, "studentid"));
            if (res == null) {
                res = r.store.insert("results", new JsonObject());
                res.addProperty("classes_id", classesId);
                res.addProperty("type", type);
                res.addProperty("student_id", Store.str(sent, "studentid"));
            }
            res.addProperty("result", Store.str(sent, "result") == null ? "" : Store.str(sent, "result"));
            res.addProperty("reason", Store.str(sent, "reason") == null ? "" : Store.str(sent, "reason"));
            res.addProperty("isBuping", isBuping);
        }
        JsonObject ev = EvaluationApi.round(r.store, classesId, isBuping);
        ev.addProperty("type" + type, "1");
        boolean done = true;
        for (int t = 1; t <= 8; t++) done &= "1".equals(Store.str(ev, "type" + t));
        if (done) ev.addProperty("measurestatus", "2");
        JsonObject k = r.store.find("kindergartens", "school_id", Store.str(c, "school_id")), data = new JsonObject();
        data.addProperty("isCompleted", done ? "1" : "0");
        data.addProperty("school_id", Store.str(c, "school_id"));
        data.addProperty("school_name", Store.str(k, "name"));
        data.addProperty("term", Store.str(k, "term"));
        data.addProperty("headimg", Store.str(k, "headimg"));
        data.addProperty("measure_rate", Store.str(ArchivesApi.kindergarten(r.store, k), "measure_rate"));
        data.addProperty("mrtl_id", Store.str(c, "reporttimelineid"));
        return Req.ok(data);
    }
}
