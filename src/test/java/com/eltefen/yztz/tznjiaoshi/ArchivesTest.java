/*
 * Robolectric tests of the archives screens: the kindergarten list tab, a kindergarten's classes
 * and term history, a class's children and report history, and a child's timeline and reports.
 * Each test gets a fresh test server and login. Screens are started through the main screen or
 * directly with string extras, and the list helpers wait for rows that load asynchronously.
 * Results a child needs are posted straight to the server over HTTP. Report pages are checked by
 * fetching the URL a WebView loaded and searching its HTML.
 */
package com.eltefen.yztz.tznjiaoshi;

import static com.eltefen.yztz.tznjiaoshi.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.activity.IndexActivity;
import com.eltefen.yztz.tznjiaoshi.activity.dangan.DanganBanjiSJZActivity;
import com.eltefen.yztz.tznjiaoshi.activity.dangan.DanganBanjiXSZSActivity;
import com.eltefen.yztz.tznjiaoshi.activity.dangan.DanganPingliangbaogaoBanjiActivity;
import com.eltefen.yztz.tznjiaoshi.activity.dangan.DanganPingliangbaogaoGerenActivity;
import com.eltefen.yztz.tznjiaoshi.activity.dangan.DanganBanjiZsActivity;
import com.eltefen.yztz.tznjiaoshi.activity.dangan.DanganXueshengshijianzhouActivity;
import com.eltefen.yztz.tznjiaoshi.activity.dangan.DanganYuansuoSJZActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MePinglianglishiBaogaoYuansuoActivity;
import com.eltefen.yztz.tznjiaoshi.fragment.DanganFragment;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

