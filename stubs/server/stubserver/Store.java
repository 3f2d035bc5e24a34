/*
 * Part of the server stand-in (see StubServer): the data, in memory. Every file in
 * stubs/server/seed/*.json is an object of tables (name -> array of rows); tables of the same name
 * are joined. Rows are Gson JsonObjects, changed in place by the handlers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    public final Map<String, byte[]> images = new HashMap<>();
    public final Map<String, byte[]> apks = new HashMap<>();
    final Map<String, Integer> calls = new HashMap<>();
    private long nextId = 100000;

    public static Store load() throws IOException {
        File dir = new File("stubs/server/seed");
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no seed in " + dir.getAbsolutePath());
        Arrays.sort(files);
        Store s = new Store();
        for (File f : files) {
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> t : o.entrySet()) {
                List<JsonObject> rows = s.table(t.getKey());
                for (JsonElement e : t.getValue().getAsJsonArray()) rows.add(e.getAsJsonObject());
            }
        }
        return s;
    }

    /** The rows of a table (created empty when it does not exist yet). */
    public List<JsonObject> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    public List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return table(table).stream().filter(p).collect(Collectors.toList());
    }

    /** Rows whose field equals the value (compared as text). */
    public List<JsonObject> where(String table, String field, String value) {
        return where(table, r -> value != null && value.equals(str(r, field)));
    }

    public JsonObject find(String table, String field, String value) {
        List<JsonObject> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public JsonObject insert(String table, JsonObject row) { table(table).add(row); return row; }

    public String newId() { return String.valueOf(nextId++); }

    public static String str(JsonObject r, String field) {
        JsonElement e = r == null ? null : r.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }
}
