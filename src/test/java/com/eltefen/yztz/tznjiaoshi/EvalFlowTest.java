/*
 * Exercises the evaluation screens under Robolectric with a logged-in teacher and a fresh stub
 * server for each test. Every test checks three places: the views and started intents, the rows in
 * the server's evaluations and results tables, and the local GreenDao student tables. Most tests
 * open a screen from a hand-built intent with classId, schoolId and related extras, then poll
 * views until the asynchronous load has finished. They act through clicks or the confirmation
 * dialog, then pass the next started intent on to the next screen. Round state lives in
 * evaluations rows keyed by classes_id and isBuping, and round() reads it back.
 */
package com.eltefen.yztz.tznjiaoshi;

import static com.eltefen.yztz.tznjiaoshi.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeCgBaogaoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeCgBaogaosbActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeCgDanxiangActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomePingliangBanjiAcitity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomePingliangBanjiBPActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomePingliangBanjixueshengzhanshiActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomePingliangWcChengjiActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomePingliangXuanzeyuansuoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeXiangmuguizeActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeXiangmuxuanzeActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomepingliangXuanzeyuansuoBpActivity;
import com.eltefen.yztz.tznjiaoshi.dao.DaoSession;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentDao;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentSgDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudent;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSg;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;
import stubserver.StubServer;

