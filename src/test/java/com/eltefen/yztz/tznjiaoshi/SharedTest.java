/*
 * Checks, under Robolectric, two shared pieces the screens rely on. The first is that
 * LoadMoreListView asks for more rows only when its last row is on screen, no load is running and
 * more rows remain, with the footer text following each state. The second is that the greenDAO
 * score tables are keyed by id, can be filtered by class and by a measured flag, and that
 * GreenDaoDelet.Delete of one class empties that class from TznStudentSg while TznStudentZwtqq
 * keeps its rows.
 */
package com.eltefen.yztz.tznjiaoshi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.dao.DaoSession;
import com.eltefen.yztz.tznjiaoshi.dao.TznStudentSgDao;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentSg;
import com.eltefen.yztz.tznjiaoshi.db.TznStudentZwtqq;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoDelet;
import com.eltefen.yztz.tznjiaoshi.utils.GreenDaoUtils;
import com.eltefen.yztz.tznjiaoshi.view.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rules of the shared classes that the parts' jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedTest {

    /** A list of n rows laid out in a shown activity; loads counts the loadMore calls. */
    private LoadMoreListView list(int n, int[] loads) {
        // The adapter and listener are set before start, resume and visible. Making the activity
        // visible lays the list out, which onScrollStateChanged needs in order to tell whether the
        // last row is shown.
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).create();
        LoadMoreListView lv = new LoadMoreListView(c.get(), null);
        c.get().setContentView(lv);
        lv.setAdapter(new ArrayAdapter<>(c.get(), android.R.layout.simple_list_item_1, new ArrayList<>(Collections.nCopies(n, "row"))));
        lv.setLoadMoreListen(() -> loads[0]++);
        c.start().resume().visible();
        return lv;
    }

    @Test
    public void loadMoreListViewLoadsOnceAtTheEndWhileThereIsMore() {
        int[] loads = {0};
        LoadMoreListView lv = list(3, loads);
        TextView footer = lv.findViewById(R.id.footer_tv);
        // With 3 rows the whole list fits on screen, so an idle scroll state counts as reaching
        // the end: one load starts and the footer shows the loading text.
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        assertEquals("正在加载…", footer.getText().toString());
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("no second load while one is running", 1, loads[0]);
        // onLoadComplete ends the running load, but noMore then blocks further loads, so the next
        // idle event leaves the count at 1 and the footer switches to the no-more text.
        lv.onLoadComplete();
        lv.noMore();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        assertEquals("没有更多了", footer.getText().toString());
        // haseMore lifts the block, so the following idle event starts a second load.
        lv.haseMore();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);

        int[] longLoads = {0};
        // A fresh list with its own counter. Its 200 rows overflow the screen, so the last row
        // stays off screen after layout.
        LoadMoreListView longList = list(200, longLoads);
        longList.onScrollStateChanged(longList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("the end of a long list is not on screen", 0, longLoads[0]);
    }

    /** The score tables keep one row per child, are read by class, and stopping a class clears all but sit-and-reach. */
    @Test
    public void scoreTablesStoreByChildAndStopClearsTheClass() {
        // The session comes from the app's singleton, so the rows written here are the ones
        // GreenDaoDelet acts on below.
        DaoSession session = GreenDaoUtils.getSingleTon().getmDaoSession();
        for (String classId : new String[]{"401", "402"}) {
            session.getTznStudentSgDao().insertOrReplace(new TznStudentSg("sg" + classId, "李小明", "", "1", "301", classId, "0", "", "0"));
            session.getTznStudentZwtqqDao().insertOrReplace(new TznStudentZwtqq("zw" + classId, "李小明", "", "1", "301", classId, "0", "", "0"));
        }
        // Reusing the id sg401 makes insertOrReplace overwrite that row rather than add one, which
        // the count of 2 checks. Its score 110.5 and flag "1" make it the only class-401 row the
        // query finds.
        session.getTznStudentSgDao().insertOrReplace(new TznStudentSg("sg401", "李小明", "", "1", "301", "401", "110.5", "", "1"));
        List<TznStudentSg> measured = session.getTznStudentSgDao().queryBuilder()
                .where(TznStudentSgDao.Properties.IsCeping.notEq("0"), TznStudentSgDao.Properties.ClassId.eq("401")).list();
        assertEquals(1, measured.size());
        assertEquals("110.5", measured.get(0).getChengji());
        assertEquals(2, session.getTznStudentSgDao().loadAll().size());

        // Afterwards TznStudentSg holds only sg402, while TznStudentZwtqq still has both of its
        // rows.
        GreenDaoDelet.Delete("401");
        assertEquals("sg402", session.getTznStudentSgDao().loadAll().get(0).getId());
        assertEquals(1, session.getTznStudentSgDao().loadAll().size());
        assertEquals(2, session.getTznStudentZwtqqDao().loadAll().size());
    }
}
