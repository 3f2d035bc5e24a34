/*
 * Tests score entry for class 401. Each test seeds a local GreenDao table for one item and drives
 * the keypad, stopwatch, results, change and edit screens, built directly from intents. The main
 * looper is idled by hand after clicks so that posted work has run before each assertion. A submit
 * is checked in three ways: the next activity the results screen starts, the server store read
 * through stored(type) and keyed by student id, and the local table, which a successful submit
 * empties. setUp sets the isbuping preference to "1" and writes schollId 301 into UserData so that
 * every screen starts with them.
 */
package com.eltefen.yztz.tznjiaoshi;

import static com.eltefen.yztz.tznjiaoshi.TestServer.next;
import static com.eltefen.yztz.tznjiaoshi.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeCJXGActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeCgBaogaoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeCgDanxiangActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeChengjiSGActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeChengjiSMZFPActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeChengjiZPHMActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeChengjiZPHMxiugaiActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeChengjiZWTQQxiugaiActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomePingliangJishiqiActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeXiangmuJlSGActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomeXuanzexueshengSMZFPActivity;
import com.eltefen.yztz.tznjiaoshi.dao.DaoSession;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentPinghenmu;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSg;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentShimi;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentZwtqq;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import stubserver.Store;
import stubserver.StubServer;

