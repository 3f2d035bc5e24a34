/*
 * Drives the teacher's attendance screens end to end under Robolectric against an in-process stub
 * server. Each test starts the server and logs a user in through setUp, then moves the simulated
 * device location and clicks through the sign, reason, statistics and day-detail activities. It
 * checks both the views and the rows the server stored. Before every test the sign-slot times are
 * rewritten, so the outcome does not depend on the hour the suite runs. The helpers poll views
 * instead of sleeping because the screens load their data asynchronously; the file's one fixed
 * sleep only spaces two clicks apart.
 */
package com.eltefen.yztz.tznjiaoshi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.activity.home.qiandao.HomeQdDRXQActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.qiandao.HomeQdKQTJActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.qiandao.HomeQdLiyouActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.qiandao.HomeQdLiyouxianshiActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.qiandao.HomeQiandaoActivity;
import com.eltefen.yztz.tznjiaoshi.yulan.PhotoGridViewViewPagerActivity;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static com.eltefen.yztz.tznjiaoshi.TestServer.text;
import static com.eltefen.yztz.tznjiaoshi.TestServer.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    /**
     * Each test gets a fresh stub server. Its store is read directly to assert what the app sent,
     * and written directly to seed data.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login("zhanglin");
        app = RuntimeEnvironment.getApplication();
        // These are granted up front, so no runtime permission prompt stops the location lookup or
        // the photo picker.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // every slot on time, whatever the hour the tests run at: sign-ins by 23:59, sign-outs from 00:00
        for (JsonObject t : server.store.table("sign_times")) {
            // For example, type "1" gives 1 % 2 == 1 and becomes "23:59", while type "2" gives 0
            // and becomes "00:00". A type that is not numeric makes parseInt throw, which fails
            // setUp.
            t.addProperty("dictvalue", Integer.parseInt(Store.str(t, "type")) % 2 == 1 ? "23:59" : "00:00");
        }
    }

    /** Puts the device at these coordinates (the kindergarten 阳光幼儿园 is at 39.99, 116.35). */
    private void locate(double lat, double lng) {
        LocationManager m = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is switched on before the location is simulated, so the position
        // comes from an enabled provider.
        shadowOf(m).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The position is stamped with the current time so it is recent when the screen reads it.
        l.setTime(System.currentTimeMillis());
        shadowOf(m).simulateLocation(l);
    }

    private JsonObject lastSign() {
        List<JsonObject> rows = server.store.table("signins");
        // The last row of the table is taken as the sign just made. On an empty table, get(-1)
        // throws IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }

    /** Opens the sign screen, waits for today's slots and presses the morning sign-in. */
    private HomeQiandaoActivity pressMorningSignIn() throws Exception {
        HomeQiandaoActivity a = Robolectric.setupActivity(HomeQiandaoActivity.class);
        // The label ends in "23:59" only after the slots written in setUp have loaded, so the
        // click below never lands on an empty screen.
        TestServer.waitFor(() -> text(a, R.id.shangwu_qiandao_tv).endsWith("23:59"));
        a.findViewById(R.id.shangwu_qiandao_btn).performClick();
        return a;
    }

    private static void waitSigned(Activity a) throws Exception {
        // This waits for the label to be visible and to carry text, so a caller only checks its
        // prefix after the slot has reloaded.
        TestServer.waitFor(() -> a.findViewById(R.id.shangwu_qiandao_chenggong_tv).getVisibility() == View.VISIBLE
                && !text(a, R.id.shangwu_qiandao_chenggong_tv).isEmpty());
    }

    @Test
    public void outOfRangeSignTakesAReasonWithAPhotoFromTheNewLocation() throws Exception {
        // This position is roughly 0.2° of latitude and 0.45° of longitude away from the
        // kindergarten, which makes the sign screen open the reason screen checked below.
        locate(40.2, 116.8);
        HomeQiandaoActivity a = pressMorningSignIn();
        // next blocks until the sign screen has queued another activity, because that start
        // follows an asynchronous step.
        Intent toReason = next(a);
        assertEquals(HomeQdLiyouActivity.class.getName(), toReason.getComponent().getClassName());
        assertEquals("签到范围外", toReason.getStringExtra("liyou"));
        // The reason screen is built from the exact intent the sign screen sent, so it sees the
        // same extras.
        HomeQdLiyouActivity r = Robolectric.buildActivity(HomeQdLiyouActivity.class, toReason).setup().get();

        // the teacher walks to the kindergarten and re-locates: the new fix is what gets sent
        locate(39.9902, 116.3502);
        ((TextView) r.findViewById(R.id.dangqianweizhi_tv)).setText("?");
        // Re-locating here is what makes the submitted latitude the second position, not the
        // first; the assertion on "39.9902" depends on this.
        r.findViewById(R.id.shuaxin_iv).performClick();
        // The "?" written just above works as a sentinel: the wait ends only when the refresh
        // replaces it with new text.
        TestServer.waitFor(() -> !text(r, R.id.dangqianweizhi_tv).equals("?"));

        RecyclerView photos = r.findViewById(R.id.recyclerView);
        // Before any photo is chosen the list holds exactly one child, and clicking it opens the
        // picker.
        TestServer.waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();
        // getNextStartedActivity also removes the intent from the queue. It is kept so it can be
        // handed back as the request in receiveResult.
        Intent camera = shadowOf(r).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), camera.getComponent().getClassName());
        // A real 40×30 PNG is written so the picked item points at a file that can be read.
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        ArrayList<ImageItem> taken = new ArrayList<>();
        taken.add(item);
        // This returns the picked file the way the picker would, with its result code and the list
        // of items under EXTRA_RESULT_ITEMS.
        shadowOf(r).receiveResult(camera, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, taken));
        // The counter shows one picked photo out of the four the screen allows.
        assertEquals("1/4", text(r, R.id.tupianzhangshu_tv));

        ((EditText) r.findViewById(R.id.wenzishuoming_et)).setText("路上堵车");
        Thread.sleep(1001);// the re-locate and submit buttons share one double-click guard
        // On this screen, xueshengchengji_tv is the submit control.
        r.findViewById(R.id.xueshengchengji_tv).performClick();
        // Finishing is the signal that the submission round trip is over; only after it are the
        // stored row and result code read.
        TestServer.waitFor(r::isFinishing);
        // The same code 44 is passed back to the sign screen further down.
        assertEquals(44, shadowOf(r).getResultCode());
        JsonObject row = lastSign();
        assertEquals("路上堵车", Store.str(row, "reason"));
        assertEquals("39.9902", Store.str(row, "latitude"));
        // The photo name in the sign row must be a key of an image the stub server received.
        assertTrue(server.store.images.containsKey(Store.str(row, "addressimg")));

        // back on the sign screen the slot reloads as signed
        shadowOf(a).receiveResult(toReason, 44, null);
        // After taking the result, the sign screen reloads its slots. The slot reads "正常 " because
        // setUp moved every sign-in deadline to "23:59".
        waitSigned(a);
        assertTrue(text(a, R.id.shangwu_qiandao_chenggong_tv).startsWith("正常 "));
    }

    @Test
    public void signInRangeMarksTheSlotSignedAndShowsInTheMonthStatisticsAndTheDayDetail() throws Exception {
        // This position is within about 0.0001° of the kindergarten, so no reason screen opens and
        // the sign is stored directly.
        locate(39.9901, 116.3501);
        HomeQiandaoActivity a = pressMorningSignIn();
        waitSigned(a);
        assertTrue(text(a, R.id.shangwu_qiandao_chenggong_tv).startsWith("正常 "));
        // After the morning sign, the shangwu button hides and the xiawu button stays visible.
        assertEquals(View.GONE, a.findViewById(R.id.shangwu_qiandao_btn).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.xiawu_qiandao_btn).getVisibility());
        assertEquals("1", Store.str(lastSign(), "type"));
        assertEquals("39.9901", Store.str(lastSign(), "latitude"));
        LocalDate today = LocalDate.now();

        HomeQdKQTJActivity list = Robolectric.setupActivity(HomeQdKQTJActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        // Row 0 is the month header and the day rows follow it. Waiting for several rows makes
        // sure the list has filled before the header is read.
        TestServer.waitFor(() -> lv.getAdapter().getCount() >= 5);
        TextView header = lv.getAdapter().getView(0, null, lv).findViewById(R.id.riqi_tv);
        // %02d pads the month, so for example month 3 prints "03". The header counts this one sign
        // and no irregular ones.
        assertEquals(String.format("%d年%02d月  签到1天，异常0次", today.getYear(), today.getMonthValue()), header.getText().toString());
        // Position 1 is the first row under the header. The test expects it to be today.
        lv.performItemClick(null, 1, 0);
        Intent toDay = shadowOf(list).getNextStartedActivity();
        // The day travels under "tznsigninid" as LocalDate.toString prints it, in year-month-day
        // form.
        assertEquals(today.toString(), toDay.getStringExtra("tznsigninid"));
        assertTrue(toDay.getStringExtra("xingqi").startsWith("星期"));

        HomeQdDRXQActivity day = Robolectric.buildActivity(HomeQdDRXQActivity.class, toDay).setup().get();
        // The day-detail screen shows the same stored sign that the sign screen made.
        waitSigned(day);
        assertTrue(text(day, R.id.shangwu_qiandao_chenggong_tv).startsWith("正常 "));
        assertEquals("未签到", text(day, R.id.xiawu_qiandao_chenggong_tv));
        // a normal sign has no reason to open
        day.findViewById(R.id.shangwu_qiandao_ll).performClick();
        assertEquals(null, shadowOf(day).getNextStartedActivity());
    }

    @Test
    public void aStoredReasonShowsWithItsPhotosAndOpensTheTappedOne() throws Exception {
        // Seeded sign 90003 gets two photo names in one comma-separated field.
        server.store.find("signins", "tznsigninid", "90003").addProperty("addressimg", "a.png,b.png");
        Intent toDay = new Intent(app, HomeQdDRXQActivity.class).putExtra("tznsigninid", "2022-05-10").putExtra("xingqi", "星期二");
        HomeQdDRXQActivity day = Robolectric.buildActivity(HomeQdDRXQActivity.class, toDay).setup().get();
        // The prefix "迟到" shows that the seeded sign for that day has loaded.
        TestServer.waitFor(() -> text(day, R.id.shangwu_qiandao_chenggong_tv).startsWith("迟到"));
        day.findViewById(R.id.shangwu_qiandao_ll).performClick();
        Intent toReason = shadowOf(day).getNextStartedActivity();
        // The reason screen receives the sign's id, not the date.
        assertEquals("90003", toReason.getStringExtra("id"));

        HomeQdLiyouxianshiActivity r = Robolectric.buildActivity(HomeQdLiyouxianshiActivity.class, toReason).setup().get();
        GridView gv = r.findViewById(R.id.gv);
        // There are two grid cells because the comma-separated field is split into its two names.
        TestServer.waitFor(() -> gv.getAdapter().getCount() == 2);
        assertEquals("迟到", text(r, R.id.shibailiyou_tv));
        assertEquals("路上堵车", text(r, R.id.wenzishuoming_tv));
        // Tapping cell 1 sends index 1 together with the full list, so the viewer opens on "b.png"
        // while "a.png" stays reachable.
        gv.performItemClick(null, 1, 0);
        Intent viewer = shadowOf(r).getNextStartedActivity();
        assertEquals(PhotoGridViewViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("image_index", -1));
        assertArrayEquals(new String[]{"a.png", "b.png"}, viewer.getStringArrayExtra("image_urls"));
    }
}
