/*
 * Part of the server stand-in (see StubServer): the attendance. 10511 signs a slot (refused with the
 * reason when out of range, late or early, unless a reason comes with it), 10543 gives a day's four
 * slots, 10541 the reason stored with a sign, 10545 the signed days grouped by month. Slot times are
 * in the table sign_times (dictvalue, HH:mm), the range in sign_range (meters around the teacher's
 * kindergartens' lat/lng); signs are stored in signins.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

class AttendanceApi {
    /** signstatustype 1..8: in-slots (odd types) and out-slots (even types). */
    static final String[] STATUS = {"正常", "正常", "签到范围外", "签退范围外", "迟到", "早退", "迟到（范围外）", "早退（范围外）"};

    static void register(StubServer s) {
        s.api("10511", AttendanceApi::sign);
        s.api("10543", r -> Req.ok(Store.array(day(r, r.get("date", LocalDate.now().toString())))));
        s.api("10541", r -> {
            JsonObject row = r.store.find("signins", "tznsigninid", r.get("tznsigninid"));
            List<JsonObject> out = new ArrayList<>();
            if (row != null && Store.str(row, "user_id").equals(r.get("user_id"))) out.add(row);
            return Req.ok(Store.array(out));
        });
        s.api("10545", AttendanceApi::months);
    }

    static List<JsonObject> signs(Req r, String date) {
        return r.store.where("signins", g -> Store.str(g, "user_id").equals(r.get("user_id")) && (date == null || date.equals(Store.str(g, "signdate"))));
    }

    /** 10511: type 1..4, longitude/latitude (absent when the location failed), signaddr, and from the reason screen reason and addressimg. */
    static Object sign(Req r) {
        JsonObject teacher = r.teacher(), slot = r.store.find("sign_times", "type", r.get("type"));
        if (teacher == null || slot == null) return Req.fail("参数错误");
        LocalDateTime now = LocalDateTime.now();
        String today = now.toLocalDate().toString(), time = now.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        boolean in = Integer.parseInt(r.get("type")) % 2 == 1;
        for (JsonObject g : signs(r, today)) if (r.get("type").equals(Store.str(g, "type"))) return Req.fail(in ? "今天已签到" : "今天已签退");
        int late = Integer.signum(time.substring(0, 5).compareTo(Store.str(slot, "dictvalue")));
        int code = (late == (in ? 1 : -1) ? 5 : 1) + (inRange(r, teacher) ? 0 : 2) + (in ? 0 : 1);
        if (code > 2 && r.get("reason") == null) return Req.fail(STATUS[code - 1]);
        JsonObject row = new JsonObject();
        row.addProperty("tznsigninid", r.store.newId());
        row.addProperty("user_id", r.get("user_id"));
        row.addProperty("signdate", today);
        row.addProperty("signtime", time);
        row.addProperty("type", r.get("type"));
        row.addProperty("signstatustype", String.valueOf(code));
        for (String k : new String[]{"signaddr", "longitude", "latitude", "reason", "status", "addressimg"}) row.addProperty(k, r.get(k));
        return Req.ok(r.store.insert("signins", row));
    }

    /** Within sign_range meters of one of the teacher's kindergartens. */
    static boolean inRange(Req r, JsonObject teacher) {
        double lat, lng, max = Double.parseDouble(Store.str(r.store.table("sign_range").get(0), "meters"));
        try { lat = Double.parseDouble(r.get("latitude")); lng = Double.parseDouble(r.get("longitude")); } catch (Exception e) { return false; }
        for (JsonObject k : SchoolApi.teacherKindergartens(r.store, Store.str(teacher, "tznteacher_id"))) {
            double km = EvaluationApi.km(lat, lng, Double.parseDouble(Store.str(k, "lat")), Double.parseDouble(Store.str(k, "lng")));
            if (km * 1000 <= max) return true;
        }
        return false;
    }

    /** The day's four slots in the shape of HomeQiandaoqingkuangNetBean.Data. */
    static List<JsonObject> day(Req r, String date) {
        List<JsonObject> out = new ArrayList<>(), signed = signs(r, date);
        for (JsonObject slot : r.store.table("sign_times")) {
            JsonObject o = slot.deepCopy();
            o.addProperty("STATUS", "0");
            for (JsonObject g : signed) {
                if (!Store.str(g, "type").equals(Store.str(slot, "type"))) continue;
                o.addProperty("STATUS", "1");
                o.addProperty("signstatus", STATUS[Integer.parseInt(Store.str(g, "signstatustype")) - 1]);
                for (String k : new String[]{"signtime", "tznsigninid", "signstatustype"}) o.addProperty(k, Store.str(g, k));
            }
            out.add(o);
        }
        return out;
    }

    /** 10545: the signed days, newest first, each month under a header row with its counts; paged by crows/cpage. */
    static Object months(Req r) {
        TreeMap<String, List<JsonObject>> days = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject g : signs(r, null)) days.computeIfAbsent(Store.str(g, "signdate"), d -> new ArrayList<>()).add(g);
        List<JsonObject> rows = new ArrayList<>();
        String month = null;
        JsonObject header = null;
        int n = 0, odd = 0;
        for (String d : days.keySet()) {
            if (!d.substring(0, 7).equals(month)) {
                month = d.substring(0, 7);
                header = row("m", "", "");
                rows.add(header);
                n = odd = 0;
            }
            n++;
            for (JsonObject g : days.get(d)) if (Integer.parseInt(Store.str(g, "signstatustype")) > 2) odd++;
            header.addProperty("datename", month.substring(0, 4) + "年" + month.substring(5) + "月  签到" + n + "天，异常" + odd + "次");
            rows.add(row("d", d, d.substring(5, 7) + "月" + d.substring(8) + "日  星期" + "一二三四五六日".charAt(LocalDate.parse(d).getDayOfWeek().getValue() - 1)));
        }
        return Req.ok(Store.array(Req.page(rows, r.page("cpage", 1), r.page("crows", 16))));
    }

    static JsonObject row(String dtype, String signdate, String datename) {
        JsonObject o = new JsonObject();
        o.addProperty("dtype", dtype);
        o.addProperty("signdate", signdate);
        o.addProperty("datename", datename);
        return o;
    }
}
