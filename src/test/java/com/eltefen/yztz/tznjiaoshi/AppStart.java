/*
 * Walks the app from its launcher activity one screen at a time. Each loop turn builds the
 * activity named by the intent the previous screen started, answers any permission request as
 * granted, records the screen, acts on it by type, then waits for its next start. The loop ends on
 * IndexActivity once its three tabs are recorded. The counter n is the only state that the loop
 * and show() share, and it numbers the screenshots in visit order.
 */
package com.eltefen.yztz.tznjiaoshi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.activity.GuideActivity;
import com.eltefen.yztz.tznjiaoshi.activity.IndexActivity;
import com.eltefen.yztz.tznjiaoshi.activity.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): starts the server stand-in, launches the manifest's launcher activity,
 * grants the permissions it asks for, goes through the guide, logs in as the seed's first teacher
 * by typing into the login screen, and for each screen reached prints the activity and its texts
 * and saves target/screens/<n>-<Activity>.png.
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Incremented before each save, so the first file is numbered 1.
     */
    private int n = 0;

    @Test
    public void start() throws Exception {
        StubServer server = TestServer.start();
        // The first teacher row of the seed supplies the user name and password typed at login.
        JsonObject teacher = server.store.table("teachers").get(0);
        new File("target/screens").mkdirs();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The manifest's launcher intent starts the walk.
        Intent intent = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            // The class comes from the intent's component name; asSubclass fails fast if it is not
            // an Activity.
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Set when the activity asked for permissions during setup.
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            if (asked != null) {
                while (shadowOf(a).getNextStartedActivity() != null) ;//the request for the permission screen
                // Grants the permissions in the application, then calls the callback with
                // PERMISSION_GRANTED for each, as the system does after the user accepts.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            settle();
            show(a);
            if (a instanceof GuideActivity) {
                // The guide's button leads on to the next screen.
                a.findViewById(R.id.guide_jinru_btn).performClick();
            } else if (a instanceof LoginActivity && shadowOf(a).peekNextStartedActivity() == null) {
                ((EditText) a.findViewById(R.id.yonghuming_et)).setText(teacher.get("user_name").getAsString());
                ((EditText) a.findViewById(R.id.mima_et)).setText(teacher.get("password").getAsString());
                // Credentials are typed only when the login screen has not already started another
                // screen by itself; otherwise the loop follows that start.
                a.findViewById(R.id.denglu_btn).performClick();
            } else if (a instanceof IndexActivity) {
                // Each tab of the main screen is clicked and recorded in turn, and then the walk
                // stops.
                for (int tab : new int[]{R.id.index_tongxunlu_tv, R.id.index_dangan_tv, R.id.index_wode_tv}) {
                    a.findViewById(tab).performClick();
                    settle();
                    show(a);
                }
                break;
            }
            // peek waits without consuming the start; get then takes the intent for the next turn.
            TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            intent = shadowOf(a).getNextStartedActivity();
        }
    }

    /** lets the replies come in */
    private static void settle() throws InterruptedException {
        // Polls TestServer.waitFor until 1.5 s of wall time have passed.
        long end = System.currentTimeMillis() + 1500;
        TestServer.waitFor(() -> System.currentTimeMillis() > end);
    }

    private void show(Activity a) throws Exception {
        n++;
        String name = a.getClass().getSimpleName();
        View root = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("[" + n + "] " + name + ": " + String.join(" | ", texts));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing yields real pixels because the class runs in native graphics mode.
        root.draw(new Canvas(bitmap));
        // With n = 5 and LoginActivity, the file is target/screens/5-LoginActivity.png.
        try (FileOutputStream out = new FileOutputStream("target/screens/" + n + "-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View v, List<String> texts) {
        // An invisible or gone view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // A blank text falls back to the hint, so empty input fields still list their prompt.
            if (t.toString().trim().isEmpty()) t = ((TextView) v).getHint();
            // Texts are trimmed and blanks dropped, in depth-first order as the views nest.
            if (t != null && !t.toString().trim().isEmpty()) texts.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