/** Evaluation scores for class 401 (three children): keypad and stopwatch entry, review and edit, submit. */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {
    private StubServer server;
    /**
     * Children of class 401 in the store's order; id(i) and name(i) index into it, and the tests
     * assume three entries.
     */
    private List<JsonObject> children;
    /**
     * GreenDao session the tests seed from and check against. In the constructor calls below, the
     * seventh argument is the score that getChengji returns, the eighth the reason, and the ninth
     * the flag that getIsCeping returns.
     */
    private DaoSession db;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login("zhanglin");
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "isbuping", "1");
        // commit writes synchronously, so the school id is stored before any activity reads it.
        app.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().putString("schollId", "301").commit();
        children = server.store.where("children", "classes_id", "401");
        db = GreenDaoUtils.getSingleTon().getmDaoSession();
    }

    private String id(int i) {
        return Store.str(children.get(i), "student_id");
    }

    private String name(int i) {
        return Store.str(children.get(i), "student_name");
    }

    private static Intent item(String position) {
        // Extras the item screens are opened with; position is "1" for the height keypad and "3"
        // for the stopwatch in these tests.
        return new Intent().putExtra("classid", "401").putExtra("position", position).putExtra("schoolId", "301");
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, including handlers posted by clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types on the app's keypad (its shown keys): digits, "." and "-", with "=" for its 确定. */
    private static void type(Activity a, String keys) {
        for (char k : keys.toCharArray()) {
            ArrayList<View> key = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case,
            // and the first match is clicked; "=" is mapped to the 确定 key. A character with no
            // matching key throws from key.get(0).
            a.findViewById(R.id.jianpan_ll).findViewsWithText(key, k == '=' ? "确定" : "" + k, View.FIND_VIEWS_WITH_TEXT);
            key.get(0).performClick();
            idle();
        }
    }

    private static void tap(AbsListView lv, int i) {
        // Idling before the click lets the list lay out its children; idling after it runs the
        // click's posted work.
        idle();
        lv.performItemClick(lv.getChildAt(i), i, i);
        idle();
    }

    /** The child's row in the results screen's "all" tab. */
    private static View row(FragmentActivity a, String name) {
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only fragments whose leixing argument is "0" are searched, which is the "all" tab.
            if (!"0".equals(f.getArguments().getString("leixing"))) continue;
            AbsListView lv = f.getView().findViewById(R.id.ListView01);
            // Only laid-out children are scanned, so a child scrolled out of view is reported as
            // not listed.
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (((TextView) lv.getChildAt(i).findViewById(R.id.xingming_tv)).getText().toString().equals(name)) return lv.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static void tapChild(FragmentActivity a, String name) {
        View row = row(a, name);
        AbsListView lv = (AbsListView) row.getParent();
        // The row's index among its parent's children is used as the click position.
        tap(lv, lv.indexOfChild(row));
    }

    private static String shown(FragmentActivity a, String name) {
        // The displayed score text, for example "98.0厘米" for a height or "6.0秒" for a time.
        return ((TextView) row(a, name).findViewById(R.id.time)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void confirm() {
        // BUTTON_POSITIVE is the confirm button; the idle afterwards runs whatever the confirm
        // posted.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    private static void submit(Activity results) {
        results.findViewById(R.id.xueshengchengji_tv).performClick();
        idle();
    }

    /** Waits for the submit's reply: the results screen closes and opens the page the reply names. */
    private static Intent completed(Activity results) throws Exception {
        // The results screen finishing is taken as the sign that the submit's reply has arrived;
        // the activity it started names the next page.
        TestServer.waitFor(results::isFinishing);
        return shadowOf(results).getNextStartedActivity();
    }

    /** Stored results of item type for class 401: student id -> result, or reason when not measured. */
    private TreeMap<String, String> stored(String type) {
        TreeMap<String, String> m = new TreeMap<>();
        for (JsonObject r : server.store.where("results", "classes_id", "401")) {
            if (type.equals(Store.str(r, "type"))) {
                String res = Store.str(r, "result");
                // A record with an empty result maps to "/" plus its reason, so result "" with
                // reason 请假 gives "/请假". The TreeMap sorts by student id so it compares equal to
                // the expected maps.
                m.put(Store.str(r, "student_id"), res.isEmpty() ? "/" + Store.str(r, "reason") : res);
            }
        }
        return m;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's height: the list above the keypad shows the next child
    public void keypadHeightsAreEnteredChildByChildAndSubmitted() throws Exception {
        for (JsonObject c : children) {
            // All three children start with score "0", no reason and flag "0".
            db.getTznStudentSgDao().insertOrReplace(new TznStudentSg(Store.str(c, "student_id"), Store.str(c, "student_name"), "", "1", "301", "401", "0", "", "0"));
        }
        HomeXiangmuJlSGActivity jl = Robolectric.buildActivity(HomeXiangmuJlSGActivity.class, item("1")).setup().get();
        AbsListView lv = jl.findViewById(R.id.ListView01);
        tap(lv, 0);
        // "110" alone is refused with a format toast, but the entry stays open: the ".5=" typed
        // next completes it as 110.5 for child 0. "98.0=" then goes to child 1 and "120.0=" to
        // child 2.
        type(jl, "110=");
        assertEquals("成绩格式有误，请重新录入！", ShadowToast.getTextOfLatestToast());
        type(jl, ".5=98.0=120.0=");
        assertEquals("120.0", db.getTznStudentSgDao().load(id(2)).getChengji());

        jl.findViewById(R.id.xueshengchengji_tv).performClick();
        // The results screen is built from the intent the keypad screen started for a result.
        HomeChengjiSGActivity results = Robolectric.buildActivity(HomeChengjiSGActivity.class,
                shadowOf(jl).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("98.0厘米", shown(results, name(1)));
        tapChild(results, name(1));
        // Tapping a child on the results screen starts a screen with type "0".
        assertEquals("0", shadowOf(results).getNextStartedActivity().getStringExtra("type"));

        submit(results);
        assertEquals(HomeCgDanxiangActivity.class.getName(), completed(results).getComponent().getClassName());
        TreeMap<String, String> expected = new TreeMap<>();
        expected.put(id(0), "110.5");
        expected.put(id(1), "98.0");
        expected.put(id(2), "120.0");
        assertEquals(expected, stored("1"));
        // A successful submit clears the local height rows.
        assertEquals(0, db.getTznStudentSgDao().loadAll().size());
    }

    @Test
    public void stopwatchLapsGoToChildrenAndOutOfRangeTimesAreConfirmed() throws Exception {
        for (JsonObject c : children) {
            db.getTznStudentShimiDao().insertOrReplace(new TznStudentShimi(Store.str(c, "student_id"), Store.str(c, "student_name"), "", "1", "301", "401", "0", "", "0"));
        }
        HomePingliangJishiqiActivity timer = Robolectric.buildActivity(HomePingliangJishiqiActivity.class, item("3")).setup().get();
        timer.findViewById(R.id.start).performClick();
        for (int i = 0; i < 3; i++) {
            // Each lap lasts about 30 ms of real time plus 60 ms of looper time, well under the
            // 3s-30s range checked below.
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            timer.findViewById(R.id.mark).performClick();
        }
        timer.findViewById(R.id.pause).performClick();
        AbsListView laps = timer.findViewById(R.id.ListView01);
        String last = null;
        for (int i = 0; i < 3; i++) {
            // The lap list ignores a second tap that comes within a second of the last one, so
            // later taps wait 1.1 s.
            if (i > 0) Thread.sleep(1100); // the lap list takes one tap a second
            tap(laps, i);
            Intent pick = shadowOf(timer).getNextStartedActivityForResult().intent;
            HomeXuanzexueshengSMZFPActivity chooser = Robolectric.buildActivity(HomeXuanzexueshengSMZFPActivity.class, pick).setup().get();
            tap(chooser.findViewById(R.id.xueshengliebiao_gv), i);
            last = shadowOf(chooser).getResultIntent().getStringExtra("name");
            // Hands the chooser's result back to the timer, as returning from the chooser would.
            shadowOf(timer).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        }
        idle();
        // The third lap row shows the child picked last.
        assertEquals(last, ((TextView) laps.getChildAt(2).findViewById(R.id.jishiqixingming_tv)).getText().toString());

        timer.findViewById(R.id.xueshengchengji_tv).performClick();
        HomeChengjiSMZFPActivity results = Robolectric.buildActivity(HomeChengjiSMZFPActivity.class,
                shadowOf(timer).getNextStartedActivityForResult().intent).setup().get();
        int calls = server.calls("10211");
        submit(results);
        assertTrue(message(dialog()).contains("3s-30s"));
        // The out-of-range warning comes before any "10211" request; only confirming it sends the
        // laps.
        assertEquals("laps of a few ms are out of range: nothing sent yet", calls, server.calls("10211"));
        confirm();
        assertEquals(HomeCgDanxiangActivity.class.getName(), completed(results).getComponent().getClassName());
        TreeMap<String, String> sent = stored("3");
        assertEquals(3, sent.size());
        // Each stored lap is a tenth of a second with a nonzero digit, such as "0.1".
        for (String v : sent.values()) assertTrue(v, v.matches("0\\.[1-9]"));
    }

    /** The stopwatch keeps its laps over a pause and its time over a recreation; a new one starts at zero. */
    @Test
    public void stopwatchKeepsItsLapsOverAPauseAndItsTimeOverARecreation() throws Exception {
        ActivityController<HomePingliangJishiqiActivity> timer = Robolectric.buildActivity(HomePingliangJishiqiActivity.class, item("3")).setup();
        timer.get().findViewById(R.id.start).performClick();
        // Waits until the clock has moved off zero, so the time kept over the pause and recreation
        // is not zero.
        TestServer.waitFor(() -> !text(timer.get(), R.id.timeView).equals("00:00.00"));
        timer.get().findViewById(R.id.mark).performClick();
        timer.get().findViewById(R.id.pause).performClick();
        timer.get().findViewById(R.id.start).performClick();
        timer.get().findViewById(R.id.mark).performClick();
        timer.get().findViewById(R.id.pause).performClick();
        // The lap taken before the pause is still listed next to the one taken after it.
        assertEquals(2, ((AbsListView) timer.get().findViewById(R.id.ListView01)).getAdapter().getCount());
        String shown = text(timer.get(), R.id.timeView);
        timer.recreate();
        assertEquals(shown, text(timer.get(), R.id.timeView));
        // A freshly built timer does not take over the earlier one's time.
        assertEquals("00:00.00", text(Robolectric.buildActivity(HomePingliangJishiqiActivity.class, item("3")).setup().get(), R.id.timeView));
    }

    /** Balance beam: reset one child (not the class's first), edit another's time, give the third a reason. */
    @Test
    public void scoresAreResetEditedAndGivenAReason() throws Exception {
        // Child 0 has 5000 ms, child 1 has 6000 ms, and both are flagged "1"; child 2 has 0 ms and
        // flag "0".
        String[] ms = {"5000", "6000", "0"};
        for (int i = 0; i < 3; i++) {
            db.getTznStudentPinghenmuDao().insertOrReplace(new TznStudentPinghenmu(id(i), name(i), "", "1", "301", "401", ms[i], "", i < 2 ? "1" : "0"));
        }
        Intent open = new Intent().putExtra("classid", "401").putExtra("type", "1");
        HomeChengjiZPHMActivity results = Robolectric.buildActivity(HomeChengjiZPHMActivity.class, open).setup().get();
        // 6000 ms is shown as "6.0秒".
        assertEquals("6.0秒", shown(results, name(1)));
        tapChild(results, name(1));
        HomeCJXGActivity change = next(results, HomeCJXGActivity.class);
        change.findViewById(R.id.chongzhichengji_btn).performClick();
        confirm();
        assertEquals("0", db.getTznStudentPinghenmuDao().load(id(1)).getIsCeping());
        // The reset cleared only the tapped child's flag; child 0 still has its 5000 ms.
        assertEquals("5000", db.getTznStudentPinghenmuDao().load(id(0)).getChengji());

        results = next(change, HomeChengjiZPHMActivity.class);
        tapChild(results, name(0));
        change = next(results, HomeCJXGActivity.class);
        change.findViewById(R.id.xiugaichengji_btn).performClick();
        HomeChengjiZPHMxiugaiActivity edit = next(change, HomeChengjiZPHMxiugaiActivity.class);
        ((EditText) edit.findViewById(R.id.shuzi_et)).setText("8.5");
        edit.findViewById(R.id.xueshengchengji_tv).performClick();

        results = next(edit, HomeChengjiZPHMActivity.class);
        tapChild(results, name(2));
        change = next(results, HomeCJXGActivity.class);
        change.findViewById(R.id.tianjialiyou_btn).performClick();
        edit = next(change, HomeChengjiZPHMxiugaiActivity.class);
        ((EditText) edit.findViewById(R.id.wenben_et)).setText("生病");
        edit.findViewById(R.id.xueshengchengji_tv).performClick();

        results = next(edit, HomeChengjiZPHMActivity.class);
        assertEquals("8.5秒", shown(results, name(0)));
        // The reset child shows 未评量, and the child given a reason shows the reason text in place
        // of a score.
        assertEquals("未评量", shown(results, name(1)));
        assertEquals("生病", shown(results, name(2)));
    }

    /** Sit-and-reach edit on the keypad: "-.5" keeps its 5, and a delete then takes the 5, not the point. */
    @Test
    public void aSmallNegativeReachIsEditedAsTyped() {
        db.getTznStudentZwtqqDao().insertOrReplace(new TznStudentZwtqq(id(0), name(0), "", "1", "301", "401", "2.0", "", "1"));
        HomeChengjiZWTQQxiugaiActivity edit = Robolectric.buildActivity(HomeChengjiZWTQQxiugaiActivity.class, new Intent().putExtra("classid", "401")
                .putExtra("studentId", id(0)).putExtra("name", name(0)).putExtra("leixing", "0")).setup().get();
        EditText score = edit.findViewById(R.id.shuzi_et);
        score.performClick();
        // The field ends as "-0.5", so the delete removed only the trailing 5, the point stayed,
        // and the retyped 5 followed it.
        type(edit, "-.5删5");
        assertEquals("-0.5", score.getText().toString());
        edit.findViewById(R.id.xueshengchengji_tv).performClick();
        // Saving stores the edited text unchanged as the local score.
        assertEquals("-0.5", db.getTznStudentZwtqqDao().load(id(0)).getChengji());
    }

    /** On a device whose locale writes a decimal comma, the timed items still show and send every child's seconds. */
    @Test
    @Config(qualifiers = "de")
    public void timesAreShownAndSentUnderADecimalCommaLocale() throws Exception {
        // Under the de locale these milliseconds are expected as 7.5, 8.0 and 12.4 seconds with a
        // decimal point; 7450 gives 7.5.
        String[] ms = {"7450", "8000", "12340"};
        for (int i = 0; i < 3; i++) {
            db.getTznStudentShimiDao().insertOrReplace(new TznStudentShimi(id(i), name(i), "", "1", "301", "401", ms[i], "", "1"));
            // The same times are seeded for both items: the shuttle screen's submit stores them as
            // type "3", the beam screen's as type "8".
            db.getTznStudentPinghenmuDao().insertOrReplace(new TznStudentPinghenmu(id(i), name(i), "", "1", "301", "401", ms[i], "", "1"));
        }
        Intent open = new Intent().putExtra("classid", "401").putExtra("type", "1");
        HomeChengjiSMZFPActivity shuttle = Robolectric.buildActivity(HomeChengjiSMZFPActivity.class, open).setup().get();
        submit(shuttle);
        completed(shuttle);
        HomeChengjiZPHMActivity beam = Robolectric.buildActivity(HomeChengjiZPHMActivity.class, open).setup().get();
        // The beam screen shows a decimal point here as well, not a comma.
        assertEquals("8.0秒", shown(beam, name(1)));
        submit(beam);
        completed(beam);
        TreeMap<String, String> expected = new TreeMap<>();
        expected.put(id(0), "7.5");
        expected.put(id(1), "8.0");
        expected.put(id(2), "12.4");
        assertEquals(expected, stored("3"));
        assertEquals(expected, stored("8"));
    }

    @Test
    public void submitIsRefusedWhileAChildHasNeitherScoreNorReason() throws Exception {
        // Child 0 has a score, child 1 has neither a score nor a reason, and child 2 has the
        // reason 请假. Only child 1 blocks the submit, so the dialog counts one child.
        String[][] rows = {{"110.5", "", "1"}, {"0", "", "0"}, {"0", "请假", "0"}};
        for (int i = 0; i < 3; i++) {
            db.getTznStudentSgDao().insertOrReplace(new TznStudentSg(id(i), name(i), "", "1", "301", "401", rows[i][0], rows[i][1], rows[i][2]));
        }
        HomeChengjiSGActivity results = Robolectric.buildActivity(HomeChengjiSGActivity.class, new Intent().putExtra("classid", "401")).setup().get();
        int calls = server.calls("10211");
        submit(results);
        assertEquals("班级中有1名幼儿未录入成绩或理由，请录入后提交", message(dialog()));
        // Gives any request a chance to go out before the count is compared; none is sent.
        Thread.sleep(300);
        idle();
        assertEquals(calls, server.calls("10211"));
        // A refused submit keeps all three local rows.
        assertEquals(3, db.getTznStudentSgDao().loadAll().size());
    }

    /** The last of the 8 items, with one child not measured (a reason): confirmed, stored, and the class report page opens. */
    @Test
    public void lastItemSubmittedCompletesTheEvaluation() throws Exception {
        // Properties are added to the object the insert returned, and the test later reads
        // measurestatus from the same object. type1 to type7 are set to "1" and type8 to "0", so
        // item 8 is the only one left open.
        JsonObject round = server.store.insert("evaluations", new JsonObject());
        round.addProperty("classes_id", "401");
        round.addProperty("isBuping", "1");
        round.addProperty("measurestatus", "1");
        for (int t = 1; t <= 8; t++) round.addProperty("type" + t, t < 8 ? "1" : "0");
        String[][] rows = {{"9000", "", "1"}, {"12000", "", "1"}, {"0", "请假", "0"}};
        for (int i = 0; i < 3; i++) {
            db.getTznStudentPinghenmuDao().insertOrReplace(new TznStudentPinghenmu(id(i), name(i), "", "1", "301", "401", rows[i][0], rows[i][1], rows[i][2]));
        }
        HomeChengjiZPHMActivity results = Robolectric.buildActivity(HomeChengjiZPHMActivity.class, new Intent().putExtra("classid", "401").putExtra("type", "1")).setup().get();
        submit(results);
        // The child with only a reason counts as not measured, so the dialog asks for confirmation
        // before sending.
        assertEquals("班级中有1名幼儿未评量，是否继续提交？", message(dialog()));
        confirm();
        Intent report = completed(results);
        assertEquals(HomeCgBaogaoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("阳光幼儿园", report.getStringExtra("school_name"));
        assertEquals("501", report.getStringExtra("mrtl_id"));
        // Completing the last item moves the evaluation's measurestatus from "1" to "2".
        assertEquals("2", Store.str(round, "measurestatus"));
        TreeMap<String, String> expected = new TreeMap<>();
        expected.put(id(0), "9.0");
        expected.put(id(1), "12.0");
        // The child who was not measured is stored with an empty result and a reason, which stored
        // maps to "/请假".
        expected.put(id(2), "/请假");
        assertEquals(expected, stored("8"));
    }
}
