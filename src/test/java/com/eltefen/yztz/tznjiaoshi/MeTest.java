/*
 * Robolectric tests of the "me" screens: profile and avatar upload, the me tab, logout, the
 * evaluation history calendar and its report, editing the phone, changing the password and logging
 * in again, notification switches, clearing the cache, feedback, and the version check. setUp
 * starts the stub server, logs in as "zhanglin", and grants phone-state permission. Results are
 * checked on screen, in the server's store, and in preferences read through SPUtils. teacher()
 * looks the teacher's row up again on every call, so polling sees server-side updates. Taps on the
 * same screen are often spaced just over a second apart.
 */
package com.eltefen.yztz.tznjiaoshi;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.activity.IndexActivity;
import com.eltefen.yztz.tznjiaoshi.activity.LoginActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MeGerenzhongxinActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MeGuanyuwomenActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MePinglianglishiActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MePinglianglishiBaogaoYuansuoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MeSettingActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MeSettingTZActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MeXiugaigerenziliaoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MeXiugaimimaActivity;
import com.eltefen.yztz.tznjiaoshi.activity.me.MeYijianfankuiActivity;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

import stubserver.Store;
import stubserver.StubServer;

import static com.eltefen.yztz.tznjiaoshi.TestServer.text;
import static com.eltefen.yztz.tznjiaoshi.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login("zhanglin");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The lookup is repeated on each call instead of being cached, so the waits below see fields
     * the server changes later.
     */
    private JsonObject teacher() {
        return server.store.find("teachers", "user_name", "zhanglin");
    }

    @Test
    public void profileShowsStoredValuesAndPickedAvatarIsUploadedAndSaved() throws Exception {
        // External storage is marked mounted before the profile is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MeGerenzhongxinActivity a = Robolectric.setupActivity(MeGerenzhongxinActivity.class);
        assertEquals("张琳", text(a, R.id.xingming_tv));
        assertEquals("13800000001", text(a, R.id.lianxifangshi_tv));
        assertEquals("北京体智能", text(a, R.id.gongsi_tv));

        // Tapping the avatar opens a popup; the test pauses over a second before tapping its photo
        // item.
        a.findViewById(R.id.touxiang_ll).performClick();
        Thread.sleep(1001);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 100×100 PNG is written under Download so that the URI returned by the pick points at a
        // real file.
        File picked = new File(Environment.getExternalStorageDirectory(), "Download/picked.png");
        picked.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked image leads to a crop request, and the crop result delivers the bitmap in the
        // "data" extra.
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));

        // Upload and save happen asynchronously: the test waits until the teacher's img is set,
        // then checks that the same key is in the server's image store and in preferences under
        // "img".
        TestServer.waitFor(() -> !Store.str(teacher(), "img").isEmpty());
        String img = Store.str(teacher(), "img");
        assertTrue(server.store.images.containsKey(img));
        TestServer.waitFor(() -> img.equals(SPUtils.get(app, "img", "")));

        // a photo taken with the camera goes to the cropper too
        Thread.sleep(1001);
        a.findViewById(R.id.touxiang_ll).performClick();
        Thread.sleep(1001);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        // The camera returns no intent, and the crop is then started on the file URI that was
        // handed to the camera as EXTRA_OUTPUT.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void meTabShowsTheTeacherAndOpensTheProfile() throws Exception {
        IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
        index.findViewById(R.id.index_wode_tv).performClick();
        // The me tab's views exist only after the switch, so the test waits for them before
        // reading or tapping.
        TestServer.waitFor(() -> index.findViewById(R.id.mingcheng_tv) != null);
        assertEquals("张琳", text(index, R.id.mingcheng_tv));
        index.findViewById(R.id.touxiang_ll).performClick();
        assertEquals(MeGerenzhongxinActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutFromTheMeTabEndsTheStoredLogin() throws Exception {
        IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
        index.findViewById(R.id.index_wode_tv).performClick();
        TestServer.waitFor(() -> index.findViewById(R.id.tuichudenglu_btn) != null);
        index.findViewById(R.id.tuichudenglu_btn).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(index::isFinishing);
        assertEquals("0", SPUtils.get(app, "shijian", ""));
    }

    @Test
    public void historyMarksReportDaysAndOpensTheDaysKindergartenReport() throws Exception {
        MePinglianglishiActivity a = Robolectric.setupActivity(MePinglianglishiActivity.class);
        MaterialCalendarView calendar = a.findViewById(R.id.calendarView);
        // The calendar jumps without animation to month index 0 of the year the reports belong to,
        // and later shows that month as 01.
        calendar.setCurrentDate(CalendarDay.from(2022, 0, 1), false);
        // a pull to refresh while no day is taken (today lies past the calendar's end)
        TestServer.waitFor(() -> !ReflectionHelpers.<Set<?>>getField(a, "fad").isEmpty());
        a.onRefresh();
        // the day is taken once the year's report days have arrived
        TestServer.waitFor(() -> {
            View day = findDay(calendar, "14");
            if (day != null) day.performClick();
            return "01月14日".equals(text(a, R.id.riqi_tv));
        });
        ListView list = a.findViewById(R.id.pinglianglishi_listView);
        // The 14th has two results, not counting the footer, and row 0 passes the term string to
        // the report as "date".
        TestServer.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        list.performItemClick(null, 0, 0);
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals("2021-2022学年第一学期", report.getStringExtra("date"));

        MePinglianglishiBaogaoYuansuoActivity r = Robolectric.buildActivity(MePinglianglishiBaogaoYuansuoActivity.class, report).setup().get();
        assertEquals("阳光幼儿园", text(r, R.id.youeryuanmingcheng_tv));
        assertEquals("本次测评率：95%", text(r, R.id.pingliangjieguo_tv));
        TestServer.waitFor(() -> r.findViewById(R.id.wb) != null);
        // The report page URL ends with user 1001, school 301, and the term passed in.
        assertTrue(shadowOf((WebView) r.findViewById(R.id.wb)).getLastLoadedUrl().endsWith("my_evaluationResult.html?userid=1001&schoolid=301&term=2021-2022学年第一学期"));

        // The 15th has no results, so the label switches to the no-result text and the list
        // empties.
        findDay(calendar, "15").performClick();
        assertEquals(app.getString(R.string.dangqianriqiwupingliangjieguo), text(a, R.id.riqi_tv));
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    /** The day of the shown month with this number (the calendar's day cells are CheckedTextViews in its pager's shown page). */
    private static View findDay(View v, String day) {
        // Only enabled CheckedTextViews whose text equals the day number match, so disabled cells
        // showing the same number are skipped.
        if (v instanceof CheckedTextView && v.isEnabled() && day.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                // Inside a ViewPager, only the child whose left edge equals the pager's scroll
                // offset (the page on screen) is searched, so neighbouring months with the same
                // day numbers are ignored.
                View f = v instanceof ViewPager && c.getLeft() != v.getScrollX() ? null : findDay(c, day);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void editedPhoneIsSentStoredAndShownByTheProfile() throws Exception {
        // The controller is kept so the profile can later be taken through a stop and restart in
        // order to re-show it.
        ActivityController<MeGerenzhongxinActivity> profile = Robolectric.buildActivity(MeGerenzhongxinActivity.class).setup();
        profile.get().findViewById(R.id.lianxifangshi_ll).performClick();
        Intent edit = shadowOf(profile.get()).getNextStartedActivity();
        // The phone row opens the edit screen with type 1.
        assertEquals(1, edit.getIntExtra("type", 0));
        MeXiugaigerenziliaoActivity e = Robolectric.buildActivity(MeXiugaigerenziliaoActivity.class, edit).setup().get();
        assertEquals(app.getString(R.string.lianxifangshi), text(e, R.id.title));
        // Submitting the empty field is refused with a toast and the screen stays open.
        e.findViewById(R.id.xueshengchengji_tv).performClick();
        assertEquals(app.getString(R.string.bunengweikongqingzhengqueshuru), ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());

        ((EditText) e.findViewById(R.id.shuzi_et)).setText("13911112222");
        Thread.sleep(1001);
        e.findViewById(R.id.xueshengchengji_tv).performClick();
        TestServer.waitFor(e::isFinishing);
        assertEquals("13911112222", Store.str(teacher(), "phone"));
        assertEquals("13911112222", SPUtils.get(app, "phone", ""));
        // After the lifecycle is cycled, the profile shows the new phone, so it reloads its values
        // on the way back.
        profile.pause().stop().restart().start().resume();
        assertEquals("13911112222", text(profile.get(), R.id.lianxifangshi_tv));
    }

    /**
     * The helper fills the old, new and confirm fields and submits; the callers check toasts and
     * started activities on the returned activity.
     */
    private MeXiugaimimaActivity changePassword(String old, String news, String confirm) {
        MeXiugaimimaActivity a = Robolectric.setupActivity(MeXiugaimimaActivity.class);
        ((EditText) a.findViewById(R.id.yuanmima_et)).setText(old);
        ((EditText) a.findViewById(R.id.diyicimima_et)).setText(news);
        ((EditText) a.findViewById(R.id.querenmima_et)).setText(confirm);
        a.findViewById(R.id.xiugaimima_btn).performClick();
        return a;
    }

    private LoginActivity login(String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.yonghuming_et)).setText("zhanglin");
        ((EditText) login.findViewById(R.id.mima_et)).setText(password);
        login.findViewById(R.id.denglu_btn).performClick();
        return login;
    }

    @Test
    public void changedPasswordLogsInAndOldOneIsRefused() throws Exception {
        // When the confirmation differs, the screen shows a toast and clears the first
        // new-password field.
        MeXiugaimimaActivity a = changePassword("123456", "abc789", "abc780");
        assertEquals(app.getString(R.string.liancimimashurubuyizhi), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.diyicimima_et));
        a = changePassword("123456", "abc789 ", "abc789");
        assertEquals("a trailing space in one field is no match either", "", text(a, R.id.diyicimima_et));

        // A wrong old password gets the server's error toast and starts no activity.
        a = changePassword("000000", "abc789", "abc789");
        TestServer.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());

        // A successful change opens LoginActivity and clears the stored password: get returns ""
        // instead of the default "x", so the key is present but empty.
        a = changePassword("123456", "abc789", "abc789");
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(app.getString(R.string.xiugaichenggong), ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.get(app, "password", "x"));

        // After the change, the server refuses the old password and the new one opens
        // IndexActivity.
        LoginActivity old = login("123456");
        TestServer.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(old).getNextStartedActivity());
        assertEquals(IndexActivity.class.getName(), next(login("abc789")).getComponent().getClassName());
    }

    @Test
    public void notificationSwitchesReachThePushAgentAndReadBack() throws Exception {
        PushAgent push = PushAgent.getInstance(app);
        MeSettingTZActivity a = Robolectric.setupActivity(MeSettingTZActivity.class);
        // The first taps on sb and zd_sb disable push, set vibrate mode 2 and store "tz" as "1".
        a.findViewById(R.id.sb).performClick();
        a.findViewById(R.id.zd_sb).performClick();
        assertFalse(push.isEnabled());
        assertEquals(2, push.getNotificationPlayVibrate());
        assertEquals("1", SPUtils.get(app, "tz", ""));

        // A new screen reads the switches back: sb and zd_sb checked and sy_sb unchecked, so a
        // checked sb goes with push off, and unchecking it turns push on again.
        a = Robolectric.setupActivity(MeSettingTZActivity.class);
        assertTrue(((android.widget.CheckBox) a.findViewById(R.id.sb)).isChecked());
        assertTrue(((android.widget.CheckBox) a.findViewById(R.id.zd_sb)).isChecked());
        assertFalse(((android.widget.CheckBox) a.findViewById(R.id.sy_sb)).isChecked());
        a.findViewById(R.id.sb).performClick();
        assertTrue(push.isEnabled());
    }

    @Test
    public void settingsShowAndClearTheCache() throws Exception {
        // 3 × 1024 bytes in the cache directory shows as "3.00KB".
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "cached.bin"))) {
            out.write(new byte[3 * 1024]);
        }
        MeSettingActivity a = Robolectric.setupActivity(MeSettingActivity.class);
        TestServer.waitFor(() -> "3.00KB".equals(text(a, R.id.qingchu_tv)));
        a.findViewById(R.id.qingchu_ll).performClick();
        TestServer.waitFor(() -> "清除成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After clearing, the label reads "0kB" in a different format, and the cache directory is
        // empty.
        assertEquals("0kB", text(a, R.id.qingchu_tv));
        assertEquals(0, app.getCacheDir().listFiles().length);
        Thread.sleep(1001);
        // A second clear, a second later, finds nothing and shows the already-clean toast.
        a.findViewById(R.id.qingchu_ll).performClick();
        assertEquals("缓存很干净，无需清理！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsRequiredThenStored() throws Exception {
        MeYijianfankuiActivity a = Robolectric.setupActivity(MeYijianfankuiActivity.class);
        ((EditText) a.findViewById(R.id.yijian_et)).setText("   ");
        a.findViewById(R.id.tijiao_btn).performClick();
        assertEquals(app.getString(R.string.tijiaoyijianbunengweikong), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.yijian_et)).setText("希望增加班级对比");
        ((EditText) a.findViewById(R.id.lianxidianhua_et)).setText("13800000001");
        Thread.sleep(1001);
        a.findViewById(R.id.tijiao_btn).performClick();
        TestServer.waitFor(a::isFinishing);
        // The stored feedback row holds the content, the contact number, and the logged-in user's
        // id, 1001.
        JsonObject f = server.store.table("feedback").get(0);
        assertEquals("希望增加班级对比", Store.str(f, "content"));
        assertEquals("13800000001", Store.str(f, "contact"));
        assertEquals("1001", Store.str(f, "user_id"));
    }

    @Test
    public void aboutChecksVersionAndRefusesAPackageNotSignedAsTheApp() throws Exception {
        MeGuanyuwomenActivity a = Robolectric.setupActivity(MeGuanyuwomenActivity.class);
        // At first the server has no newer version, so the label shows the latest-version text
        // together with a toast.
        TestServer.waitFor(() -> app.getString(R.string.zuixinbanben).equals(text(a, R.id.me_setting_num)));
        assertEquals(app.getString(R.string.dangqianweizuixinbanben), ShadowToast.getTextOfLatestToast());

        // A newer version, code "2" and not an emergency, is inserted so that the next check
        // offers an update.
        JsonObject v = new JsonObject();
        v.addProperty("code", "2");
        v.addProperty("isemergency", "0");
        v.addProperty("content", "新功能");
        v.addProperty("downloadurl", "http://203.0.113.10/ywtznapk/tznjiaoshi-2.apk");
        server.store.insert("versions", v);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.sleep(1001);
        a.findViewById(R.id.me_setting_banbengengxin).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals(app.getString(R.string.faxianxinbanben), text(a, R.id.me_setting_num));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> app.getString(R.string.anzhuangyichang).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "chuangshihui.apk").exists());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