/** Evaluation flow: kindergarten and class, make-up, roster and start, items and stop, rules, completion and results. */
@RunWith(RobolectricTestRunner.class)
public class EvalFlowTest {
    /**
     * Joined with a simple class name to check started intents, including screens this file never
     * imports.
     */
    private static final String PL = "com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.";
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login("zhanglin");
        app = RuntimeEnvironment.getApplication();
        // isbuping "1" selects the regular round. The make-up test overwrites it with "2".
        SPUtils.put(app, "isbuping", "1");
    }

    /** Puts a network fix at (lat, lng) on the device, with the location permissions granted. */
    private void locateAt(double lat, double lng) {
        // The grants are given here rather than in setUp, because only the location tests need
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // Location in general and the network provider are both enabled before the position is
        // simulated.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /** Row i of the list's data (null while it is not shown; a LoadMoreListView's footer is no data row). */
    private static View row(Activity a, int listId, int i) {
        ListView lv = a.findViewById(listId);
        // The footer is not counted as data. For example, with two data rows and one footer, 3 − 1
        // = 2 > 1 returns row 1, while row 2 returns null.
        return lv.getCount() - lv.getFooterViewsCount() > i ? lv.getChildAt(i) : null;
    }

    private static void clickRow(Activity a, int listId, int i) throws Exception {
        TestServer.waitFor(() -> row(a, listId, i) != null);
        ListView lv = a.findViewById(listId);
        // i is passed as both position and id, and the row view goes with them to the list's item
        // listener.
        lv.performItemClick(lv.getChildAt(i), i, i);
    }

    /** Rows of data in a LoadMoreListView (its footer left out). */
    private static int dataRows(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        // A list with footers hands back a wrapping adapter whose count includes them, hence the
        // subtraction. For example, one data row plus a footer gives 2 − 1 = 1, and an empty list
        // gives 0.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /** The intent of the activity that from started, checked to open the named class. */
    private static Intent started(Activity from, String className) {
        // This removes the intent from the queue. If nothing was started, the result is null and
        // getComponent throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(className, i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T open(Class<T> type, Intent i) {
        // setup runs the screen through its start-up lifecycle, so its loading begins right away.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * Accepts the newest AlertDialog through its positive button. It is used after start or stop,
     * both of which ask for confirmation.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private JsonObject round(String classesId, String isBuping) {
        // The first matching row wins. The result is null when the class has no round of that
        // kind.
        for (JsonObject e : server.store.where("evaluations", "classes_id", classesId)) {
            if (isBuping.equals(Store.str(e, "isBuping"))) return e;
        }
        return null;
    }

    private static Intent roster(String classId, String zhuangtai) {
        // className and schoolId are fixed, so only the class id and zhuangtai differ between
        // tests.
        return new Intent(RuntimeEnvironment.getApplication(), HomePingliangBanjixueshengzhanshiActivity.class)
                .putExtra("classId", classId).putExtra("className", "大一班").putExtra("schoolId", "301").putExtra("zhuangtai", zhuangtai);
    }

    private static Intent items(String classId, String schoolId) {
        return new Intent(RuntimeEnvironment.getApplication(), HomeXiangmuxuanzeActivity.class)
                .putExtra("classId", classId).putExtra("schoolId", schoolId).putExtra("className", "大一班");
    }

    @Test
    public void nearestKindergartenListsItsClassesAndARowOpensThatClass() throws Exception {
        // This position is very close to the kindergarten at 39.99, 116.35, so it is picked as the
        // nearest without the chooser.
        locateAt(39.9905, 116.3510);
        HomePingliangBanjiAcitity classes = Robolectric.buildActivity(HomePingliangBanjiAcitity.class).setup().get();
        // Row 1 is the second class of that kindergarten, class 402.
        clickRow(classes, R.id.listView, 1);
        assertEquals("阳光幼儿园", classes.title_text.getText().toString());
        Intent i = started(classes, PL + "HomePingliangBanjixueshengzhanshiActivity");
        assertEquals("402", i.getStringExtra("classId"));
        assertEquals("301", i.getStringExtra("schoolId"));
        assertEquals("open for evaluation", "0", i.getStringExtra("zhuangtai"));
    }

    @Test
    public void farFromAnyKindergartenTheTeacherPicksOneAndSeesItsClasses() throws Exception {
        // This position is far from every seeded kindergarten, so the title asks the teacher to
        // pick one.
        locateAt(31.2304, 121.4737);
        HomePingliangBanjiAcitity classes = Robolectric.buildActivity(HomePingliangBanjiAcitity.class).setup().get();
        TestServer.waitFor(() -> classes.title_text.getText().toString().equals("附近没有园所，点此选择"));
        // title_ll starts the chooser for a result, which is read back below.
        classes.title_ll.performClick();
        HomePingliangXuanzeyuansuoActivity chooser = open(HomePingliangXuanzeyuansuoActivity.class,
                shadowOf(classes).getNextStartedActivityForResult().intent);
        // Row 1 is the second kindergarten in the chooser.
        clickRow(chooser, R.id.dangan_listView, 1);
        assertEquals(22, shadowOf(chooser).getResultCode());
        // The chooser's own result intent is delivered with its start intent as the request. The
        // classes list then reloads for kindergarten 302.
        shadowOf(classes).receiveResult(chooser.getIntent(), 22, shadowOf(chooser).getResultIntent());
        TestServer.waitFor(() -> row(classes, R.id.listView, 0) != null);
        assertEquals("彩虹幼儿园", classes.title_text.getText().toString());
        assertEquals(1, dataRows(classes, R.id.listView));
        // The choice is also saved under "schollId" in the "UserData" preferences.
        assertEquals("302", app.getSharedPreferences("UserData", 0).getString("schollId", ""));
    }

    @Test
    public void makeUpListsTheKindergartenAndClassWithAChildLeftOut() throws Exception {
        // With isbuping "2", the screens list only what still needs make-up.
        SPUtils.put(app, "isbuping", "2");
        HomepingliangXuanzeyuansuoBpActivity kindergartens = Robolectric.buildActivity(HomepingliangXuanzeyuansuoBpActivity.class).setup().get();
        clickRow(kindergartens, R.id.dangan_listView, 0);
        // Only one kindergarten has a class needing make-up.
        assertEquals(1, dataRows(kindergartens, R.id.dangan_listView));
        HomePingliangBanjiBPActivity classes = open(HomePingliangBanjiBPActivity.class, started(kindergartens, PL + "HomePingliangBanjiBPActivity"));
        clickRow(classes, R.id.listView, 0);
        assertEquals("彩虹幼儿园", classes.title_text.getText().toString());
        HomePingliangBanjixueshengzhanshiActivity roster = open(HomePingliangBanjixueshengzhanshiActivity.class,
                started(classes, PL + "HomePingliangBanjixueshengzhanshiActivity"));
        TestServer.waitFor(() -> roster.findViewById(R.id.kaishiceliang_btn).getVisibility() == View.VISIBLE);
        assertEquals("only the child without a shuttle-run result", "小一班：参加评量1人", text(roster, R.id.xueshengrenshu_tv));
        roster.findViewById(R.id.kaishiceliang_btn).performClick();
        // Confirms the start of the make-up round.
        confirm();
        // Waiting for the next screen proves the start request was answered before the store is
        // read.
        TestServer.waitFor(() -> shadowOf(roster).peekNextStartedActivity() != null);
        // The make-up row for class 403 (isBuping "2") changes to measurestatus "1".
        assertEquals("1", Store.str(round("403", "2"), "measurestatus"));
        assertEquals("the evaluation itself stays finished", "2", Store.str(round("403", "1"), "measurestatus"));
    }

    @Test
    public void makeUpClassesReloadForTheKindergartenPickedInTheChooser() throws Exception {
        // This screen is opened directly with school_id "302" in its intent.
        HomePingliangBanjiBPActivity classes = open(HomePingliangBanjiBPActivity.class,
                new Intent(app, HomePingliangBanjiBPActivity.class).putExtra("school_id", "302"));
        TestServer.waitFor(() -> row(classes, R.id.listView, 0) != null);
        classes.title_ll.performClick();
        HomePingliangXuanzeyuansuoActivity chooser = open(HomePingliangXuanzeyuansuoActivity.class,
                shadowOf(classes).getNextStartedActivityForResult().intent);
        // Row 0 is the other kindergarten, which has no class needing make-up.
        clickRow(chooser, R.id.dangan_listView, 0);
        shadowOf(classes).receiveResult(chooser.getIntent(), 22, shadowOf(chooser).getResultIntent());
        // For that kindergarten the title changes and the list holds no data rows.
        TestServer.waitFor(() -> classes.title_text.getText().toString().equals("暂无需要补评班级"));
        assertEquals(0, dataRows(classes, R.id.listView));
    }

    @Test
    public void startingTheEvaluationStoresTheRosterAndMarksTheClassBegun() throws Exception {
        // zhuangtai "0" opens class 401 as not yet begun.
        HomePingliangBanjixueshengzhanshiActivity roster = open(HomePingliangBanjixueshengzhanshiActivity.class, roster("401", "0"));
        TestServer.waitFor(() -> roster.findViewById(R.id.kaishiceliang_btn).getVisibility() == View.VISIBLE);
        assertEquals("大一班：参加评量3人", text(roster, R.id.xueshengrenshu_tv));
        assertEquals(3, ((GridView) roster.findViewById(R.id.gv)).getAdapter().getCount());
        assertEquals("开始评量", text(roster, R.id.kaishiceliang_btn));
        TznStudentDao students = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentDao();
        // The test waits until all three roster children are in the local TznStudent table before
        // pressing start.
        TestServer.waitFor(() -> students.queryBuilder().where(TznStudentDao.Properties.ClassId.eq("401")).count() == 3);
        roster.findViewById(R.id.kaishiceliang_btn).performClick();
        confirm();
        TestServer.waitFor(() -> shadowOf(roster).peekNextStartedActivity() != null);
        assertEquals("401", started(roster, PL + "HomeXiangmuxuanzeActivity").getStringExtra("classId"));
        // Starting moves the regular round of class 401 to measurestatus "1" on the server.
        assertEquals("1", Store.str(round("401", "1"), "measurestatus"));
    }

    @Test
    public void finishedClassIsViewOnlyAndItsItemsShowTheirResults() throws Exception {
        // With zhuangtai "503", the roster offers only viewing the results.
        HomePingliangBanjixueshengzhanshiActivity roster = open(HomePingliangBanjixueshengzhanshiActivity.class, roster("403", "503"));
        TestServer.waitFor(() -> text(roster, R.id.kaishiceliang_btn).equals("查看成绩"));
        roster.findViewById(R.id.kaishiceliang_btn).performClick();
        HomeXiangmuxuanzeActivity items = open(HomeXiangmuxuanzeActivity.class, started(roster, PL + "HomeXiangmuxuanzeActivity"));
        // "已评量" on the shimizefanpao item shows that the round's item states have loaded.
        TestServer.waitFor(() -> text(items, R.id.shimizefanpao_chengji_tv).equals("已评量"));
        assertEquals("no stop once all 8 are done", View.INVISIBLE, items.xueshengchengji_tv.getVisibility());
        items.findViewById(R.id.shimizefanpao_ll).performClick();
        HomePingliangWcChengjiActivity results = open(HomePingliangWcChengjiActivity.class, started(items, PL + "HomePingliangWcChengjiActivity"));
        ViewPager pager = results.findViewById(R.id.viewpager);
        TestServer.waitFor(() -> pager.getAdapter() != null);
        // The three page titles are checked together as one string.
        assertEquals("1 0 1", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));
        // The first page's view exists only after the pager has built it, hence the second wait.
        TestServer.waitFor(() -> results.findViewById(R.id.xingming_tv) != null);
        assertEquals("郑朵朵", text(results, R.id.xingming_tv));
        // For this child the time field shows "请假" instead of a result.
        assertEquals("请假", text(results, R.id.time));
    }

    @Test
    public void stoppingTheEvaluationWipesItsResultsAndReturnsToTheRosterOfTheSameClass() throws Exception {
        JsonObject ev = new JsonObject();
        ev.addProperty("classes_id", "401");
        ev.addProperty("isBuping", "1");
        ev.addProperty("measurestatus", "1");
        // This seeds a begun round for class 401. t == 1 gives type1 "1", and type2 through type8
        // get "0".
        for (int t = 1; t <= 8; t++) ev.addProperty("type" + t, t == 1 ? "1" : "0");
        server.store.insert("evaluations", ev);
        JsonObject res = new JsonObject();
        res.addProperty("classes_id", "401");
        res.addProperty("type", "1");
        res.addProperty("student_id", "6001");
        res.addProperty("result", "110.5");
        // One server result for item 1 for child 6001.
        server.store.insert("results", res);
        TznStudentSgDao sg = GreenDaoUtils.getSingleTon().getmDaoSession().getTznStudentSgDao();
        // The same result is stored in the local TznStudentSg table, so stopping has to clear the
        // device as well.
        sg.insertOrReplace(new TznStudentSg("6001", "李小明", "", "1", "301", "401", "110.5", "", "1"));
        ActivityController<HomePingliangBanjixueshengzhanshiActivity> roster =
                Robolectric.buildActivity(HomePingliangBanjixueshengzhanshiActivity.class, roster("401", "0")).setup();
        // "继续评量" shows the roster has read the seeded round as begun.
        TestServer.waitFor(() -> text(roster.get(), R.id.kaishiceliang_btn).equals("继续评量"));

        HomeXiangmuxuanzeActivity items = open(HomeXiangmuxuanzeActivity.class, items("401", "301"));
        // type1 "1" marks the shengao item as done, and type2 "0" leaves tizhong undone.
        TestServer.waitFor(() -> text(items, R.id.shengao_chengji_tv).equals("已评量"));
        assertEquals("未评量", text(items, R.id.tizhong_chengji_tv));
        // On this screen xueshengchengji_tv is the stop control, and stopping asks for
        // confirmation.
        items.xueshengchengji_tv.performClick();
        confirm();
        TestServer.waitFor(() -> shadowOf(items).peekNextStartedActivity() != null);
        Intent back = started(items, PL + "HomePingliangBanjixueshengzhanshiActivity");
        // The intent back to the roster carries resultcode "233".
        assertEquals("233", back.getStringExtra("resultcode"));
        // Stopping deletes the class's server results and resets measurestatus to "0".
        assertTrue(server.store.where("results", "classes_id", "401").isEmpty());
        assertEquals("0", Store.str(round("401", "1"), "measurestatus"));
        // The local result rows for class 401 are removed asynchronously, so the test polls for
        // them.
        TestServer.waitFor(() -> sg.queryBuilder().where(TznStudentSgDao.Properties.ClassId.eq("401")).count() == 0);

        // The roster receives the returning intent and is then refreshed through onRefresh.
        roster.newIntent(back);
        roster.get().onRefresh();
        TestServer.waitFor(() -> text(roster.get(), R.id.kaishiceliang_btn).equals("开始评量"));
        // The full roster of three children is back, ready for a new start.
        assertEquals("大一班：参加评量3人", text(roster.get(), R.id.xueshengrenshu_tv));
    }

    @Test
    public void rulesPageSyncsTheItemTableWithTheRosterAndOpensTheEntryScreen() throws Exception {
        DaoSession session = GreenDaoUtils.getSingleTon().getmDaoSession();
        for (String[] s : new String[][]{{"6001", "李小明"}, {"6002", "赵可可"}}) {
            // Two roster children for class 401 in the local TznStudent table.
            session.getTznStudentDao().insertOrReplace(new TznStudent(s[0], s[1], "", "1", "301", "401"));
        }
        // Child 6099 is in the item table but not in the roster.
        session.getTznStudentSgDao().insertOrReplace(new TznStudentSg("6099", "转走的", "", "1", "301", "401", "0", "", "0"));
        HomeXiangmuxuanzeActivity items = open(HomeXiangmuxuanzeActivity.class, items("401", "301"));
        TestServer.waitFor(() -> text(items, R.id.shengao_chengji_tv).equals("未评量"));
        items.findViewById(R.id.shengao_ll).performClick();
        // Opening the rules page for the shengao item brings the item table in line with the
        // roster.
        HomeXiangmuguizeActivity rules = open(HomeXiangmuguizeActivity.class, started(items, PL + "HomeXiangmuguizeActivity"));
        assertEquals("身高", rules.title_text.getText().toString());
        // The rules page loads the item's HTML page into its WebView.
        assertTrue(shadowOf((android.webkit.WebView) rules.findViewById(R.id.xiangmuxuanze_guize_wv)).getLastLoadedUrl().endsWith("evaluate_height.html"));
        // Only the two roster children remain, and the row for 6099 is deleted.
        assertEquals(2, session.getTznStudentSgDao().queryBuilder().where(TznStudentSgDao.Properties.ClassId.eq("401")).count());
        assertNull(session.getTznStudentSgDao().load("6099"));
        rules.findViewById(R.id.kaishiceliang_btn).performClick();
        // Start opens the shengao entry screen and passes schoolId on to it.
        assertEquals("301", started(rules, PL + "HomeXiangmuJlSGActivity").getStringExtra("schoolId"));
    }

    @Test
    public void submittedItemPageGoesBackToTheItemsWhichReload() throws Exception {
        ActivityController<HomeXiangmuxuanzeActivity> items = Robolectric.buildActivity(HomeXiangmuxuanzeActivity.class, items("401", "301")).setup();
        TestServer.waitFor(() -> text(items.get(), R.id.shimizefanpao_chengji_tv).equals("未评量"));
        // The store is changed after the items screen has loaded, so "已评量" later can only come
        // from a reload.
        round("401", "1").addProperty("type3", "1");
        HomeCgDanxiangActivity done = open(HomeCgDanxiangActivity.class, new Intent(app, HomeCgDanxiangActivity.class)
                .putExtra("xiangmu", "3").putExtra("school_id", "301").putExtra("classesid", "401"));
        assertEquals("10米折返跑项目", text(done, R.id.xiangmu_tv));
        // Pressing continue finishes this page and starts the items screen.
        done.xueshengchengji_tv.performClick();
        assertTrue(done.isFinishing());
        // The items screen receives that intent and reloads, now reading type3 "1".
        items.newIntent(started(done, PL + "HomeXiangmuxuanzeActivity"));
        TestServer.waitFor(() -> text(items.get(), R.id.shimizefanpao_chengji_tv).equals("已评量"));
    }

    @Test
    public void reportPagesOpenTheClassReportOrOfferTheScoresWhenTheReportFailed() throws Exception {
        HomeCgBaogaoActivity report = open(HomeCgBaogaoActivity.class, new Intent(app, HomeCgBaogaoActivity.class)
                .putExtra("classesid", "401").putExtra("mrtl_id", "501").putExtra("school_id", "301"));
        assertEquals("恭喜你，评量成绩已经全部提交成功，班级报告、园所报告也已经同步更新！", text(report, R.id.xiangmu_tv));
        report.findViewById(R.id.chakanbanjibaogao_btn).performClick();
        Intent classReport = started(report, "com.eltefen.yztz.tznjiaoshi.activity.dangan.DanganPingliangbaogaoBanjiActivity");
        // mrtl_id is passed on as the "date" extra of the class report.
        assertEquals("401 501", classReport.getStringExtra("classId") + " " + classReport.getStringExtra("date"));

        HomeCgBaogaosbActivity failed = open(HomeCgBaogaosbActivity.class, new Intent(app, HomeCgBaogaosbActivity.class)
                .putExtra("type", "1").putExtra("classesid", "401").putExtra("school_id", "301"));
        // Failure type "1" offers a way back to the items of class 401.
        failed.findViewById(R.id.chakanchengji_btn).performClick();
        assertEquals("401", started(failed, PL + "HomeXiangmuxuanzeActivity").getStringExtra("classId"));
        // Failure type "2" hides the scores button.
        HomeCgBaogaosbActivity other = open(HomeCgBaogaosbActivity.class, new Intent(app, HomeCgBaogaosbActivity.class).putExtra("type", "2"));
        assertEquals(View.GONE, other.findViewById(R.id.chakanchengji_btn).getVisibility());
    }
}
