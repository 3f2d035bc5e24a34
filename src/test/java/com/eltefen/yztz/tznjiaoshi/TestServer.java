package com.eltefen.yztz.tznjiaoshi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.bean.model.DengluNetBean;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.eltefen.yztz.tznjiaoshi.utils.TimeUtils;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: one server stand-in per JVM, reset to its seed for each test, reached through the proxy setting. */
public final class TestServer {
    private static StubServer server;

    private TestServer() { }

    /** Starts the stand-in once, points the JVM's proxy setting at it and gives it a fresh copy of the seed. */
    public static synchronized StubServer start() throws Exception {
        if (server == null) {
            server = new StubServer(Store.load());
            int port = server.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        } else {
            server.store = Store.load();
        }
        return server;
    }

    /** Runs the main looper, its clock keeping pace with real time, until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            Thread.sleep(20);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The intent of the next activity that a started, once a reply has started one. */
    static Intent next(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Starts the activity that from started last, as the system would, checked to be of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Hands the finished child's result to from, as the system would. */
    static void back(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Logs the seed's teacher in through the stand-in's login (messageId 100) and stores the
     * preferences as the login screen does, so a test can open any screen as that teacher.
     */
    public static void login(String userName) throws Exception {
        String password = stubserver.Store.str(server.store.find("teachers", "user_name", userName), "password");
        FormBody form = new FormBody.Builder().add("equip", "1").add("identity", "tznteacher").add("messageId", "100")
                .add("user_name", userName).add("password", password).build();
        Request request = new Request.Builder().url("http://203.0.113.10:80/ywtzn/httpHandle").post(form).build();
        String json = new OkHttpClient().newCall(request).execute().body().string();
        DengluNetBean.Data d = new Gson().fromJson(json, DengluNetBean.class).getData();
        Context c = RuntimeEnvironment.getApplication();
        SPUtils.put(c, "isfirst", "1");
        SPUtils.put(c, "dealer_id", "" + d.getDealer_id());
        SPUtils.put(c, "email", "" + d.getEmail());
        SPUtils.put(c, "dealer_name", "" + d.getDealer_name());
        SPUtils.put(c, "address", "" + d.getAddress());
        SPUtils.put(c, "img", "" + d.getImg());
        SPUtils.put(c, "job_num", "" + d.getJob_num());
        SPUtils.put(c, "zhenshixingming", "" + d.getTznteacher_name());
        SPUtils.put(c, "phone", "" + d.getPhone());
        SPUtils.put(c, "sex", "" + d.getSex());
        SPUtils.put(c, "tznteacher_id", "" + d.getTznteacher_id());
        SPUtils.put(c, "user_id", "" + d.getUser_id());
        SPUtils.put(c, "dengluming", userName);
        SPUtils.put(c, "password", password);
        SPUtils.put(c, "shijian", TimeUtils.getTimeDq());
    }
}