/** Archives tab: kindergartens, classes, children, timelines and reports. */
@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login("zhanglin");
    }

    /** Submits a child's result in one item through the scores part's 10211, as the score screens do. */
    private void result(String classesId, String studentId, String type, String result) throws Exception {
        // Builds the form the score screens send: the item type, the class, the current user id
        // from SPUtils, and one child's result in the data JSON array.
        FormBody form = new FormBody.Builder().add("messageId", "10211").add("type", type).add("classesid", classesId)
                .add("user_id", SPUtils.get(RuntimeEnvironment.getApplication(), "user_id", "").toString()).add("isBuping", "1")
                .add("data", "[{\"studentid\":\"" + studentId + "\",\"result\":\"" + result + "\",\"reason\":\"\"}]").build();
        // Posted synchronously with OkHttp to the handler the app calls, so the result is stored
        // before the test goes on.
        String reply = new OkHttpClient().newCall(new Request.Builder().url("http://203.0.113.10:80/ywtzn/httpHandle").post(form).build())
                .execute().body().string();
        // The reply must report status 1, and it also serves as the failure message.
        assertTrue(reply, reply.contains("\"status\":\"1\""));
    }

    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent i = new Intent();
        // extras come in key, value pairs; an odd count runs past the array at k + 1.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static View row(Activity a, int listId, int i) throws Exception {
        AdapterView<?> list = a.findViewById(listId);
        // a LoadMoreListView's footer is a row too: wait for the data rows
        TestServer.waitFor(() -> list.getChildAt(i) != null
                && (!(list instanceof ListView) || list.getCount() - ((ListView) list).getFooterViewsCount() > i));
        // Works for both ListView and GridView and returns the laid-out child i, a visible row
        // rather than an adapter position.
        return list.getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The page a web view loaded, fetched again from the stand-in. */
    private static String page(WebView wb) throws Exception {
        // The WebView shadow records the loaded URL without fetching it, so the page is requested
        // again with a plain GET.
        String url = shadowOf(wb).getLastLoadedUrl();
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** The archives tab of the main screen. */
    private static DanganFragment tab(IndexActivity index) {
        index.findViewById(R.id.index_dangan_tv).performClick();
        // Runs the fragment switch now, so findFragmentById finds the archives fragment in the
        // index_fl container.
        index.getSupportFragmentManager().executePendingTransactions();
        return (DanganFragment) index.getSupportFragmentManager().findFragmentById(R.id.index_fl);
    }

    private static void click(Activity a, int listId, View row, int i) {
        // Both position and id are i.
        a.<AdapterView<?>>findViewById(listId).performItemClick(row, i, i);
    }

    @Test
    public void archivesTabListsTheKindergartensAndOpensTheirClasses() throws Exception {
        IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
        tab(index);
        // Checks the second kindergarten's name, then opens the first kindergarten.
        assertEquals("彩虹幼儿园", text(row(index, R.id.dangan_listView, 1), R.id.dangan_item_mingcheng_tv));
        click(index, R.id.dangan_listView, row(index, R.id.dangan_listView, 0), 0);
        DanganBanjiZsActivity classes = next(index, DanganBanjiZsActivity.class);
        View second = row(classes, R.id.listView, 1);
        assertEquals("阳光幼儿园", classes.title_text.getText().toString());
        assertEquals("中二班", text(second, R.id.banji_mingcheng_tv));
        click(classes, R.id.listView, second, 1);
        // The class row starts its screen with the class id and the kindergarten name as extras.
        Intent cls = shadowOf(classes).getNextStartedActivity();
        assertEquals("402", cls.getStringExtra("classId"));
        assertEquals("阳光幼儿园", cls.getStringExtra("yuansuo"));
    }

    @Test
    public void kindergartensComePageByPageUntilAShortPage() throws Exception {
        for (int i = 0; i < 15; i++) {
            // deepCopy leaves the seed row untouched; the copies get school ids 900 through 9014.
            JsonObject k = server.store.find("kindergartens", "school_id", "302").deepCopy();
            k.addProperty("school_id", "90" + i);
            server.store.insert("kindergartens", k);
        }
        DanganFragment tab = tab(Robolectric.setupActivity(IndexActivity.class));
        // Two seed kindergartens plus 15 copies make 17. The list first reaches 16, and one
        // loadMore brings in the 17th as a short page; after that, loadMore must send no request
        // counted under 2847.
        TestServer.waitFor(() -> tab.datas.size() == 16);
        tab.loadMore();
        TestServer.waitFor(() -> tab.datas.size() == 17);
        int calls = server.calls("2847");
        tab.loadMore();
        assertEquals("no request after the short page", calls, server.calls("2847"));
    }

    @Test
    public void kindergartenHistoryOpensTheTermsReport() throws Exception {
        DanganBanjiZsActivity classes = start(DanganBanjiZsActivity.class, "school_id", "302", "schoolName", "彩虹幼儿园");
        // Waits for row 0 so the class list has loaded before the history button is used.
        row(classes, R.id.listView, 0);
        classes.xueshengchengji_tv.performClick();
        DanganYuansuoSJZActivity history = next(classes, DanganYuansuoSJZActivity.class);
        View current = row(history, R.id.listView, 0);
        // Terms are listed newest first.
        assertEquals("2021-2022学年第二学期", text(current, R.id.riqi_tv));
        assertEquals("2021-2022学年第一学期", text(row(history, R.id.listView, 1), R.id.riqi_tv));
        click(history, R.id.listView, current, 0);
        TestServer.waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        Intent report = shadowOf(history).getNextStartedActivity();
        assertEquals(MePinglianglishiBaogaoYuansuoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("2021-2022学年第二学期", report.getStringExtra("date"));
        // The report gets the term and the evaluation rate as string extras.
        assertEquals("0%", report.getStringExtra("pingliang"));
    }

    @Test
    public void classShowsItsChildrenAndOpensTheirTimelineAndItsReportHistory() throws Exception {
        DanganBanjiXSZSActivity cls = start(DanganBanjiXSZSActivity.class, "classId", "401", "className", "大一班",
                "schoolId", "301", "yuansuo", "阳光幼儿园", "pinglianglv", "0%");
        View child = row(cls, R.id.gv, 1);
        // The class header counts three children.
        assertEquals("大一班：共3人", text(cls.fl, R.id.xueshengrenshu_tv));
        click(cls, R.id.gv, child, 1);
        DanganXueshengshijianzhouActivity timeline = next(cls, DanganXueshengshijianzhouActivity.class);
        assertEquals("赵可可", text(timeline.fl, R.id.mingcheng_tv));
        assertEquals("阳光幼儿园", text(timeline.fl, R.id.yuansuomingcheng_tv));
        assertEquals("大一班", text(timeline.fl, R.id.banji_tv));
        // kaishiceliang_btn starts a screen that carries class id 401.
        cls.findViewById(R.id.kaishiceliang_btn).performClick();
        assertEquals("401", shadowOf(cls).getNextStartedActivity().getStringExtra("classId"));
    }

    @Test
    public void childTimelineShowsTheSubmittedResultsAndItsReport() throws Exception {
        // Two results for child 6001, items 1 and 2, are posted before the timeline opens.
        result("401", "6001", "1", "110.5");
        result("401", "6001", "2", "19.0");
        DanganXueshengshijianzhouActivity timeline = start(DanganXueshengshijianzhouActivity.class, "studentId", "6001",
                "name", "李小明", "nianliang", "5", "yuansuo", "阳光幼儿园", "banji", "大一班", "touxiang", "");
        View entry = row(timeline, R.id.shijianzhou_lv, 0);
        // The entry is dated today, the day the results were posted.
        assertEquals(LocalDate.now().toString(), text(entry, R.id.shuzishijian_left_tv));
        // Period.between gives whole years and the remaining months from the fixed birth date, and
        // the label shows them with 岁 and 个月.
        Period age = Period.between(LocalDate.of(2016, 3, 2), LocalDate.now());
        assertEquals(age.getYears() + "岁" + age.getMonths() + "个月", text(entry, R.id.hanyushijian_left_tv));
        entry.findViewById(R.id.gerenjilu_left_rl).performClick();

        DanganPingliangbaogaoGerenActivity report = next(timeline, DanganPingliangbaogaoGerenActivity.class);
        // The report screen holds two fragments, each with a web view; they are attached
        // asynchronously, hence the wait.
        TestServer.waitFor(() -> report.getSupportFragmentManager().getFragments().size() == 2);
        String results = page(report.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.wb));
        // The first page lists every item and shows 未测 for an item that has no result.
        assertTrue(results, results.contains("身高</td><td>110.5厘米") && results.contains("立定跳远</td><td>未测"));
        String compared = page(report.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.wb));
        // The second page puts the child's weight next to the class average.
        assertTrue(compared, compared.contains("体重</td><td>19.0千克</td><td>班级平均 19.0千克"));
    }

    @Test
    public void childWithoutResultsHasAnEmptyTimeline() throws Exception {
        DanganXueshengshijianzhouActivity timeline = start(DanganXueshengshijianzhouActivity.class, "studentId", "6002",
                "name", "赵可可", "nianliang", "5", "yuansuo", "阳光幼儿园", "banji", "大一班", "touxiang", "");
        TestServer.waitFor(() -> ShadowToast.showedToast("暂无数据"));
        // INVISIBLE hides jiahao_ll but keeps its layout space.
        assertEquals(View.INVISIBLE, timeline.findViewById(R.id.jiahao_ll).getVisibility());
    }

    @Test
    public void finishedClassHasItsReportInTheHistory() throws Exception {
        // Class 403 has a finished term in the seed.
        DanganBanjiSJZActivity history = start(DanganBanjiSJZActivity.class, "classId", "403", "yuansuo", "小一班");
        View entry = row(history, R.id.listView, 0);
        // The entry joins a date and the term name with a space.
        assertEquals("2022-06-10 2021-2022学年第二学期", text(entry, R.id.riqi_tv));
        click(history, R.id.listView, entry, 0);

        DanganPingliangbaogaoBanjiActivity report = next(history, DanganPingliangbaogaoBanjiActivity.class);
        // Fetches the last URL of report.webView and checks its HTML for the class title and one
        // child's row.
        String html = page(report.webView);
        assertTrue(html, html.contains("小一班 班级报告") && html.contains("<td>郑朵朵</td><td>98.5厘米</td><td>15.2千克</td><td>请假</td>"));
    }

    @Test
    public void classStillEvaluatingHasNoReport() throws Exception {
        // Even with a result posted for class 401, its history still shows the no-data toast.
        result("401", "6001", "1", "110.5");
        start(DanganBanjiSJZActivity.class, "classId", "401");
        TestServer.waitFor(() -> ShadowToast.showedToast("暂无数据"));
    }
}
