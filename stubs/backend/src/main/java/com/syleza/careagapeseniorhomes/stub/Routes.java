// Stand-in for the app's backend (the real REST server can't be had): the route table of the stand-in
// server. One line per endpoint the app calls (data/api/*.kt, core/UsageReporter.kt, the PDF links in ui/),
// each storing what it is sent in the Db tables and answering from what they hold.
package com.syleza.careagapeseniorhomes.stub;

import static com.syleza.careagapeseniorhomes.stub.BackendStub.GSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syleza.careagapeseniorhomes.stub.BackendStub.Fail;
import com.syleza.careagapeseniorhomes.stub.BackendStub.H;
import com.syleza.careagapeseniorhomes.stub.BackendStub.Part;
import com.syleza.careagapeseniorhomes.stub.BackendStub.Req;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

final class Routes {
    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private final BackendStub s;
    private final Db db;

    Routes(BackendStub s) { this.s = s; this.db = s.db; }

    void register() {
        s.open("GET", "files/{id}/{name}", s::file);
        user();
        facility();
    }

    // ── helpers ──

    private void get(String path, H h) { s.on("GET", path, h); }

    private void post(String path, H h) { s.on("POST", path, h); }

    private void delete(String path, H h) { s.on("DELETE", path, h); }

    JsonObject need(String t, int id) {
        JsonObject o = db.get(t, id);
        if (o == null) throw new Fail(404, "No such record: " + t + " " + id + ".");
        return o;
    }

    /** Inserts or updates the body in the table and answers the record's id. */
    int save(String t, JsonObject body, int uid) { return Db.i(db.save(t, body, uid), db.key(t)); }

    static JsonObject with(JsonObject o, Object... kv) {
        for (int n = 0; n < kv.length; n += 2) o.add((String) kv[n], GSON.toJsonTree(kv[n + 1]));
        return o;
    }

    static JsonObject ok(String msg) { return Db.obj("ok", true, "message", msg); }

    static JsonObject fail(String msg) { return Db.obj("ok", false, "message", msg); }

    /** A copy for output, with the display fields the server derives: FullName, Age, Str…Date, Str…ByUser. */
    JsonObject out(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.remove("Password");
        for (String k : row.keySet()) {
            String v = Db.s(row, k);
            if (k.endsWith("Date") && !row.has("Str" + k) && Db.date(v) != null) o.addProperty("Str" + k, Db.us(v));
            if (k.endsWith("ById") && Db.i(row, k) > 0 && !row.has("Str" + k.replace("ById", "ByUser"))) {
                o.addProperty("Str" + k.replace("ById", "ByUser"), userName(Db.i(row, k)));
            }
        }
        if ((row.has("FirstName") || row.has("LastName")) && Db.s(row, "FullName") == null) o.addProperty("FullName", name(row));
        LocalDate born = Db.date(Db.s(row, "BirthDate"));
        if (born != null && !row.has("Age")) o.addProperty("Age", String.valueOf(ChronoUnit.YEARS.between(born, LocalDate.now())));
        return o;
    }

    List<JsonObject> out(List<JsonObject> rows) { return rows.stream().map(this::out).toList(); }

    static String name(JsonObject o) {
        if (o == null) return "";
        String full = Db.s(o, "FullName");
        if (full != null && !full.isBlank()) return full;
        return ((Objects.toString(Db.s(o, "FirstName"), "") + " " + Objects.toString(Db.s(o, "LastName"), "")).trim());
    }

    String userName(int uid) { return name(db.get("users", uid)); }

    String residentName(int id) { return name(db.get("residents", id)); }

    /** Rows of the facility: by their FacilityId, or by the facility of the resident they belong to. */
    List<JsonObject> inFacility(String t, int f) {
        return db.filter(t, o -> o.has("FacilityId") ? Db.i(o, "FacilityId") == f
            : Db.i(db.get("residents", Db.i(o, "FacilityResidentId")), "FacilityId") == f);
    }

