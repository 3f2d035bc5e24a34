package com.eltefen.yztz.tznjiaoshi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomePingliangXuanzeyuansuoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Evaluation flow (issue 9): kindergarten and class, make-up, roster and start, items and stop, rules, completion and results. */
@RunWith(RobolectricTestRunner.class)
public class EvalFlowTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login("zhanglin");
    }

    private static View row(Activity a, int listId, int i) {
        return ((ListView) a.findViewById(listId)).getChildAt(i);
    }

    private static void clickRow(Activity a, int listId, int i) throws Exception {
        TestServer.waitFor(() -> row(a, listId, i) != null);
        ListView lv = a.findViewById(listId);
        lv.performItemClick(lv.getChildAt(i), i, i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void chooserReturnsTheTappedKindergarten() throws Exception {
        HomePingliangXuanzeyuansuoActivity chooser = Robolectric.buildActivity(HomePingliangXuanzeyuansuoActivity.class).setup().get();
        clickRow(chooser, R.id.dangan_listView, 1);
        assertEquals("彩虹幼儿园", text(row(chooser, R.id.dangan_listView, 1), R.id.dangan_item_mingcheng_tv));
        assertEquals(22, shadowOf(chooser).getResultCode());
        assertEquals("302", shadowOf(chooser).getResultIntent().getStringExtra("school_id"));
    }
}
