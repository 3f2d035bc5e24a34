/*
 * Tests the app's entry screens under Robolectric against a stub server. It covers splash routing
 * through the guide, the forced version update and automatic login, then the login form's checks
 * and the profile it stores, then password reset by code, and finally the main tabs with double
 * back to exit. Each test opens activities directly and drives them with clicks or key events. It
 * then checks the started intents, toasts, dialogs and SPUtils values the app leaves behind. setUp
 * logs no one in, so a test that needs a user calls TestServer.login itself.
 */
package com.eltefen.yztz.tznjiaoshi;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;

import com.eltefen.yztz.tznjiaoshi.activity.GuideActivity;
import com.eltefen.yztz.tznjiaoshi.activity.IndexActivity;
import com.eltefen.yztz.tznjiaoshi.activity.LoginActivity;
import com.eltefen.yztz.tznjiaoshi.activity.SplashActivity;
import com.eltefen.yztz.tznjiaoshi.activity.WangjimimaActivity;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.TimeUtils;
import com.google.gson.JsonObject;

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

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * A fresh stub server for each test. calls(key) counts the requests it received under a key,
     * which proves whether a request was sent.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // All runtime permissions the entry flows might ask for are granted before any screen
        // opens, so no prompt blocks a test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Intent next(android.app.Activity a) throws Exception {
        // Peeking leaves the intent queued, so the wait can poll without consuming it. The get
        // then removes it, so a later call only sees newer starts.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String cls(Intent i) {
        // An implicit intent has no component, so this throws NullPointerException for one.
        return i.getComponent().getClassName();
    }

    @Test
    public void firstStartChecksVersionThenGuideThenLogin() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // With empty preferences at the start of a test, the splash routes to the guide and not to
        // login.
        assertEquals(GuideActivity.class.getName(), cls(next(splash)));
        // Exactly one request under "1740" has reached the server by the time the guide opens.
        assertEquals(1, server.calls("1740"));

        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        guide.findViewById(R.id.guide_jinru_btn).performClick();
        assertEquals(LoginActivity.class.getName(), cls(shadowOf(guide).getNextStartedActivity()));
        // the guide is shown once: the next start goes to the login screen
        splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), cls(next(splash)));
    }

    @Test
    public void storedRecentLoginLogsInAutomatically() throws Exception {
        TestServer.login("zhanglin");
        // Stores a login time far in the past while the login data itself is kept.
        SPUtils.put(app, "shijian", "2000-01-01 00:00:00");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertNull(next(splash).getStringExtra("type"));// a login older than 31 days is typed again

        // The current time keeps the login recent. Clearing user_id shows that the splash logs in
        // again and writes the id back, as checked below.
        SPUtils.put(app, "shijian", TimeUtils.getTimeDq());
        SPUtils.put(app, "user_id", "");
        splash = Robolectric.setupActivity(SplashActivity.class);
        Intent i = next(splash);
        assertEquals(LoginActivity.class.getName(), cls(i));
        // The "denglu" extra makes the login screen pass straight through to the index, with no
        // click, as the next lines show.
        assertEquals("denglu", i.getStringExtra("type"));
        assertEquals("1001", SPUtils.get(app, "user_id", ""));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        assertEquals(IndexActivity.class.getName(), cls(shadowOf(login).getNextStartedActivity()));
    }

    @Test
    public void newerVersionIsOfferedAndItsPackageRefusedBySignatureCheck() throws Exception {
        JsonObject v = new JsonObject();
        // A version row with code "2" and isemergency "1" is newer than the installed one. The
        // dialog checked below then hides its negative button.
        v.addProperty("code", "2");
        v.addProperty("isemergency", "1");
        v.addProperty("content", "修复问题%提升速度");
        v.addProperty("downloadurl", "http://203.0.113.10/ywtznapk/tznjiaoshi-2.apk");
        server.store.insert("versions", v);
        // The download only goes ahead once external storage reports as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        android.support.v7.app.AlertDialog update = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // forced update: no "later" button
        assertEquals(android.view.View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Accepting starts the download of the package the stub store serves.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The install-failure toast is the last step of the flow, so the checks after it see the
        // finished download.
        TestServer.waitFor(() -> app.getString(R.string.anzhuangyichang).equals(ShadowToast.getTextOfLatestToast()));
        // Once the new dialog appears, the progress dialog is no longer the latest one, so it is
        // searched among all the dialogs shown.
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
        int size = server.store.apks.get("/ywtznapk/tznjiaoshi-2.apk").length;
        // Max and progress both equal the package size in bytes, which shows the whole file was
        // counted as received.
        assertEquals(size, pd.getMax());
        assertEquals(size, pd.getProgress());
        // the refused package closes the progress and offers the update again
        assertFalse(pd.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog().isShowing());
        // The refused package file is not left behind on external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "chuangshihui.apk").exists());
        // The splash starts no other screen while the update is still pending.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private LoginActivity typeLogin(String name, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.yonghuming_et)).setText(name);
        ((EditText) login.findViewById(R.id.mima_et)).setText(password);
        login.findViewById(R.id.denglu_btn).performClick();
        return login;
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenStoresProfile() throws Exception {
        // A baseline count of "100" requests, so the empty-field case can prove that no request
        // went out.
        int calls = server.calls("100");
        typeLogin("zhanglin", "");
        assertEquals(app.getString(R.string.zhanghaomimabunengweikong), ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls("100"));

        LoginActivity login = typeLogin("zhanglin", "000000");
        // The toast for the wrong password carries the server's message, and the screen stays
        // where it is.
        TestServer.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // The vibrate setting is stored before login so the check at the end can prove the profile
        // write keeps it.
        SPUtils.put(app, "zd", "1");
        login = typeLogin("zhanglin", "123456");
        assertEquals(IndexActivity.class.getName(), cls(next(login)));
        assertEquals("1001", SPUtils.get(app, "user_id", ""));
        assertEquals("张琳", SPUtils.get(app, "zhenshixingming", ""));
        assertEquals("zhanglin", SPUtils.get(app, "dengluming", ""));
        // the vibrate setting survives the login
        assertEquals("1", SPUtils.get(app, "zd", ""));
    }

    @Test
    public void forgotPasswordSendsCodeResetsAndNewPasswordLogsIn() throws Exception {
        WangjimimaActivity w = Robolectric.setupActivity(WangjimimaActivity.class);
        ((EditText) w.findViewById(R.id.shoujihao_et)).setText("12345");
        // "12345" is refused locally with a toast before any code is requested.
        w.findViewById(R.id.huoquyanzhengma_btn).performClick();
        assertEquals(app.getString(R.string.shoujihaomageshibuzhengque), ShadowToast.getTextOfLatestToast());

        w = Robolectric.setupActivity(WangjimimaActivity.class);
        ((EditText) w.findViewById(R.id.shoujihao_et)).setText("13800000001");
        w.findViewById(R.id.huoquyanzhengma_btn).performClick();
        WangjimimaActivity sent = w;
        // The wait ends when the screen's private isSend flag, read by reflection, becomes true.
        TestServer.waitFor(() -> ReflectionHelpers.<Boolean>getField(sent, "isSend"));
        // The code is read straight from the first row of the stub server's reset_codes table.
        String code = server.store.table("reset_codes").get(0).get("code").getAsString();
        ((EditText) w.findViewById(R.id.yanzhengma_et)).setText(code);
        ((EditText) w.findViewById(R.id.diyicimima_et)).setText("abc789");
        ((EditText) w.findViewById(R.id.querenmima_et)).setText("abc789");
        // This puts more than a second between the code press and the reset press.
        Thread.sleep(1001);
        w.findViewById(R.id.zhaohui_btn).performClick();
        // A successful reset finishes the screen. The toast is checked afterwards.
        TestServer.waitFor(w::isFinishing);
        assertEquals(app.getString(R.string.mimayizhaohuichenggong), ShadowToast.getTextOfLatestToast());

        // Logging in with the new password proves the server replaced the old one.
        LoginActivity login = typeLogin("zhanglin", "abc789");
        assertEquals(IndexActivity.class.getName(), cls(next(login)));
    }

    @Test
    public void mainTabsAndBackTwiceExitsThroughLogin() throws Exception {
        TestServer.login("zhanglin");
        IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
        // Switching tabs moves the selected state from shouye to wode.
        index.findViewById(R.id.index_wode_tv).performClick();
        assertTrue(index.findViewById(R.id.index_wode_tv).isSelected());
        assertFalse(index.findViewById(R.id.index_shouye_tv).isSelected());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast and leaves the screen open.
        index.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.zaianyicituichuyingyong), ShadowToast.getTextOfLatestToast());
        assertFalse(index.isFinishing());
        // A second press right after the first finishes the index and starts the login screen.
        index.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(index.isFinishing());
        Intent toLogin = shadowOf(index).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), cls(toLogin));

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Delivering that exit intent to a running login screen makes it finish as well.
        login.newIntent(toLogin);
        assertTrue(login.get().isFinishing());
    }
}