    /** One page of the list; page 0 and 1 both name the first page. */
    static List<JsonObject> page(List<JsonObject> l, Req r) {
        int size = r.i("pageSize") <= 0 ? l.size() : r.i("pageSize"), from = Math.max(r.i("page") - 1, 0) * size;
        return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + size));
    }

    static boolean onDay(JsonObject o, LocalDate d) { return Db.b(o, "Is" + DAYS[d.getDayOfWeek().getValue() - 1]); }

    /** "08:00", "8:00 AM", "09:00:00" or .NET TimeSpan ticks. */
    static LocalTime time(String v) {
        if (v == null || v.isBlank()) return null;
        String t = v.trim();
        if (t.matches("\\d{9,}")) return LocalTime.ofSecondOfDay(Long.parseLong(t) / 10_000_000L % 86400);
        if (t.contains("T")) t = t.substring(t.indexOf('T') + 1);
        for (String p : new String[] {"H:mm[:ss]", "h:mm[:ss] a"}) {
            try { return LocalTime.parse(t.toUpperCase(), DateTimeFormatter.ofPattern(p, java.util.Locale.US)); } catch (RuntimeException ignored) { }
        }
        return null;
    }

    static String clock(LocalTime t) { return t == null ? "" : t.format(Db.TIME); }

    /** All text values of a body, for free-form requests whose key names the app does not fix. */
    static String text(JsonObject o) {
        return o.entrySet().stream().filter(e -> e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString())
            .map(e -> e.getValue().getAsString()).collect(Collectors.joining(" "));
    }

    /** "Label: value" lines of a record's filled fields, for generated PDFs. */
    static List<String> lines(JsonObject o) {
        List<String> l = new ArrayList<>();
        if (o == null) return l;
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getValue().isJsonPrimitive() || e.getKey().equals("Password") || e.getKey().endsWith("Id")) continue;
            String v = e.getValue().getAsString();
            if (v.isBlank() || v.equals("false")) continue;
            l.add(e.getKey().replaceAll("(?<=[a-z0-9])(?=[A-Z])", " ") + ": " + (v.equals("true") ? "Yes" : v));
        }
        return l;
    }

    /** A one-line summary of a record: its first few filled fields. */
    static String summary(JsonObject o) {
        return lines(o).stream().filter(x -> !x.startsWith("Str") && !x.startsWith("Created") && !x.startsWith("Updated"))
            .limit(5).collect(Collectors.joining("; "));
    }

    String pdf(Req r, String title, List<String> lines) { return s.pdfUrl(r, title, lines); }

    // ── user / login / usage ──

    JsonObject userOut(JsonObject u) {
        JsonObject o = out(u);
        o.addProperty("CurrentFacilityName", Db.s(db.get("facilities", Db.i(u, "CurrentFacilityId")), "FacilityName"));
        return o;
    }

    JsonObject findUser(String login) {
        JsonObject u = db.one("users", "Username", login);
        return u != null ? u : db.one("users", "Email", login);
    }

    void user() {
        s.open("POST", "api/User/LoginEmployee", r -> {
            JsonObject u = findUser(Db.s(r.body, "Username"));
            if (u == null || !Objects.equals(Db.s(u, "Password"), Db.s(r.body, "Password"))) {
                throw new Fail(401, "Invalid username or password.");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            s.tokens.put(token, Db.i(u, "UserId"));
            return with(userOut(u), "ApiToken", token, "Token", token, "LoginStatus", "Success");
        });
        s.open("POST", "api/User/ForgotPassword", r -> {
            JsonObject u = findUser(Db.s(r.body, "Username"));
            if (u == null) throw new Fail(404, "No account was found for that username.");
            save("usage", Db.obj("Kind", "PasswordReset", "UserId", Db.i(u, "UserId"), "At", Db.now()), 0);
            return "Password reset instructions were sent to " + Objects.toString(Db.s(u, "Email"), "").replaceAll("(?<=^.).*(?=@)", "***") + ".";
        });
        post("api/User/ChangePassword", r -> {
            JsonObject u = need("users", Db.i(r.body, "UserId") > 0 ? Db.i(r.body, "UserId") : r.uid);
            if (!Objects.equals(Db.s(u, "Password"), Db.s(r.body, "CurrentPassword"))) throw new Fail(400, "The current password is incorrect.");
            String pw = Db.s(r.body, "NewPassword");
            if (pw == null || pw.isBlank()) throw new Fail(400, "The new password is required.");
            with(u, "Password", pw, "PasswordChangeDate", Db.now());
            return "Password changed.";
        });
        s.open("GET", "api/Branding/GetStatus", r -> Db.obj("isDemo", Db.b(db.org, "IsDemo")));
        for (String kind : new String[] {"Screens", "Errors"}) {
            post("api/Usage/" + kind, r -> {
                JsonArray a = r.body.has(kind) ? r.body.getAsJsonArray(kind) : new JsonArray();
                for (JsonElement e : a) save("usage", with(e.getAsJsonObject().deepCopy(), "Kind", kind, "UserId", r.uid), r.uid);
                return a.size();
            });
        }
    }

    // ── facility, rooms, documents, census, reports ──

    JsonObject facilityOf(int id) { return db.get("facilities", id); }

    static boolean open(JsonObject inv) {
        String st = Objects.toString(Db.s(inv, "Status"), "").toLowerCase();
        return !Db.b(inv, "IsDeleted") && !st.equals("paid") && !st.equals("cancelled");
    }

    double balance(JsonObject inv) {
        if (!open(inv)) return 0;
        List<JsonObject> lines = db.where("invoiceDetails", "InvoiceId", Db.i(inv, "InvoiceId"), "IsDeleted", false);
        return lines.isEmpty() ? Db.d(inv, "BalanceDue") : lines.stream().mapToDouble(l -> Db.d(l, "Amount")).sum();
    }

    List<JsonObject> active(int f) { return db.where("residents", "FacilityId", f, "IsNotActive", false); }

    void facility() {
        get("api/Facility/GetAllByUser/{userId}", r -> Db.ints(need("users", r.i("userId")), "FacilityIds").stream()
            .map(this::facilityOf).filter(Objects::nonNull).toList());
        get("api/Facility/SetDefaultFacility/{facilityId}/{userId}", r -> {
            with(need("users", r.i("userId")), "CurrentFacilityId", need("facilities", r.i("facilityId")).get("FacilityId"));
            return true;
        });
        get("api/Facility/GetAllRooms/{facilityId}", r -> out(db.where("rooms", "FacilityId", r.i("facilityId"))));
        post("api/Facility/SaveRoom/{userId}", r -> save("rooms", r.body, r.i("userId")));
        delete("api/Facility/DeleteRoom/{roomId}/{userId}", r -> db.delete("rooms", r.i("roomId")));
        get("api/FacilityDocument/GetAll/{facilityId}/{userId}", r -> out(db.where("documents", "FacilityId", r.i("facilityId"))));
        get("api/FacilityDocument/Download/{id}/{userId}", r -> r.base + Db.s(need("documents", r.i("id")), "Url"));
        s.on("POST", "api/FacilityDocument/Upload/{facilityId}/{userId}", r -> {
            Part p = r.file();
            if (p == null) throw new Fail(400, "No file was sent.");
            String url = s.store(p), fn = Objects.toString(p.file(), "upload.bin");
            return save("documents", Db.obj("FacilityId", r.i("facilityId"), "FileName", fn, "FileExtension",
                fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : "", "ContentType", p.type(), "Url", url), r.i("userId"));
        });
        delete("api/FacilityDocument/Delete/{id}/{userId}", r -> db.delete("documents", r.i("id")));
        get("api/FacilityCensus/GetDashboard/{facilityId}/{userId}", r -> {
            int f = r.i("facilityId"), act = active(f).size();
            int cap = Db.i(need("facilities", f), "Capacity");
            if (cap == 0) cap = db.where("rooms", "FacilityId", f).size();
            List<JsonObject> open = db.filter("invoices", o -> Db.i(o, "FacilityId") == f && open(o));
            List<JsonObject> trend = new ArrayList<>();
            List<JsonObject> all = db.where("residents", "FacilityId", f);
            for (int m = 5; m >= 0; m--) {
                YearMonth ym = YearMonth.now().minusMonths(m);
                trend.add(Db.obj("MonthLabel", ym.format(DateTimeFormatter.ofPattern("MMM yyyy")),
                    "MoveIns", all.stream().filter(o -> ym.equals(month(Db.s(o, "AdmittedDate")))).count(),
                    "MoveOuts", all.stream().filter(o -> ym.equals(month(Db.s(o, "LeftDate")))).count()));
            }
            return Db.obj("TotalCapacity", cap, "TotalActive", act, "OpenBeds", Math.max(0, cap - act),
                "OccupancyPercent", cap == 0 ? 0 : Math.round(act * 100f / cap), "TotalOutstanding",
                open.stream().mapToDouble(this::balance).sum(), "OpenInvoices", open.size(), "Trend", trend);
        });
        get("api/Facility/GetAllPhysician/", r -> out(db.filter("personnel", o -> Objects.toString(Db.s(o, "Position"), "").toLowerCase().contains("physician"))));
        get("api/Facility/GetAllStates/", r -> db.all("states"));
        get("api/Facility/GetResidentCount/{facilityId}", r -> active(r.i("facilityId")).size());
        get("api/FacilityReportDownload/GetDownload/{facilityId}/{userId}/{reportKey}", r -> {
            String key = r.s("reportKey"), k = key.toLowerCase();
            String t = k.contains("room") ? "rooms" : k.contains("invoice") || k.contains("billing") ? "invoices"
                : k.contains("staff") || k.contains("personnel") ? "personnel" : k.contains("incident") ? "incidents"
                : k.contains("appointment") ? "appointments" : k.contains("event") ? "events" : "residents";
            List<String> l = new ArrayList<>(List.of("Facility: " + Db.s(need("facilities", r.i("facilityId")), "FacilityName"), ""));
            inFacility(t, r.i("facilityId")).forEach(o -> l.add(summary(out(o))));
            return pdf(r, "Report " + key, l);
        });
    }

    static YearMonth month(String v) { LocalDate d = Db.date(v); return d == null ? null : YearMonth.from(d); }
}
