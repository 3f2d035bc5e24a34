/*
 * Drives the work-report and contacts screens under Robolectric against a stub server that is
 * started again in every test, with the user logged in as zhanglin. The helpers read ListView rows
 * by index, leaving out footer rows. Tests call TestServer.waitFor on those reads so that lists
 * filled by server replies are checked only once they have rows. The first test depends on its
 * step order: it writes and sends a report, checks the stored record, then logs in as the
 * recipient to find the report in the feed, the detail screen and the by-date lists. The remaining
 * tests cover refusal of an incomplete report, the end of feed paging, dialing from a department,
 * and contact search.
 */
package com.eltefen.yztz.tznjiaoshi;

import static com.eltefen.yztz.tznjiaoshi.TestServer.next;
import static com.eltefen.yztz.tznjiaoshi.TestServer.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.activity.IndexActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeBaogaoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeBaogaoDanrixiangqingActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeKYCKBGLBActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeKeyichakanbaogaoZsActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeRbBmxzActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeRibaoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.tongxunlu.TongxunluSousuoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.tongxunlu.TongxunluXqActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.Store;
import stubserver.StubServer;

/** Work reports and contacts: send, feed, detail, by date; contacts tab, departments, search. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Tests use it to seed and read records through server.store, and to count requests through
     * server.calls.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before login is called; the first test calls login again later to
        // continue as the recipient.
        server = TestServer.start();
        TestServer.login("zhanglin");
    }

    /** The rows of the list's data (a LoadMoreListView's footer is no data row). */
    private static int dataRows(ListView lv) {
        // For example, a feed with 16 reports and its footer has getCount 17, which gives 16 data
        // rows.
        return lv.getCount() - lv.getFooterViewsCount();
    }

    /** Row i of the list's data (null while it is not shown). */
    private static View row(Activity a, int listId, int i) {
        ListView lv = a.findViewById(listId);
        // Returns null until the adapter holds at least i+1 data rows, which is the condition the
        // waitFor calls poll on. getChildAt counts visible children, so i matches the adapter
        // position only while the list sits at its top.
        return dataRows(lv) > i ? lv.getChildAt(i) : null;
    }

    /** The text of view id in row i of the list (null while the row is not shown). */
    private static String text(Activity a, int listId, int i, int id) {
        View row = row(a, listId, i);
        // Returns null when the row lacks this view id as well, so a header row built from another
        // layout reads as null and does not match.
        return row == null || row.findViewById(id) == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void clickRow(Activity a, int listId, int i) throws Exception {
        // Waiting first means a click never targets a row that has not loaded; position and id are
        // both passed as i.
        TestServer.waitFor(() -> row(a, listId, i) != null);
        ListView lv = a.findViewById(listId);
        lv.performItemClick(lv.getChildAt(i), i, i);
    }

    /** The contacts tab of the main screen, once its list has come. */
    private IndexActivity contactsTab() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.index_tongxunlu_tv).performClick();
        // The list exists only after the tab has been switched, so the condition checks for the
        // view before reading row 1.
        TestServer.waitFor(() -> index.findViewById(R.id.lv) != null && text(index, R.id.lv, 1, R.id.bumen_mingcheng_tv) != null);
        return index;
    }

    @Test
    public void reportSentToColleagueShowsInTheirFeedDetailAndDateList() throws Exception {
        HomeBaogaoActivity feed = Robolectric.buildActivity(HomeBaogaoActivity.class).setup().get();
        feed.tianjia_iv.performClick();
        HomeRibaoActivity write = next(feed, HomeRibaoActivity.class);
        ((EditText) write.findViewById(R.id.wangchenggongzuo_et)).setText("大一班立定跳远测评");
        ((EditText) write.findViewById(R.id.gongzuozongjie_et)).setText("全部完成");
        ((EditText) write.findViewById(R.id.gongzuojihua_et)).setText("录入成绩");
        ((EditText) write.findViewById(R.id.xietiaobangzhu_et)).setText("无");
        GridView grid = write.findViewById(R.id.gv);
        // The grid's single child at this point holds the add button that opens the recipient
        // picker.
        TestServer.waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.tianjia_iv).performClick();
        HomeRbBmxzActivity picker = next(write, HomeRbBmxzActivity.class);
        // rows: 机构 header, 教学部, 教研部, 常用联系人 header, 张琳, 王强, ...
        TestServer.waitFor(() -> "王强".equals(text(picker, R.id.lv, 5, R.id.mingcheng_tv)));
        clickRow(picker, R.id.lv, 5);
        // Confirms the selected colleague; back then hands the picker's result to the write
        // screen.
        picker.xueshengchengji_tv.performClick();
        back(write, picker);
        write.findViewById(R.id.tijiao_btn).performClick();
        TestServer.waitFor(write::isFinishing);
        // Looks the sent report up in the store by its finished-work text and checks that the
        // recipient list holds exactly "2002".
        JsonObject sent = server.store.find("reports", "finished", "大一班立定跳远测评");
        assertEquals("[\"2002\"]", sent.getAsJsonArray("recipients").toString());

        TestServer.login("wangqiang");
        HomeBaogaoActivity theirs = Robolectric.buildActivity(HomeBaogaoActivity.class).setup().get();
        TestServer.waitFor(() -> "张琳".equals(text(theirs, R.id.lv, 0, R.id.name_tv)));
        assertTrue(text(theirs, R.id.lv, 0, R.id.baogao_neirong_tv).contains("大一班立定跳远测评"));
        row(theirs, R.id.lv, 0).findViewById(R.id.chakanyuanwen_tv).performClick();
        HomeBaogaoDanrixiangqingActivity detail = next(theirs, HomeBaogaoDanrixiangqingActivity.class);
        TestServer.waitFor(() -> "张琳".equals(((TextView) detail.findViewById(R.id.name_tv)).getText().toString()));
        // The recipient's id appears among the viewers once the detail screen has been opened.
        assertEquals("[\"2002\"]", sent.getAsJsonArray("viewers").toString());

        theirs.findViewById(R.id.chakanribao_rl).performClick();
        HomeKeyichakanbaogaoZsActivity dates = next(theirs, HomeKeyichakanbaogaoZsActivity.class);
        // LocalDate.toString gives the yyyy-MM-dd form, which is the text the date list is
        // expected to show.
        String today = LocalDate.now().toString();
        TestServer.waitFor(() -> today.equals(text(dates, R.id.listView, 0, R.id.riqi_tv)));
        clickRow(dates, R.id.listView, 0);
        HomeKYCKBGLBActivity ofDate = next(dates, HomeKYCKBGLBActivity.class);
        TestServer.waitFor(() -> text(ofDate, R.id.lv, 0, R.id.baogao_neirong_tv) != null);
        assertTrue(text(ofDate, R.id.lv, 0, R.id.baogao_neirong_tv).contains("大一班立定跳远测评"));
        // Only the report sent today is listed for that date.
        assertEquals(1, dataRows(ofDate.findViewById(R.id.lv)));
    }

    @Test
    public void incompleteReportIsNotSent() throws Exception {
        // Takes a baseline so the check below shows that the refused submit sent no "7710"
        // request.
        int sent = server.calls("7710");
        HomeRibaoActivity write = Robolectric.buildActivity(HomeRibaoActivity.class).setup().get();
        ((EditText) write.findViewById(R.id.wangchenggongzuo_et)).setText("只写了一项");
        write.findViewById(R.id.tijiao_btn).performClick();
        assertEquals("请填写完整再提交", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.calls("7710"));
        assertFalse(write.isFinishing());
    }

    @Test
    public void feedStopsAskingAfterTheLastPage() throws Exception {
        // Adds 19 copies of report 9001 with ids 9100 to 9118, so the feed needs more than one
        // page.
        for (int i = 0; i < 19; i++) {
            JsonObject rep = server.store.find("reports", "reportid", "9001").deepCopy();
            rep.addProperty("reportid", "" + (9100 + i));
            server.store.insert("reports", rep);
        }
        HomeBaogaoActivity feed = Robolectric.buildActivity(HomeBaogaoActivity.class).setup().get();
        ListView lv = feed.findViewById(R.id.lv);
        // The first page shows 16 rows; one loadMore brings the total to 20 and the footer then
        // reads 没有更多了.
        TestServer.waitFor(() -> dataRows(lv) == 16);
        feed.loadMore();
        TestServer.waitFor(() -> dataRows(lv) == 20);
        assertEquals("没有更多了", ((TextView) feed.findViewById(R.id.footer_tv)).getText().toString());
    }

    @Test
    public void contactsTabOpensDepartmentsAndDialsAPerson() throws Exception {
        IndexActivity index = contactsTab();
        // Row 0 does not hold a department; 教学部 is the first department row.
        assertEquals("教学部", text(index, R.id.lv, 1, R.id.bumen_mingcheng_tv));
        clickRow(index, R.id.lv, 1);
        TongxunluXqActivity dept = next(index, TongxunluXqActivity.class);
        // rows: 部门 header, 体智能教学组, 联系人 header, 张琳
        TestServer.waitFor(() -> "张琳".equals(text(dept, R.id.lv, 3, R.id.mingcheng_tv)));
        assertEquals("体智能教学组", text(dept, R.id.lv, 1, R.id.bumen_mingcheng_tv));
        // Opening a sub-department reloads the list in the same activity, so row 1 then holds the
        // person 李娜.
        clickRow(dept, R.id.lv, 1);
        TestServer.waitFor(() -> "李娜".equals(text(dept, R.id.lv, 1, R.id.mingcheng_tv)));
        clickRow(dept, R.id.lv, 1);
        // Tapping the person shows a dialog, and its positive button starts the dial intent
        // checked below.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TestServer.waitFor(() -> shadowOf(dept).peekNextStartedActivity() != null);
        Intent dial = shadowOf(dept).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());
    }

    @Test
    public void searchByPartOfANameFindsTheContactStoredFromTheTab() throws Exception {
        // The contacts tab is loaded before the search so that the search is checked against the
        // contacts the tab brought in.
        IndexActivity index = contactsTab();
        index.findViewById(R.id.sousuo_tv).performClick();
        TongxunluSousuoActivity search = next(index, TongxunluSousuoActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("晨");
        TestServer.waitFor(() -> "陈晨".equals(text(search, R.id.listView, 0, R.id.fragment_tongxunlu_item_xingming_tv)));
        assertEquals("13800000004", text(search, R.id.listView, 0, R.id.fragment_tongxunlu_item_dianhua_tv));
        // A single character of the name gives exactly one hit; this list has no footer, so
        // getCount is the hit count.
        assertEquals(1, ((ListView) search.findViewById(R.id.listView)).getCount());
    }
}
