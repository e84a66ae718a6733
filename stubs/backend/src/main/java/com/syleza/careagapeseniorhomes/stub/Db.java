// Stand-in for the app's backend (the real REST server can't be had): the in-memory store of the
// stand-in server. Each table is a list of JsonObject rows keyed by one id field, seeded from seed.json.
package com.syleza.careagapeseniorhomes.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Db {
    final JsonObject org;
    final Map<Integer, byte[]> blobs = new HashMap<>();
    private final Map<String, String> keys = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    Db(JsonObject seed) {
        org = seed.getAsJsonObject("org");
        JsonObject rows = seed.getAsJsonObject("tables");
        for (Map.Entry<String, JsonElement> k : seed.getAsJsonObject("keys").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            if (rows.has(k.getKey())) rows.getAsJsonArray(k.getKey()).forEach(e -> list.add(e.getAsJsonObject()));
            keys.put(k.getKey(), k.getValue().getAsString());
            tables.put(k.getKey(), list);
        }
    }

    List<JsonObject> all(String t) {
        List<JsonObject> l = tables.get(t);
        if (l == null) throw new IllegalArgumentException("no table " + t);
        return l;
    }

    String key(String t) { all(t); return keys.get(t); }

    /** Rows whose fields equal the given key/value pairs (ints, booleans, or strings ignoring case). */
    List<JsonObject> where(String t, Object... kv) {
        return filter(t, o -> { for (int n = 0; n < kv.length; n += 2) if (!eq(o, (String) kv[n], kv[n + 1])) return false; return true; });
    }

    List<JsonObject> filter(String t, Predicate<JsonObject> p) { return new ArrayList<>(all(t).stream().filter(p).toList()); }

    JsonObject one(String t, Object... kv) { List<JsonObject> l = where(t, kv); return l.isEmpty() ? null : l.get(0); }

    JsonObject get(String t, int id) { return id == 0 ? null : one(t, key(t), id); }

    /** Inserts the body (id 0 or unknown id) or merges it into the row it names; stamps who and when. */
    JsonObject save(String t, JsonObject body, int uid) {
        String k = key(t);
        int id = i(body, k);
        JsonObject row = get(t, id);
        if (row == null) {
            row = new JsonObject();
            row.addProperty(k, id > 0 ? id : all(t).stream().mapToInt(o -> i(o, k)).max().orElse(0) + 1);
            row.addProperty("CreatedDate", now());
            if (uid > 0) row.addProperty("CreatedById", uid);
            all(t).add(row);
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            boolean keep = e.getKey().equals(k) || (e.getValue().isJsonNull() && e.getKey().startsWith("Created"));
            if (!keep) row.add(e.getKey(), e.getValue());
        }
        row.addProperty("UpdatedDate", now());
        if (uid > 0) row.addProperty("UpdatedById", uid);
        return row;
    }

    boolean delete(String t, int id) { return all(t).removeIf(o -> i(o, key(t)) == id); }

    // ── JSON field helpers: exact key first, then the same key in any case ──

    static JsonElement f(JsonObject o, String k) {
        if (o == null) return null;
        JsonElement e = o.get(k);
        if (e == null) for (String n : o.keySet()) if (n.equalsIgnoreCase(k)) return o.get(n);
        return e == null || e.isJsonNull() ? null : e;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = f(o, k);
        return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = f(o, k);
        if (e == null || !e.isJsonPrimitive()) return 0;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
        try { return Double.parseDouble(p.getAsString().replace(",", "").replace("$", "").trim()); } catch (NumberFormatException x) { return 0; }
    }

    static int i(JsonObject o, String k) { return (int) d(o, k); }

    static boolean b(JsonObject o, String k) { String v = s(o, k); return "true".equalsIgnoreCase(v) || "1".equals(v); }

    static boolean eq(JsonObject o, String k, Object v) {
        if (v instanceof Integer n) return f(o, k) != null && i(o, k) == n;
        if (v instanceof Boolean x) return b(o, k) == x;
        return String.valueOf(v).equalsIgnoreCase(s(o, k));
    }

    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> l = new ArrayList<>();
        JsonElement e = f(o, k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsInt());
        return l;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) o.add((String) kv[n], BackendStub.GSON.toJsonTree(kv[n + 1]));
        return o;
    }

    static JsonArray arr(List<?> l) { return BackendStub.GSON.toJsonTree(l).getAsJsonArray(); }

    // ── dates: stored as ISO text; read from ISO, M/d/yyyy or M-d-yyyy, or a base64 path segment ──

    static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy"), TIME = DateTimeFormatter.ofPattern("h:mm a");

    static String now() { return LocalDateTime.now().withNano(0).toString(); }

    static String today() { return LocalDate.now().toString(); }

    static LocalDate date(String v) {
        if (v == null || v.isBlank()) return null;
        String t = v.trim().split("[T ]")[0];
        for (String p : new String[] {"yyyy-M-d", "M/d/yyyy", "M-d-yyyy", "yyyy/M/d"}) {
            try { return LocalDate.parse(t, DateTimeFormatter.ofPattern(p)); } catch (RuntimeException ignored) { }
        }
        return null;
    }

    static LocalDateTime dateTime(String v) {
        LocalDate d = date(v);
        if (d == null) return null;
        try { return LocalDateTime.parse(v.trim().replace(' ', 'T').replaceAll("(\\.\\d+)?(Z|[+-]\\d\\d:\\d\\d)$", "")); } catch (RuntimeException x) { return d.atStartOfDay(); }
    }

    /** A date path segment: plain, or base64 (url-safe or not) text holding a date. */
    static LocalDate segDate(String seg) {
        LocalDate d = date(seg);
        if (d != null || seg == null) return d;
        try {
            String b = seg.replace('-', '+').replace('_', '/');
            return date(new String(Base64.getDecoder().decode(b + "===".substring(0, (4 - b.length() % 4) % 4))));
        } catch (RuntimeException x) { return null; }
    }

    static String us(String v) { LocalDate d = date(v); return d == null ? "" : d.format(US); }

    static String clock(String v) {
        LocalDateTime t = dateTime(v);
        return t == null ? "" : t.format(TIME);
    }
}
