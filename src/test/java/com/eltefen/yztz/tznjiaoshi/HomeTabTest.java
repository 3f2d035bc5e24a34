/*
 * Robolectric tests of the home tab of IndexActivity against a stub server that setUp starts and
 * logs in to as "zhanglin". The first test reads the notice list through its adapter, inserts a
 * newer notice into the server's store, fires the pull-to-refresh listener by hand, and then
 * checks the new order and the id that a tap on a notice passes on. The second test taps each
 * header tile in a freshly built activity and checks which activity is started. For two of the
 * tiles it also checks the "isbuping" value that the tap wrote.
 */
package com.eltefen.yztz.tznjiaoshi;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.activity.IndexActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeBaifangjiluActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeGonggaoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeGonggaoListActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeHuodongshenqingActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeJifenActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeKechengActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeRichengActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.HomeXinwenActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.banjixiangce.HomeBjxcAvtivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomePingliangBanjiAcitity;
import com.eltefen.yztz.tznjiaoshi.activity.home.pingliang.HomepingliangXuanzeyuansuoBpActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.qiandao.HomeQiandaoActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.ribao.HomeBaogaoActivity;
import com.eltefen.yztz.tznjiaoshi.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The returned server is kept so the tests can read its call counts and edit its store
        // directly.
        server = TestServer.start();
        TestServer.login("zhanglin");
    }

    @Test
    public void showsTheLatestNoticesRefreshesOnPullAndANoticeOpensItsPage() throws Exception {
        IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ListView list = a.findViewById(R.id.home_listView);
        // The adapter appears only after the asynchronous load has answered, so the test polls for
        // it instead of asserting right after setup.
        TestServer.waitFor(() -> list.getAdapter() != null);
        // Five positions in all: position 0 is the header, positions 1 to 3 are the notices, and
        // position 4 is the footer, so row(list, 1) is the newest notice.
        assertEquals(1 + 3 + 1, list.getAdapter().getCount());//header, the three latest, footer
        assertEquals("体测报告已可查看", row(list, 1));
        assertEquals("新教师岗前培训", row(list, 2));

        // The copy of notice 7001 gives the new row every field the list reads, and deepCopy
        // leaves the stored 7001 unchanged when its id, time and subheading are overwritten.
        JsonObject notice = server.store.find("notices", "announcement_id", "7001").deepCopy();
        notice.addProperty("announcement_id", "7010");
        notice.addProperty("time", "2022-03-10 09:00");
        notice.addProperty("subheading", "四月体测提前一周");
        server.store.insert("notices", notice);
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh_layout);
        // Turning the spinner on first lets the assertion on isRefreshing below prove the refresh
        // handler turned it off again.
        swipe.setRefreshing(true);
        // The drag gesture is skipped: the listener is read from the layout's private "mListener"
        // field and called directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The inserted notice now heads the list, which pushes the former row 1 down to row 2.
        TestServer.waitFor(() -> "四月体测提前一周".equals(row(list, 1)));
        assertEquals("体测报告已可查看", row(list, 2));
        assertFalse(swipe.isRefreshing());

        // Because the header holds position 0, position 2 after the refresh is the former newest
        // notice, and the intent shows its id is 7009.
        list.performItemClick(null, 2, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeGonggaoListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7009", open.getStringExtra("announcement_id"));
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        // Each row holds the tile's view id, the activity its tap must start, and the expected
        // "isbuping" value, or null when that value isn't checked.
        Object[][] tiles = {
                {R.id.pingliang_ll, HomePingliangBanjiAcitity.class, "1"},
                {R.id.fragment_home_header_08, HomepingliangXuanzeyuansuoBpActivity.class, "2"},
                {R.id.baogao_ll, HomeBaogaoActivity.class, null},
                {R.id.richeng_ll, HomeRichengActivity.class, null},
                {R.id.qiandao_ll, HomeQiandaoActivity.class, null},
                {R.id.fragment_home_header_01, HomeBaifangjiluActivity.class, null},
                {R.id.fragment_home_header_02, HomeGonggaoActivity.class, null},
                {R.id.fragment_home_header_03, HomeKechengActivity.class, null},
                {R.id.fragment_home_header_04, HomeXinwenActivity.class, null},
                {R.id.fragment_home_header_05, HomeHuodongshenqingActivity.class, null},
                {R.id.fragment_home_header_06, HomeBjxcAvtivity.class, null},
                {R.id.fragment_home_header_07, HomeJifenActivity.class, null}};
        for (Object[] tile : tiles) {
            //a fresh app each time: the tiles share one listener that ignores a second tap within a second
            IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
            // Resetting "isbuping" to "0" before every tap makes the check below see what this tap
            // wrote rather than a value left by the previous one.
            SPUtils.put(a, "isbuping", "0");
            a.findViewById((Integer) tile[0]).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            if (tile[2] != null) assertEquals(tile[2], SPUtils.get(RuntimeEnvironment.getApplication(), "isbuping", ""));
        }
    }

    /**
     * The row is built with getView and no recycled view, so it can be read whether or not the
     * list has laid that position out.
     */
    private static String row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.fragment_home_item_neirong_tv)).getText().toString();
    }
}
