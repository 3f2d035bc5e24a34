/* Part of the server stand-in (see StubServer): the messageIds and pages of the home tiles and home tab. */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class HomeApi {
    static void register(StubServer s) {
        s.api("5645", HomeApi::notices);
        s.api("9313", HomeApi::points);
        s.api("7910", r -> record(r, "activity_requests", "usefor", "detail", "activeimg", "objDetail", "view"));
        s.api("10410", r -> record(r, "visit_records", "customer", "visitway", "maincontent", "visitresult", "remark", "data"));
        s.page("app/noticeDetail.html", HomeApi::noticePage);
        s.page("app/news.html", (q, store) -> {
            StringBuilder b = new StringBuilder("<h3>新闻</h3>");
            for (JsonObject n : store.table("news"))
                b.append("<p><b>").append(Store.str(n, "title")).append("</b> ").append(Store.str(n, "time"))
                        .append("<br>").append(Store.str(n, "content")).append("</p>");
            return html(b);
        });
        s.page("app/course.html", HomeApi::coursePage);
    }

    /** 5645: one page of the notices of the dealer (dealerid, else the teacher's), newest first. */
    static Object notices(Req r) {
        String dealer = r.get("dealerid", Store.str(r.teacher(), "dealer_id"));
        List<JsonObject> rows = r.store.where("notices", "dealer_id", dealer);
        rows.sort(Comparator.comparing((JsonObject n) -> Store.str(n, "time")).reversed());
        return Req.ok(Store.array(Req.page(rows, r.page("page", 1), r.page("rows", 7))));
    }

    /** 9313: the teacher's points: the balance, today's and the used points, from the history. */
    static Object points(Req r) {
        JsonObject t = r.teacher();
        if (t == null) return Req.fail("请先登录");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JsonObject> history = r.store.where("points", "user_id", r.get("user_id"));
        history.sort(Comparator.comparing((JsonObject p) -> Store.str(p, "datetime")).reversed());
        int points = 0, todayPoint = 0, used = 0;
        for (JsonObject p : history) {
            int c = Integer.parseInt(Store.str(p, "change").replace("+", ""));
            points += c;
            if (c < 0) used -= c;
            else if (Store.str(p, "datetime").startsWith(today)) todayPoint += c;
        }
        JsonObject head = new JsonObject();
        head.addProperty("tznteacher_name", Store.str(t, "tznteacher_name"));
        head.addProperty("role_name", Store.str(r.store.find("roles", "user_id", r.get("user_id")), "role_name"));
        head.addProperty("points", String.valueOf(points));
        head.addProperty("today_point", String.valueOf(todayPoint));
        head.addProperty("used_point", String.valueOf(used));
        head.addProperty("img", Store.str(t, "img"));
        JsonObject data = new JsonObject();
        data.add("pointHead", head);
        data.add("pointHistory", Store.array(history));
        return Req.ok(data);
    }

    /** 7910 and 10410: store the sent form (JSON arrays as arrays) under a new id; the first field is required. */
    static Object record(Req r, String table, String... fields) {
        if (r.teacher() == null) return Req.fail("请先登录");
        if (r.get(fields[0], "").trim().isEmpty()) return Req.fail("请填写完整再提交");
        JsonObject row = new JsonObject();
        row.addProperty("id", r.store.newId());
        row.addProperty("user_id", r.get("user_id"));
        row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        for (String f : fields) {
            String v = r.get(f);
            if (v != null && v.startsWith("[")) row.add(f, JsonParser.parseString(v));
            else row.addProperty(f, v);
        }
        r.store.insert(table, row);
        return Req.ok(Store.str(row, "id"));
    }

    /** noticeDetail.html?userid=&announcementid=: the notice, counted as viewed once more. */
    static String noticePage(Map<String, String> q, Store store) {
        synchronized (store) {
            JsonObject n = store.find("notices", "announcement_id", q.get("announcementid"));
            if (n == null) return html(new StringBuilder("<p>公告不存在</p>"));
            n.addProperty("viewcount", String.valueOf(Integer.parseInt(Store.str(n, "viewcount")) + 1));
            return html(new StringBuilder("<h3>").append(Store.str(n, "title")).append("</h3><p>")
                    .append(Store.str(n, "dealer_name")).append(' ').append(Store.str(n, "time"))
                    .append(" 阅读 ").append(Store.str(n, "viewcount")).append("</p><p>")
                    .append(Store.str(n, "content")).append("</p>"));
        }
    }

    /** course.html[?date=yyyy-MM-dd]: the week's course table, or the lessons of the date's weekday. */
    static String coursePage(Map<String, String> q, Store store) throws Exception {
        String date = q.get("date");
        String weekday = null;
        StringBuilder b = new StringBuilder("<h3>课程表</h3>");
        if (date != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            weekday = String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
            b = new StringBuilder("<h3>").append(date).append(" 星期").append("一二三四五六日".charAt(Integer.parseInt(weekday) - 1)).append("</h3>");
        }
        b.append("<table>");
        int n = 0;
        for (JsonObject l : store.table("courses")) {
            String w = Store.str(l, "weekday");
            if (weekday != null && !weekday.equals(w)) continue;
            n++;
            b.append("<tr><td>星期").append("一二三四五六日".charAt(Integer.parseInt(w) - 1)).append("</td><td>")
                    .append(Store.str(l, "time")).append("</td><td>").append(Store.str(l, "name"))
                    .append("</td><td>").append(Store.str(l, "classname")).append("</td></tr>");
        }
        b.append("</table>");
        if (n == 0) b.append("<p>暂无课程</p>");
        return html(b);
    }

    static String html(StringBuilder body) {
        return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }
}
