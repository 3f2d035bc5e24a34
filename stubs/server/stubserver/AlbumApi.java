/*
 * Part of the server stand-in (see StubServer): the class album. Posts are rows of "albums"
 * (album_id, user_id of the author, classes_id, content, url = comma-separated image names, time,
 * count = comments), likes are rows of "album_likes" (album_id, user_id).
 * 5342 list (paged, newest first), 8710 like, 5330 delete own post, 5310 publish.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class AlbumApi {
    static void register(StubServer s) {
        s.api("5342", AlbumApi::list);
        s.api("8710", AlbumApi::like);
        s.api("5330", AlbumApi::delete);
        s.api("5310", AlbumApi::publish);
    }

    /** 5342: the posts of the classes in the teacher's kindergartens, sorted by sidx/sord, one page of rows. */
    static Object list(Req r) {
        JsonObject t = r.teacher();
        if (t == null) return Req.fail("请先登录");
        String uid = r.get("user_id");
        List<JsonObject> mine = SchoolApi.teacherKindergartens(r.store, Store.str(t, "tznteacher_id"));
        List<JsonObject> posts = r.store.where("albums", a -> {
            JsonObject c = r.store.find("classes", "classes_id", Store.str(a, "classes_id"));
            return c != null && mine.contains(r.store.find("kindergartens", "school_id", Store.str(c, "school_id")));
        });
        String sidx = r.get("sidx", "time");
        Comparator<JsonObject> order = Comparator.comparing(a -> String.valueOf(Store.str(a, sidx)));
        posts.sort("desc".equals(r.get("sord")) ? order.reversed() : order);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Req.page(posts, r.page("page", 1), r.page("rows", 10))) {
            JsonObject o = a.deepCopy();
            String id = Store.str(a, "album_id");
            List<JsonObject> likes = r.store.where("album_likes", "album_id", id);
            o.addProperty("zan", String.valueOf(likes.size()));
            o.addProperty("zan_status", likes.stream().anyMatch(l -> uid.equals(Store.str(l, "user_id"))) ? "1" : "0");
            JsonObject c = r.store.find("classes", "classes_id", Store.str(a, "classes_id"));
            JsonObject author = r.store.find("teachers", "user_id", Store.str(a, "user_id"));
            o.addProperty("tag_name", Store.str(c, "classname"));
            o.addProperty("role_name", Store.str(author, "tznteacher_name"));
            out.add(o);
        }
        return Req.ok(Store.array(out));
    }

    /** 8710: the teacher likes a post (topic_id) once. */
    static Object like(Req r) {
        String id = r.get("topic_id"), uid = r.get("user_id");
        if (r.teacher() == null) return Req.fail("请先登录");
        if (r.store.find("albums", "album_id", id) == null) return Req.fail("该内容已删除");
        if (r.store.where("album_likes", l -> id.equals(Store.str(l, "album_id")) && uid.equals(Store.str(l, "user_id"))).size() > 0)
            return Req.fail("已经关注");
        JsonObject l = new JsonObject();
        l.addProperty("album_id", id);
        l.addProperty("user_id", uid);
        r.store.insert("album_likes", l);
        return Req.ok(String.valueOf(r.store.where("album_likes", "album_id", id).size()));
    }

    /** 5330: the author deletes a post, with its likes. */
    static Object delete(Req r) {
        JsonObject a = r.store.find("albums", "album_id", r.get("album_id"));
        if (r.teacher() == null) return Req.fail("请先登录");
        if (a == null) return Req.fail("该内容已删除");
        if (!r.get("user_id").equals(Store.str(a, "user_id"))) return Req.fail("只能删除自己发布的内容");
        r.store.table("albums").remove(a);
        r.store.table("album_likes").removeIf(l -> r.get("album_id").equals(Store.str(l, "album_id")));
        return Req.ok(r.get("album_id"));
    }

    /** 5310: a post with the uploaded images' names (url) in a class. */
    static Object publish(Req r) {
        if (r.teacher() == null) return Req.fail("请先登录");
        if (r.store.find("classes", "classes_id", r.get("classes_id")) == null) return Req.fail("班级不存在");
        JsonObject a = new JsonObject();
        a.addProperty("album_id", r.store.newId());
        a.addProperty("user_id", r.get("user_id"));
        a.addProperty("classes_id", r.get("classes_id"));
        a.addProperty("content", r.get("content"));
        a.addProperty("url", r.get("url", ""));
        a.addProperty("equip", r.get("equip"));
        a.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        a.addProperty("count", "0");
        r.store.insert("albums", a);
        return Req.ok(Store.str(a, "album_id"));
    }
}
