/*
 * Robolectric tests of the screens opened from the home tiles: the paged notice list and its
 * detail page, the news and course pages, the schedule with its date dialog, points, the activity
 * request form with item rows and a photo, and the visit record filled from a contacts provider.
 * setUp starts the stub server, logs in, and grants phone-state, contacts, storage and camera
 * permissions up front. A web page is checked twice: by the URL its shadow WebView last loaded,
 * and by fetching that URL with get. The helpers table and day find the schedule's web view and a
 * calendar cell by walking views.
 */
package com.eltefen.yztz.tznjiaoshi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.activity.home.HomeBaifangjiluActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeGonggaoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeGonggaoListActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeHuodongshenqingActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeJifenActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeKechengActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeRichengActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeXinwenActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static com.eltefen.yztz.tznjiaoshi.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login("zhanglin");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void noticesLoadPageByPageAndOneOpensItsPageAfterTheLogin() throws Exception {
        HomeGonggaoActivity a = Robolectric.setupActivity(HomeGonggaoActivity.class);
        ListView list = a.findViewById(R.id.listView);
        // The first page holds 7 notices, not counting the footer.
        TestServer.waitFor(() -> list.getCount() - list.getFooterViewsCount() == 7);
        // Scrolling far past the content makes the last position visible, which the following wait
        // confirms before the idle state is sent.
        list.scrollListBy(5000);
        TestServer.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TextView footer = a.findViewById(R.id.footer_tv);
        // The second page adds 2 notices, for a total of 9, and the footer then shows the no-more
        // text.
        TestServer.waitFor(() -> list.getCount() - list.getFooterViewsCount() == 9
                && a.getString(R.string.meiyougengduole).equals(footer.getText().toString()));

        // This list has no header, so position 0 is the first notice, which the next lines show is
        // 7009.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("7009", open.getStringExtra("announcement_id"));
        // Call counts taken just before the detail opens show that opening it makes exactly one
        // more request of the kind counted under "100".
        int logins = server.calls("100");
        HomeGonggaoListActivity detail = Robolectric.buildActivity(HomeGonggaoListActivity.class, open).setup().get();
        String url = "http://203.0.113.10:80/ywtznWeb/front/app/noticeDetail.html?userid=1001&announcementid=7009";
        // The detail URL carries the logged-in user's id, 1001, and the tapped notice's id, 7009.
        TestServer.waitFor(() -> url.equals(shadowOf(detail.webView).getLastLoadedUrl()));
        assertEquals(logins + 1, server.calls("100"));
        assertTrue(get(url).contains("体测报告已生成"));
        // Opening the detail once raises the stored notice's viewcount to "1".
        assertEquals("1", stubserver.Store.str(server.store.find("notices", "announcement_id", "7009"), "viewcount"));
    }

    @Test
    public void newsAndCoursesOpenTheirPages() throws Exception {
        WebView news = Robolectric.setupActivity(HomeXinwenActivity.class).webView;
        assertEquals("http://203.0.113.20:80/ywtznWeb/front/app/news.html", shadowOf(news).getLastLoadedUrl());
        assertTrue(get(shadowOf(news).getLastLoadedUrl()).contains("幼儿体能发展指南发布"));
        WebView courses = Robolectric.setupActivity(HomeKechengActivity.class).webView;
        assertEquals("http://203.0.113.20:80/ywtznWeb/front/app/course.html", shadowOf(courses).getLastLoadedUrl());
        assertTrue(get(shadowOf(courses).getLastLoadedUrl()).contains("平衡训练"));
    }

    @Test
    public void scheduleShowsTheTableOfTheDatePicked() throws Exception {
        HomeRichengActivity a = Robolectric.setupActivity(HomeRichengActivity.class);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String course = "http://203.0.113.20:80/ywtznWeb/front/app/course.html?date=";
        // On open, the schedule loads the course page for today's date, formatted as yyyy-MM-dd.
        assertEquals(course + f.format(new Date()), shadowOf(table(a)).getLastLoadedUrl());

        a.findViewById(R.id.shijian_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // The test picks the 15th unless today is the 15th, in which case it picks the 16th, so
        // the URL must change and the day stays in the month the dialog shows.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15);//a day other than today
        CalendarDay picked = CalendarDay.from(c);
        // The calendar cells exist only once the dialog has laid out, so the test polls for the
        // picked cell before tapping it.
        TestServer.waitFor(() -> day(dialog.getWindow().getDecorView(), picked) != null);
        day(dialog.getWindow().getDecorView(), picked).performClick();
        // table(a) may return null while the fragment is being swapped, so the wait checks it
        // before reading the URL, which must no longer end in today's date.
        TestServer.waitFor(() -> !dialog.isShowing() && table(a) != null
                && !shadowOf(table(a)).getLastLoadedUrl().endsWith(f.format(new Date())));
        // The label uses no zero padding and adds 1 to Calendar's zero-based month, so month index
        // 2 shows as 3月.
        assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日",
                ((TextView) a.findViewById(R.id.shijian_tv)).getText().toString());
        String url = course + f.format(c.getTime());
        assertEquals(url, shadowOf(table(a)).getLastLoadedUrl());
        // The fetched page shows the picked date followed by " 星期".
        assertTrue(get(url).contains(f.format(c.getTime()) + " 星期"));
    }

    @Test
    public void pointsShowTheHeadAndTheHistory() throws Exception {
        HomeJifenActivity a = Robolectric.setupActivity(HomeJifenActivity.class);
        TextView name = a.findViewById(R.id.name_tv);
        // Only the name is waited for; the remaining fields are asserted at once, so they must
        // arrive with it.
        TestServer.waitFor(() -> "张琳".equals(name.getText().toString()));
        assertEquals("体智能教师", text(a, R.id.zhiwei_tv));
        assertEquals("25", text(a, R.id.jifenyue_tv));
        assertEquals("5", text(a, R.id.yishiyongjifen_tv));
        ListView list = a.findViewById(R.id.listView);
        // There are three history rows, not counting the footer, and row 0 is the newest: a spend
        // of 5 points.
        assertEquals(3, list.getCount() - list.getFooterViewsCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("兑换教具", ((TextView) newest.findViewById(R.id.shiyou_tv)).getText().toString());
        assertEquals("-5", ((TextView) newest.findViewById(R.id.mingxi_tv)).getText().toString());
    }

    @Test
    public void activityRequestSendsBothItemRowsAsTypedWithTheUploadedPhoto() throws Exception {
        // A single 20×20 PNG in the pictures folder gives the image picker one image at grid
        // position 0.
        File picture = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/qiupai.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HomeHuodongshenqingActivity a = Robolectric.setupActivity(HomeHuodongshenqingActivity.class);
        ((EditText) a.findViewById(R.id.wupinyongtu_et)).setText("春季运动会");
        ((EditText) a.findViewById(R.id.lingyongxiangqing_et)).setText("大一班比赛用");
        // Confirming the add dialog appends an item row, and the wait expects two rows once it is
        // laid out.
        a.tianjia_iv.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView rows = a.findViewById(R.id.listView);
        TestServer.waitFor(() -> rows.getChildCount() == 2);
        ((EditText) rows.getChildAt(0).findViewById(R.id.wupinmingcheng_et)).setText("球拍");
        ((EditText) rows.getChildAt(0).findViewById(R.id.shuliang_et)).setText("10");
        ((EditText) rows.getChildAt(1).findViewById(R.id.wupinmingcheng_et)).setText("跳绳");

        // The second row has no quantity yet, so the submit is refused with a toast and nothing is
        // sent; its quantity is filled afterwards.
        a.findViewById(R.id.tijiao_btn).performClick();
        assertEquals(a.getString(R.string.qingtianxiewanzhengwupinmingxizaitijiao), ShadowToast.getTextOfLatestToast());
        ((EditText) rows.getChildAt(1).findViewById(R.id.shuliang_et)).setText("20");

        RecyclerView photos = a.findViewById(R.id.recyclerView);
        // The photo strip starts with one cell, and tapping it opens a source list in which entry
        // 1 starts the image picker.
        TestServer.waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_list);
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The real picker activity runs with the started intent: it picks image 0, taps done, and
        // hands its result code and intent back to the form through receiveResult.
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.imagepicker_grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        picker.findViewById(R.id.imagepicker_done).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        a.findViewById(R.id.tijiao_btn).performClick();
        List<JsonObject> sent = server.store.table("activity_requests");
        // The wait requires both the stored request and the form closing, so a send that leaves
        // the form open still fails.
        TestServer.waitFor(() -> sent.size() == 1 && a.isFinishing());
        JsonObject r = sent.get(0);
        assertEquals("春季运动会", r.get("usefor").getAsString());
        // The rows are compared as parsed JSON, in the order they were typed, with the quantities
        // held as strings.
        assertEquals(JsonParser.parseString("[{\"objname\":\"球拍\",\"objnum\":\"10\"},{\"objname\":\"跳绳\",\"objnum\":\"20\"}]"),
                r.get("objDetail"));
        // The request refers to the photo by a key that the server's image store already holds,
        // which shows the upload happened.
        assertTrue(server.store.images.containsKey(r.get("activeimg").getAsString()));
    }

    @Test
    public void visitRecordTakesTheContactPickedFromThePhone() throws Exception {
        // Registering the provider under the contacts authority lets the picked contact's URI
        // resolve inside the activity.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        HomeBaifangjiluActivity a = Robolectric.setupActivity(HomeBaifangjiluActivity.class);
        a.findViewById(R.id.tongxunlu_iv).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Contact 1 is returned as the pick; the provider answers any query with its single row,
        // so the form gets that row's display name.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        assertEquals("李园长", text(a, R.id.baifangduixiang_et));
        ((EditText) a.findViewById(R.id.zhuyaoshiyi_et)).setText("商谈体测合作");
        ((EditText) a.findViewById(R.id.baifangjieguo_et)).setText("同意下月开始");
        // Taps on this screen are kept more than a second apart, so a one-second repeat-tap guard
        // like the tiles' cannot drop them.
        Thread.sleep(1001);
        a.findViewById(R.id.baifangfangshi_fl).performClick();
        // Dialog item 2 shows as "汽车" and is sent as visitway "2", which is the item's index and
        // not its text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("汽车", text(a, R.id.baifangfangshi_tv));
        Thread.sleep(1001);
        a.findViewById(R.id.tijiao_btn).performClick();
        List<JsonObject> sent = server.store.table("visit_records");
        TestServer.waitFor(() -> sent.size() == 1 && a.isFinishing());
        assertEquals("李园长", sent.get(0).get("customer").getAsString());
        assertEquals("2", sent.get(0).get("visitway").getAsString());
        assertEquals("商谈体测合作", sent.get(0).get("maincontent").getAsString());
    }

    /** The phone's contacts: one person. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query, whatever its URI, projection or selection, gets a new cursor with one row:
         * _ID 1 and the display name.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            c.addRow(new Object[]{1, "李园长"});
            return c;
        }
        /**
         * The remaining provider operations do nothing and report no type, no URI and zero rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static WebView table(HomeRichengActivity a) {
        // The schedule shows its table as the view of the fragment held in fl_view, cast to a
        // WebView.
        return (WebView) a.getSupportFragmentManager().findFragmentById(R.id.fl_view).getView();
    }

    /** The calendar's cell of this day. */
    private static View day(View v, CalendarDay date) {
        // DayView is matched by its simple class name and read through a reflective getDate; a
        // DayView with another date returns null without its children being searched.
        if (v.getClass().getSimpleName().equals("DayView")) {
            try {
                Method getDate = v.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                return date.equals(getDate.invoke(v)) ? v : null;
            } catch (ReflectiveOperationException e) {
                // A reflection failure becomes an AssertionError so the test fails instead of
                // going on without a match.
                throw new AssertionError(e);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // The search is depth-first and returns the first matching cell it finds.
                View d = day(((ViewGroup) v).getChildAt(i), date);
                if (d != null) return d;
            }
        }
        return null;
    }

    /** A page as the web view would get it, through the proxy setting. */
    private static String get(String url) throws Exception {
        // A new client is made for each call, and the whole response body is read as a string.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }
}
