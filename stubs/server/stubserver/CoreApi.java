/* Part of the server stand-in (see StubServer): the messageIds and pages of the start-up: version, login, reset password. */
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class CoreApi {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        s.api("1740", CoreApi::versions);
        s.api("100", CoreApi::login);
        s.api("500", CoreApi::sendCode);
        s.api("2120", CoreApi::resetPassword);
    }

    /** 1740: the versions, newest first; each version's download path is served as its package. */
    static Object versions(Req r) throws IOException {
        List<JsonObject> rows = new ArrayList<>(r.store.table("versions"));
        rows.sort((a, b) -> Integer.parseInt(Store.str(b, "code")) - Integer.parseInt(Store.str(a, "code")));
        for (JsonObject v : rows) {
            String path = URI.create(Store.str(v, "downloadurl")).getPath();
            if (!r.store.apks.containsKey(path)) r.store.apks.put(path, apk(v));
        }
        return Req.ok(Store.array(rows));
    }

    /** The package of a version: an unsigned archive, not a package of the app signed by its maker. */
    static byte[] apk(JsonObject version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("version " + Store.str(version, "code") + ": " + Store.str(version, "content")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** 100: a teacher's login (user_name, password); answers the profile DengluNetBean reads. */
    static Object login(Req r) {
        JsonObject t = r.store.find("teachers", "user_name", r.get("user_name"));
        if (t == null || !Store.str(t, "password").equals(r.get("password"))) return Req.fail("用户名或密码错误");
        JsonObject d = new JsonObject();
        for (String k : new String[]{"dealer_id", "email", "dealer_name", "address", "img", "job_num", "tznteacher_name",
                "phone", "sex", "tznteacher_id", "user_id"}) {
            d.addProperty(k, Store.str(t, k));
        }
        return Req.ok(d);
    }

    /** 500: sends a reset code to a teacher's phone: stored, and answered as the app expects. */
    static Object sendCode(Req r) {
        if (r.store.find("teachers", "phone", r.get("phone")) == null) return Req.fail("该手机号未注册");
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        r.store.table("reset_codes").removeIf(c -> r.get("phone").equals(Store.str(c, "phone")));
        JsonObject c = new JsonObject();
        c.addProperty("phone", r.get("phone"));
        c.addProperty("code", code);
        r.store.insert("reset_codes", c);
        JsonObject d = new JsonObject();
        d.addProperty("code", code);
        return Req.ok(d);
    }

    /** 2120: sets the new password of the teacher with this phone, given the code that was sent to it. */
    static Object resetPassword(Req r) {
        JsonObject t = r.store.find("teachers", "phone", r.get("phone"));
        JsonObject sent = r.store.find("reset_codes", "phone", r.get("phone"));
        if (t == null || sent == null) return Req.fail("请先获取验证码");
        if (!Store.str(sent, "code").equals(r.get("code", ""))) return Req.fail("验证码错误");
        if (r.get("password", "").isEmpty()) return Req.fail("密码不能为空");
        t.addProperty("password", r.get("password"));
        r.store.table("reset_codes").removeIf(c -> r.get("phone").equals(Store.str(c, "phone")));
        JsonObject d = new JsonObject();
        d.addProperty("phone", r.get("phone"));
        return Req.ok(d);
    }
}
