/*
 * Stand-in for the app's server (which cannot be had): the JDK's HttpServer on 127.0.0.1.
 * POST /ywtzn/httpHandle (form fields, dispatched on messageId), POST /ywtznimg/upload and
 * GET /ywtznimg/smallImage/<name>, the web pages under /ywtznWeb/front/ and the APK download.
 * The app reaches it through the JVM's proxy setting (http.proxyHost/http.proxyPort); every answer
 * is computed from the Store (seed files in stubs/server/seed) and the request.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** One messageId: answers the reply object (turned into JSON), see {@link Req}. */
    public interface Api { Object handle(Req r) throws Exception; }
    /** One page under /ywtznWeb/front/: answers HTML from the query. */
    public interface Page { String html(Map<String, String> query, Store store) throws Exception; }

    public Store store;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private static final Gson GSON = new Gson();

    public StubServer(Store store) {
        this.store = store;
        CoreApi.register(this);
        SchoolApi.register(this);
        HomeApi.register(this);
        AlbumApi.register(this);
        AttendanceApi.register(this);
        ReportsApi.register(this);
        EvaluationApi.register(this);
        ScoresApi.register(this);
        ArchivesApi.register(this);
        MeApi.register(this);
    }

    public void api(String messageId, Api api) { apis.put(messageId, api); }
    public void page(String name, Page page) { pages.put(name, page); }
    /** How many requests came with this messageId since the store was loaded (for tests that check that a call was made). */
    public int calls(String messageId) { synchronized (store) { return store.calls.getOrDefault(messageId, 0); } }

    public int start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null) path = "";
            if (path.equals("/ywtzn/httpHandle")) {
                reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(dispatch(form(ex))));
            } else if (path.equals("/ywtznimg/upload")) {
                String names = upload(ex);
                if (names.isEmpty()) reply(ex, 400, "text/plain", "no file");
                else reply(ex, 200, "text/plain; charset=utf-8", names);
            } else if (path.startsWith("/ywtznimg/")) {
                byte[] img = store.images.get(path.substring(path.lastIndexOf('/') + 1));
                if (img == null) reply(ex, 404, "text/plain", "no such image");
                else reply(ex, 200, "image/png", img);
            } else if (path.startsWith("/ywtznWeb/front/")) {
                Page p = pages.get(path.substring("/ywtznWeb/front/".length()));
                if (p == null) reply(ex, 404, "text/html; charset=utf-8", "<html><body>404</body></html>");
                else reply(ex, 200, "text/html; charset=utf-8", p.html(query(ex.getRequestURI().getRawQuery()), store));
            } else if (store.apks.containsKey(path)) {
                reply(ex, 200, "application/vnd.android.package-archive", store.apks.get(path));
            } else {
                reply(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    Object dispatch(Map<String, String> form) throws Exception {
        String id = form.get("messageId");
        Store store = this.store;
        synchronized (store) { store.calls.merge(String.valueOf(id), 1, Integer::sum); }
        Api api = apis.get(id);
        if (api == null) return Req.fail("unknown messageId " + id);
        Req r = new Req(form, store);
        String uid = form.get("user_id");
        if (uid != null && !uid.isEmpty() && r.teacher() == null) {
            Map<String, Object> m = Req.fail("unknown user");
            m.put("status", "-1");
            return m;
        }
        synchronized (store) { return api.handle(r); }
    }

    /** Stores each file part; answers the stored names joined by "," (the app sends that text on as the post's url). */
    private String upload(HttpExchange ex) throws IOException {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
        if (!m.find()) return "";
        StringBuilder names = new StringBuilder();
        for (Multipart.Part part : Multipart.parse(body, m.group(1))) {
            if (part.filename == null) continue;
            String name = UUID.randomUUID().toString().replace("-", "") + ".png";
            synchronized (store) { store.images.put(name, part.data); }
            names.append(names.length() == 0 ? "" : ",").append(name);
        }
        return names.toString();
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> f = new LinkedHashMap<>(query(ex.getRequestURI().getRawQuery()));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
        if (ct != null && ct.startsWith("multipart/") && m.find()) {
            for (Multipart.Part p : Multipart.parse(body, m.group(1))) {
                f.put(p.name, new String(p.data, StandardCharsets.UTF_8));
            }
        } else {
            f.putAll(query(new String(body, StandardCharsets.UTF_8)));
        }
        return f;
    }

    static Map<String, String> query(String q) {
        Map<String, String> f = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return f;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return f;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        reply(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    /** Runs the stand-in alone: java stubserver.StubServer [port] */
    public static void main(String[] args) throws Exception {
        int port = new StubServer(Store.load()).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on 127.0.0.1:" + port);
    }
}
