/*
 * Robolectric tests of the class album screens. Each test runs against a fresh test server with a
 * teacher logged in, and checks both what the screens show and what the server's store then holds.
 * The helpers wait for list rows that load asynchronously before reading or clicking them. next()
 * turns the start an activity recorded into a running activity of the expected class, so
 * multi-screen flows are driven one screen at a time.
 */
package com.eltefen.yztz.tznjiaoshi;

import static com.eltefen.yztz.tznjiaoshi.TestServer.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.yztz.tznjiaoshi.activity.home.banjixiangce.HomeBjxcAvtivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.banjixiangce.HomeBjxcBjzsActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.banjixiangce.HomeBjxcFbActivity;
import com.eltefen.yztz.tznjiaoshi.activity.home.banjixiangce.HomeBjxcYszsActivity;
import com.eltefen.yztz.tznjiaoshi.view.NineGridlayout;
import com.eltefen.yztz.tznjiaoshi.yulan.PhotoGridViewViewPagerActivity;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Store;
import stubserver.StubServer;

/** Class album: list, like, delete own post, publish with photos, photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * A fresh server per test; the tests query and edit its store directly.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Every test starts logged in as this seed teacher; a test may log in again to switch
        // user.
        TestServer.login("zhanglin");
    }

    /** The album screen with its first page shown (zhanglin's seed: 7006, 7005, 7004, 7003, 7002). */
    private HomeBjxcAvtivity album() throws Exception {
        // setup() takes the activity through create, start and resume; the first page arrives
        // asynchronously, so this waits until row 0 has its text.
        HomeBjxcAvtivity a = Robolectric.buildActivity(HomeBjxcAvtivity.class).setup().get();
        TestServer.waitFor(() -> content(a, 0) != null);
        return a;
    }

    private static View row(Activity a, int listId, int i) {
        // getChildAt counts laid-out child views, so i is a visible row, not an adapter position.
        return ((ListView) a.findViewById(listId)).getChildAt(i);
    }

    /** The text of post i in the album list (null while it is not shown). */
    private static String content(Activity a, int i) {
        View row = row(a, R.id.lv, i);
        // Also null for a row without the content text view, such as a list footer.
        return row == null || row.findViewById(R.id.content_textview) == null ? null
                : ((TextView) row.findViewById(R.id.content_textview)).getText().toString();
    }

    /** Starts the activity that from asked for, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the recorded start, so each launch can be taken only once; the class check
        // fails early when the flow reached a different screen.
        Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static void clickRow(Activity a, int listId, int i) throws Exception {
        ListView lv = a.findViewById(listId);
        // Waits until there are more than i data rows, not counting footers, and row i is laid
        // out; the click then passes i as both position and id.
        TestServer.waitFor(() -> lv.getCount() - lv.getFooterViewsCount() > i && row(a, listId, i) != null);
        lv.performItemClick(lv.getChildAt(i), i, i);
    }

    private static void photo(File f) throws Exception {
        f.getParentFile().mkdirs();
        // A small solid-color PNG is enough for the image picker to list the file.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF2AA7E6);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void publishedPostWithTwoPhotosShowsFirstWithBothPhotos() throws Exception {
        // These two files give the picker the two images it selects below.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        photo(new File(pictures, "a.png"));
        photo(new File(pictures, "b.png"));
        HomeBjxcAvtivity album = album();
        // The flow runs album, kindergarten list, class list, publish screen; each next() starts
        // the screen that the previous click requested.
        album.findViewById(R.id.xueshengchengji_tv).performClick();
        HomeBjxcYszsActivity kindergartens = next(album, HomeBjxcYszsActivity.class);
        clickRow(kindergartens, R.id.dangan_listView, 0);
        HomeBjxcBjzsActivity classes = next(kindergartens, HomeBjxcBjzsActivity.class);
        clickRow(classes, R.id.listView, 0);
        HomeBjxcFbActivity publish = next(classes, HomeBjxcFbActivity.class);
        ((EditText) publish.findViewById(R.id.miaoshu_et)).setText("跳绳比赛");
        ((RecyclerView) publish.findViewById(R.id.recyclerView_tupian)).getChildAt(0).performClick();
        // Tapping the first picture cell opens a chooser dialog, and its second entry starts the
        // image picker.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_list);
        choices.performItemClick(null, 1, 1);
        ImageGridActivity picker = next(publish, ImageGridActivity.class);
        GridView grid = picker.findViewById(R.id.imagepicker_grid);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        picker.findViewById(R.id.imagepicker_done).performClick();
        // Each back call pairs the screen below with the one that finished, unwinding the chain in
        // reverse launch order.
        back(publish, picker);
        publish.findViewById(R.id.xueshengchengji_tv).performClick();
        // The publish screen finishes itself after the submit click, and the unwinding waits for
        // that.
        TestServer.waitFor(publish::isFinishing);
        back(classes, publish);
        back(kindergartens, classes);
        back(album, kindergartens);

        // After returning to the album, the new post is expected at the top of the list.
        TestServer.waitFor(() -> "跳绳比赛".equals(content(album, 0)));
        JsonObject post = server.store.find("albums", "content", "跳绳比赛");
        // 401 is the class chosen at row 0 of the class list.
        assertEquals("401", Store.str(post, "classes_id"));
        // The post's url field holds the uploaded image names joined by commas, and the store must
        // hold an image for each.
        String[] names = Store.str(post, "url").split(",");
        assertEquals(2, names.length);
        for (String name : names) assertNotNull(server.store.images.get(name));
        assertEquals(2, ((NineGridlayout) row(album, R.id.lv, 0).findViewById(R.id.iv_ngrid_layout)).getChildCount());
    }

    @Test
    public void likeShowsItsCount() throws Exception {
        HomeBjxcAvtivity album = album();
        // Seed post 7006 starts with one like.
        assertEquals("(1)", ((TextView) row(album, R.id.lv, 0).findViewById(R.id.zan_sl_textview)).getText().toString());
        row(album, R.id.lv, 0).findViewById(R.id.zan_layout).performClick();
        // The like request runs asynchronously; it is done once the store holds two likes for
        // 7006.
        TestServer.waitFor(() -> server.store.where("album_likes", "album_id", "7006").size() == 2);

        // A fresh screen reloads the count from the server.
        HomeBjxcAvtivity again = album();
        assertEquals("(2)", ((TextView) row(again, R.id.lv, 0).findViewById(R.id.zan_sl_textview)).getText().toString());
        row(again, R.id.lv, 0).findViewById(R.id.zan_layout).performClick();
        // A repeated like only shows a toast, and the stored count stays at 2.
        assertTrue(ShadowToast.showedToast("已经关注"));
        assertEquals(2, server.store.where("album_likes", "album_id", "7006").size());
    }

    @Test
    public void deletedPostIsGone() throws Exception {
        HomeBjxcAvtivity album = album();
        row(album, R.id.lv, 0).findViewById(R.id.delete_layout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "双脚连续跳接力游戏。".equals(content(album, 0)));
        assertNull(server.store.find("albums", "album_id", "7006"));
        // the posts behind it move up a page on the server: 7001 comes too
        TestServer.waitFor(() -> album.mlist.size() == 5 && "7001".equals(album.mlist.get(4).getAlbum_id()));
    }

    @Test
    public void anotherTeachersPostIsNotDeleted() throws Exception {
        // Logs in again as a teacher who does not own post 7006.
        TestServer.login("wangqiang");
        HomeBjxcAvtivity album = album();
        row(album, R.id.lv, 0).findViewById(R.id.delete_layout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal comes as a toast; the row and the stored post both stay.
        TestServer.waitFor(() -> ShadowToast.showedToast("只能删除自己发布的内容"));
        assertEquals("坐位体前屈测评前的热身活动。", content(album, 0));
        assertNotNull(server.store.find("albums", "album_id", "7006"));
    }

    @Test
    public void photoOpensTheViewerAtTheTappedPhoto() throws Exception {
        JsonObject post = server.store.find("albums", "album_id", "7006");
        // Gives the first post three image names before the screen loads, so its grid gets three
        // thumbnails.
        post.addProperty("url", "p1.png,p2.png,p3.png");
        HomeBjxcAvtivity album = album();
        NineGridlayout grid = row(album, R.id.lv, 0).findViewById(R.id.iv_ngrid_layout);
        assertEquals(3, grid.getChildCount());
        // Tapping the second thumbnail must start the viewer at index 1.
        grid.getChildAt(1).performClick();
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoGridViewViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        PhotoGridViewViewPagerActivity shown = Robolectric.buildActivity(PhotoGridViewViewPagerActivity.class, viewer).setup().get();
        assertEquals("2/3", ((TextView) shown.findViewById(R.id.photo_indicator_tv)).getText().toString());
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        HomeBjxcAvtivity album = album();
        // The first page holds the five seed posts; loadMore appends 7001 as the sixth.
        album.loadMore();
        TestServer.waitFor(() -> album.mlist.size() == 6);
        assertEquals("7001", album.mlist.get(5).getAlbum_id());
        // Requests with message id 5342 are counted before and after, because a loadMore past the
        // last page must not send one.
        int calls = server.calls("5342");
        album.loadMore();
        assertEquals("no request after the last page", calls, server.calls("5342"));
    }
}
