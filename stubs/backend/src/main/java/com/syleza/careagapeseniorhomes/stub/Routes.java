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
        residents();
        clinical();
        schedule();
        personnel();
        billing();
        p2();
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

    /** A copy for output, with the display fields the server derives: FullName, Age, Sex, Str…Date, Str…ByUser. */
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
        if (Db.s(row, "IsMale") != null && Db.s(row, "Sex") == null) o.addProperty("Sex", Db.b(row, "IsMale") ? "Male" : "Female");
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

    // ── residents: profile, documents, clinical and LIC records, PDFs ──

    static String firstOf(JsonObject o, String... keys) {
        for (String k : keys) if (Db.s(o, k) != null && !Db.s(o, k).isBlank()) return Db.s(o, k);
        return null;
    }

    JsonObject attached(JsonObject u) {
        return Db.obj("FacilityResidentDocumentId", Db.i(u, "DocumentId"), "FileName", Db.s(u, "FileName"), "UploadedDate",
            Db.us(Db.s(u, "CreatedDate")), "UploadedBy", userName(Db.i(u, "CreatedById")), "ExpiryDateText", Db.s(u, "ExpiryDate"));
    }

    /** The required-document list of a resident or staff member, with the latest upload of each. */
    List<JsonObject> required(String kind, int owner, String prefix) {
        return db.where("docNames", "Kind", kind).stream().map(n -> {
            List<JsonObject> up = db.where("uploads", "Owner", kind, "OwnerId", owner, "DocNameId", Db.i(n, "DocNameId"));
            Integer id = up.isEmpty() ? null : Db.i(up.get(up.size() - 1), "DocumentId");
            return Db.obj(prefix + "DocumentNameId", Db.i(n, "DocNameId"), prefix + "DocumentId", id, "HasFileUploaded", id != null,
                "DocumentName", Db.s(n, "DocumentName"), "HasDownloadFile", true);
        }).toList();
    }

    int upload(Req r, String kind, int owner) {
        Part p = r.file();
        if (p == null) throw new Fail(400, "No file was sent.");
        return save("uploads", Db.obj("Owner", kind, "OwnerId", owner, "DocNameId", r.i("docNameId"),
            "FileName", Objects.toString(p.file(), "upload.bin"), "ContentType", p.type(), "Url", s.store(p)), r.uid);
    }

    String lic(Req r) {
        String k = r.s("kind").toLowerCase();
        if (!List.of("physician", "appraisal", "rights").contains(k)) throw new Fail(404, "No such LIC form: " + k + ".");
        return "lic_" + k;
    }

    JsonObject licRow(String t, JsonObject o) {
        String date = o.keySet().stream().filter(k -> k.startsWith("Date") && Db.date(Db.s(o, k)) != null).map(k -> Db.s(o, k))
            .findFirst().orElse(Db.s(o, "CreatedDate"));
        String title = t.endsWith("physician") ? "LIC 602A Physician's Report" : t.endsWith("appraisal") ? "LIC 603A Pre-Placement Appraisal"
            : "LIC 613A Personal Rights";
        return Db.obj("id", Db.i(o, db.key(t)), "date", date, "title", title + " " + Db.us(date), "detail", summary(o));
    }

    static boolean within(String v, LocalDate from, LocalDate to) {
        LocalDate d = Db.date(v);
        return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    List<JsonObject> licRecords(String key, int rid) {
        String k = key.toLowerCase();
        List<JsonObject> l = new ArrayList<>();
        if (k.contains("physician")) l.addAll(db.where("lic_physician", "FacilityResidentId", rid));
        if (k.contains("appraisal") || k.contains("packet")) l.addAll(db.where("lic_appraisal", "FacilityResidentId", rid));
        if (k.contains("rights") || k.contains("packet")) l.addAll(db.where("lic_rights", "FacilityResidentId", rid));
        if (k.contains("incident")) l.addAll(db.filter("incidents", o -> Db.ints(o, "FacilityResidentIds").contains(rid)));
        if (k.contains("death")) l.addAll(db.where("deaths", "FacilityResidentId", rid));
        if (k.contains("discharge")) l.addAll(db.where("discharges", "FacilityResidentId", rid));
        if (k.contains("medication") || k.contains("careplan")) l.addAll(db.where("orders", "FacilityResidentId", rid));
        if (k.contains("medication")) l.addAll(db.where("clinical", "FacilityResidentId", rid, "kind", "storedmedications"));
        if (k.contains("property")) l.addAll(db.filter("clinical", o -> Db.i(o, "FacilityResidentId") == rid
            && List.of("property", "removedvaluables", "cash").contains(Db.s(o, "kind"))));
        if (k.contains("careplan")) l.addAll(db.where("activityLogs", "FacilityResidentId", rid).stream().map(this::adl).toList());
        return l;
    }

    String residentPdf(Req r, String title, JsonObject res, List<JsonObject> records) {
        List<String> l = new ArrayList<>(lines(out(res)));
        for (JsonObject o : records) { l.add(""); l.addAll(lines(out(o))); }
        return pdf(r, title + " - " + name(res), l);
    }

    void residents() {
        String b = "api/FacilityResident/";
        get(b + "GetAllActiveResidentsByFacilityId/{facilityId}/{userId}", r -> out(active(r.i("facilityId"))));
        get(b + "GetAllInactiveResidentsByFacilityId/{facilityId}/{userId}",
            r -> out(db.where("residents", "FacilityId", r.i("facilityId"), "IsNotActive", true)));
        get(b + "GetAllFacilityResidentByFacilityId/{facilityId}/{userId}", r -> out(db.where("residents", "FacilityId", r.i("facilityId"))));
        get(b + "GetResidentByResidentId/{residentId}", r -> out(need("residents", r.i("residentId"))));
        get(b + "GetAllTier/", r -> db.all("tiers").stream()
            .map(o -> with(o.deepCopy(), "Text", Db.s(o, "TierName"), "Value", Db.i(o, "GrossRevenueTierId"))).toList());
        post(b + "PostAddResidentProfile/", r -> {
            JsonObject res = db.save("residents", r.body, r.uid);
            if (!res.has("IsNotActive")) res.addProperty("IsNotActive", false);
            if (Db.s(res, "AdmittedDate") == null) res.addProperty("AdmittedDate", Db.today());
            return Db.i(res, "FacilityResidentId");
        });
        post(b + "PostMoveOut/", r -> {
            JsonObject res = need("residents", Db.i(r.body, "FacilityResidentId"));
            if (Db.b(res, "IsNotActive")) return Db.obj("Success", false, "Message", name(res) + " is not an active resident.");
            db.save("residents", r.body, r.uid);
            String left = Objects.toString(firstOf(r.body, "LeftDate", "MoveOutDate", "DateOfMoveOut", "Date"), Db.today());
            with(res, "IsNotActive", true, "LeftDate", left, "ReasonForLeavingFacility", firstOf(r.body, "ReasonForLeavingFacility", "Reason"));
            res.remove("RoomNo");
            return Db.obj("Success", true, "Message", name(res) + " moved out on " + Db.us(left) + ".");
        });
        for (String sec : "Profile,Contact1,Contact2,Medical,Facility,Others,Billing,Insurance,PiorAddress".split(",")) {
            post(b + "PostUpdateResident" + sec + "/", r -> {
                need("residents", Db.i(r.body, "FacilityResidentId"));
                return save("residents", r.body, r.uid);
            });
        }
        post(b + "PostTransferFacility/", r -> {
            JsonObject res = need("residents", Db.i(r.body, "FacilityResidentId"));
            int to = Db.i(need("facilities", Db.i(r.body, "FacilityToId")), "FacilityId");
            if (Db.i(r.body, "FacilityFromId") == 0) r.body.addProperty("FacilityFromId", Db.i(res, "FacilityId"));
            int id = save("transfers", r.body, r.uid);
            res.addProperty("FacilityId", to);
            res.remove("RoomNo");
            return id;
        });
        post(b + "PostUpdateResidentImage/", r -> {
            JsonObject res = need("residents", r.field());
            Part p = r.file();
            if (p == null) throw new Fail(400, "No file was sent.");
            String url = s.store(p);
            res.addProperty("PublicImagePath", url);
            return url;
        });
        get(b + "RemoveResidentImage/{residentId}", r -> need("residents", r.i("residentId")).remove("PublicImagePath") != null);
        get(b + "GetOtherAttachedDocs/{residentId}/{userId}",
            r -> db.where("uploads", "Owner", "resident", "OwnerId", r.i("residentId")).stream().map(this::attached).toList());
        get(b + "GetRemoveUploadedFile/{docId}/{userId}", r -> db.delete("uploads", r.i("docId")));
        get(b + "GetAllRequiredDocByResidentId/{residentId}", r -> required("resident", r.i("residentId"), "FacilityResident"));
        post(b + "PostRequiredDoc/{residentId}/{docNameId}/{userId}", r -> upload(r, "resident", r.i("residentId")));
        get(b + "GetDownloadUploadedRequiredDoc/{docId}", r -> r.base + Db.s(need("uploads", r.i("docId")), "Url"));

        String c = "api/ClinicalResidentRecords/{kind}/";
        get(c + "{residentId}", r -> db.where("clinical", "kind", r.s("kind"), "FacilityResidentId", r.i("residentId")));
        post(c + "{residentId}", r -> save("clinical", with(r.body, "kind", r.s("kind").toLowerCase(), "FacilityResidentId", r.i("residentId")), r.uid));
        delete(c + "{id}/{userId}", r -> db.delete("clinical", r.i("id")));

        String l = "api/LicResidentForms/{kind}/";
        get(l + "{residentId}/{facilityId}", r -> {
            String t = lic(r);
            return db.where(t, "FacilityResidentId", r.i("residentId")).stream().map(o -> licRow(t, o)).toList();
        });
        get(l + "{id}/{residentId}/{facilityId}", r -> need(lic(r), r.i("id")));
        post(l + "{residentId}/{facilityId}", r -> save(lic(r), with(r.body, "FacilityResidentId", r.i("residentId"), "FacilityId", r.i("facilityId")), r.uid));
        delete(l + "{id}/{residentId}/{facilityId}/{userId}", r -> db.delete(lic(r), r.i("id")));

        get(b + "GetDownloadProgressNote/{residentId}/{from}/{to}/{facilityId}", r -> {
            JsonObject res = need("residents", r.i("residentId"));
            LocalDate from = Db.segDate(r.s("from")), to = Db.segDate(r.s("to"));
            return residentPdf(r, "Progress notes", res, notes(r.i("residentId")).stream()
                .filter(n -> within(Db.s(n, "ProgressNoteDate"), from, to)).toList());
        });
        get(b + "GetDownloadADL/{residentId}/{from}/{to}/{facilityId}", r -> {
            JsonObject res = need("residents", r.i("residentId"));
            LocalDate from = Db.segDate(r.s("from")), to = Db.segDate(r.s("to"));
            return residentPdf(r, "ADL log", res, db.where("activityDone", "FacilityResidentId", r.i("residentId")).stream()
                .filter(d -> within(Db.s(d, "Date"), from, to)).map(this::done).toList());
        });
        get(b + "GetDownloadFacesheet/{residentId}/{userId}", r -> residentPdf(r, "Facesheet", need("residents", r.i("residentId")), List.of()));
        get(b + "GetDownloadEmergency/{residentId}/{facilityId}", r -> {
            JsonObject res = out(need("residents", r.i("residentId")));
            res.keySet().removeIf(k -> !k.matches("FullName|BirthDate|Age|RoomNo|Language|Contact.*|Physician.*|.*Diagnosis|Insurance.*|Medic.*|Allerg.*|Guarantor.*"));
            return pdf(r, "Emergency data - " + Db.s(res, "FullName"), lines(res));
        });
        get(b + "GetDownloadLicForm/{residentId}/{key}", r -> residentPdf(r, r.s("key").replaceAll("(?<=[a-z])(?=[A-Z])", " "),
            need("residents", r.i("residentId")), licRecords(r.s("key"), r.i("residentId"))));
        get(b + "GetDownloadResidentDocForm/{residentId}/{docNameId}", r -> {
            JsonObject res = need("residents", r.i("residentId"));
            String doc = Db.s(need("docNames", r.i("docNameId")), "DocumentName");
            return pdf(r, doc + " - " + name(res), List.of("Resident: " + name(res), "Facility: "
                + Db.s(facilityOf(Db.i(res, "FacilityId")), "FacilityName"), "", "Date: ______________", "", "Signature: ______________"));
        });
    }

    // ── clinical: shift rail, med pass, controlled drugs, face, staff week, time clock, push, activity log, notes ──

    static String drugLine(JsonObject o) {
        String d = java.util.stream.Stream.of("DrugName", "Strength", "Form").map(k -> Db.s(o, k)).filter(Objects::nonNull).collect(Collectors.joining(" "));
        String how = java.util.stream.Stream.of("Dose", "Route").map(k -> Db.s(o, k)).filter(Objects::nonNull).collect(Collectors.joining(" "));
        return how.isEmpty() ? d : d + " - " + how;
    }

    static String num(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v); }

    static boolean discontinued(JsonObject o) {
        LocalDate dc = Db.date(Db.s(o, "DiscontinuedDate")), end = Db.date(Db.s(o, "EndDate"));
        return dc != null && !dc.isAfter(LocalDate.now()) || end != null && end.isBefore(LocalDate.now());
    }

    static List<String> csv(String v) { return v == null ? List.of() : List.of(v.split("\\s*,\\s*")).stream().filter(x -> !x.isBlank()).toList(); }

    JsonObject orderRow(JsonObject o) {
        boolean dc = discontinued(o);
        String sched = Db.b(o, "IsPrn") ? "PRN" + (Db.s(o, "PrnReason") == null ? "" : " for " + Db.s(o, "PrnReason"))
            + (Db.i(o, "PrnMaxDailyDoses") > 0 ? ", max " + Db.i(o, "PrnMaxDailyDoses") + " a day" : "")
            : csv(Db.s(o, "ScheduleTimesCsv")).stream().map(t -> clock(time(t))).collect(Collectors.joining(", "));
        return with(out(o), "DrugLine", drugLine(o), "ScheduleLabel", sched, "IsDiscontinued", dc, "StatusLabel",
            dc ? "Discontinued " + Db.us(Objects.toString(Db.s(o, "DiscontinuedDate"), Db.s(o, "EndDate"))) : "Active");
    }

    JsonObject passItem(JsonObject p) {
        JsonObject o = db.get("orders", Db.i(p, "MedicationOrderId"));
        LocalDateTime at = Db.dateTime(Db.s(p, "ScheduledDateTime"));
        String st = Db.s(p, "Status");
        String info = "Scheduled".equals(st) ? null : st + " by " + userName(Db.i(p, "RecordedById")) + " at " + Db.clock(Db.s(p, "RecordedDate"));
        return Db.obj("MedPassId", Db.i(p, "MedPassId"), "FacilityResidentId", Db.i(o, "FacilityResidentId"), "ResidentName",
            residentName(Db.i(o, "FacilityResidentId")), "DrugLine", drugLine(o), "Instructions", Db.s(o, "Instructions"),
            "TimeLabel", at == null ? "" : at.toLocalTime().toString(), "ScheduledDateTime", Db.s(p, "ScheduledDateTime"), "Status", st,
            "IsControlled", Db.b(o, "IsControlled"), "IsPrn", Db.b(o, "IsPrn"), "IsOverdue",
            "Scheduled".equals(st) && at != null && at.plusHours(1).isBefore(LocalDateTime.now()), "Notes", Db.s(p, "Notes"),
            "RecordedInfo", info, "IsScanned", false);
    }

    /** Records one administration; answers the reason it was refused, or null. */
    String record(JsonObject e, int uid) {
        JsonObject p = db.get("passes", Db.i(e, "MedPassId"));
        if (p == null) return "Unknown med pass " + Db.i(e, "MedPassId") + ".";
        if (firstOf(e, "Status") == null) return "A status is required.";
        with(p, "Status", Db.s(e, "Status"), "Notes", Db.s(e, "Notes"), "WitnessId", e.get("WitnessId"), "RecordedById",
            Db.i(e, "UserId") > 0 ? Db.i(e, "UserId") : uid, "RecordedDate", Objects.toString(firstOf(e, "ClientRecordedDate"), Db.now()),
            "ClientEntryId", Db.s(e, "ClientEntryId"));
        return null;
    }

    String photo(JsonObject b, String name) {
        String v = Db.s(b, "PhotoBase64");
        if (v == null || v.isBlank()) return null;
        return s.store(name + ".jpg", "image/jpeg", Base64.getMimeDecoder().decode(v.substring(v.indexOf(',') + 1)));
    }

    JsonObject openPunch(int uid) { return db.filter("punches", o -> Db.i(o, "UserId") == uid && Db.s(o, "ClockOut") == null).stream().findFirst().orElse(null); }

    JsonObject adl(JsonObject log) {
        JsonObject item = db.get("categoryItems", Db.i(log, "ActivityLogCategoryItemId"));
        JsonObject cat = db.get("categories", Db.i(item, "ActivityLogCategoryId"));
        List<String> days = new ArrayList<>();
        for (String d : DAYS) if (Db.b(log, "Is" + d)) days.add(d.substring(0, 3));
        JsonObject o = with(out(log), "FullName", residentName(Db.i(log, "FacilityResidentId")), "CategoryName", Db.s(cat, "CategoryName"),
            "CategoryItem", Db.s(item, "ItemName"), "ItemName", Db.s(item, "ItemName"), "ActivityLogCategoryId", Db.i(item, "ActivityLogCategoryId"),
            "StrTime", clock(time(Db.s(log, "Time"))), "ActivityTime", Db.s(log, "Time"), "Days", String.join(", ", days), "DayRecurrence", days.size());
        JsonObject d = db.one("activityDone", "ActivityLogId", Db.i(log, "ActivityLogId"), "Date", Db.today());
        if (d != null) out(d).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    JsonObject done(JsonObject d) {
        JsonObject log = db.get("activityLogs", Db.i(d, "ActivityLogId"));
        JsonObject o = log == null ? new JsonObject() : adl(log);
        out(d).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return with(o, "ActivityDate", Db.s(d, "Date"));
    }

    int doneEntry(int logId, LocalDate day, JsonObject fields, int uid) {
        JsonObject log = need("activityLogs", logId), d = db.one("activityDone", "ActivityLogId", logId, "Date", day.toString());
        with(fields, "ActivityLogId", logId, "FacilityResidentId", Db.i(log, "FacilityResidentId"), "Date", day.toString(),
            "ActivityLogListId", d == null ? 0 : Db.i(d, "ActivityLogListId"));
        return save("activityDone", fields, uid);
    }

    List<JsonObject> notes(int rid) {
        List<JsonObject> l = new ArrayList<>(db.where("notes", "FacilityResidentId", rid));
        l.sort(Comparator.comparing((JsonObject n) -> Objects.toString(Db.s(n, "ProgressNoteDate"), "")).reversed());
        return l.stream().map(n -> {
            JsonObject pre = db.get("pretexts", Db.i(n, "FacilityResidentProgressNotePretextId"));
            String by = name(db.get("personnel", Db.i(n, "GenericPersonnelId")));
            return with(out(n), "EnteredBy", by.isEmpty() ? userName(Db.i(n, "UpdatedById")) : by, "FullName", residentName(rid),
                "PreText", Db.s(pre, "PreText"), "CategoryName", Db.s(pre, "CategoryName"));
        }).toList();
    }

    void clinical() {
        get("api/FacilityActivity/GetAllByFacility/{facilityId}/{day}", r -> db.filter("dailyActivities",
            o -> Db.i(o, "FacilityId") == r.i("facilityId") && Db.b(o, "Is" + DAYS[Math.floorMod(r.i("day") - 1, 7)])).stream().map(o -> {
                JsonObject c = db.one("completions", "FacilityDailyActivityId", Db.i(o, "FacilityDailyActivityId"), "Date", Db.today());
                return with(out(o), "StrTime", clock(time(Db.s(o, "Time"))), "CompletionStatus", Db.s(c, "Status"));
            }).toList());
        post("api/FacilityActivity/RecordCompletion", r -> {
            JsonObject a = need("dailyActivities", Db.i(r.body, "FacilityDailyActivityId"));
            JsonObject c = db.one("completions", "FacilityDailyActivityId", Db.i(a, "FacilityDailyActivityId"), "Date", Db.today());
            save("completions", with(r.body, "Date", Db.today(), "CompletionId", c == null ? 0 : Db.i(c, "CompletionId")), r.uid);
            return Db.obj("ok", true, "message", Db.s(a, "Description") + ": " + Db.s(r.body, "Status") + ".", "status", Db.s(r.body, "Status"));
        });

        String m = "api/MedPass/";
        get(m + "GetResidentOrders/{residentId}", r -> db.where("orders", "FacilityResidentId", r.i("residentId")).stream().map(this::orderRow).toList());
        get(m + "GetDuePasses/{facilityId}", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : inFacility("orders", r.i("facilityId"))) {
                JsonObject res = db.get("residents", Db.i(o, "FacilityResidentId"));
                LocalDate start = Db.date(Db.s(o, "StartDate"));
                if (Db.b(o, "IsPrn") || discontinued(o) || Db.b(res, "IsNotActive") || start != null && start.isAfter(LocalDate.now())) continue;
                for (String t : csv(Db.s(o, "ScheduleTimesCsv"))) {
                    if (time(t) == null) continue;
                    String at = LocalDateTime.of(LocalDate.now(), time(t)).toString();
                    JsonObject p = db.one("passes", "MedicationOrderId", Db.i(o, "MedicationOrderId"), "ScheduledDateTime", at);
                    if (p == null) p = db.save("passes", Db.obj("MedicationOrderId", Db.i(o, "MedicationOrderId"), "ScheduledDateTime", at, "Status", "Scheduled"), 0);
                    items.add(passItem(p));
                }
            }
            items.sort(Comparator.comparing((JsonObject i) -> Db.s(i, "ScheduledDateTime")).thenComparing(i -> Db.s(i, "ResidentName")));
            return items;
        });
        post(m + "RecordPass", r -> {
            String err = record(r.body, r.uid);
            return err == null ? ok("Recorded as " + Db.s(r.body, "Status") + ".") : fail(err);
        });
        post(m + "RecordPrn", r -> {
            JsonObject o = need("orders", Db.i(r.body, "MedicationOrderId"));
            save("passes", Db.obj("MedicationOrderId", Db.i(o, "MedicationOrderId"), "ScheduledDateTime", Db.now(), "Status", "Given",
                "IsPrn", true, "Notes", Db.s(r.body, "Notes"), "WitnessId", r.body.get("WitnessId"), "RecordedById", r.uid, "RecordedDate", Db.now()), r.uid);
            return ok("PRN dose of " + Db.s(o, "DrugName") + " recorded.");
        });
        post(m + "SaveOrder", r -> ok("Order " + save("orders", r.body, r.uid) + " saved."));
        post(m + "DiscontinueOrder", r -> {
            JsonObject o = need("orders", Db.i(r.body, "MedicationOrderId"));
            o.addProperty("DiscontinuedDate", Objects.toString(firstOf(r.body, "DiscontinuedDate"), Db.today()));
            return ok(Db.s(o, "DrugName") + " discontinued.");
        });
        post(m + "SyncOffline", r -> {
            List<String> accepted = new ArrayList<>();
            List<JsonObject> rejected = new ArrayList<>();
            for (JsonElement e : r.body.has("Entries") ? r.body.getAsJsonArray("Entries") : new JsonArray()) {
                String err = record(e.getAsJsonObject(), r.uid), id = Db.s(e.getAsJsonObject(), "ClientEntryId");
                if (err == null) accepted.add(id);
                else rejected.add(Db.obj("ClientEntryId", id, "MedPassId", Db.i(e.getAsJsonObject(), "MedPassId"), "Message", err));
            }
            return Db.obj("Accepted", accepted, "Rejected", rejected);
        });

        get("api/Controlled/GetStatus/{facilityId}", r -> inFacility("orders", r.i("facilityId")).stream()
            .filter(o -> Db.b(o, "IsControlled") && !discontinued(o)).map(o -> {
                List<JsonObject> counts = db.where("counts", "MedicationOrderId", Db.i(o, "MedicationOrderId"));
                JsonObject last = counts.isEmpty() ? null : counts.get(counts.size() - 1);
                LocalDateTime since = last == null ? LocalDateTime.MIN : Db.dateTime(Db.s(last, "CreatedDate"));
                long given = db.where("passes", "MedicationOrderId", Db.i(o, "MedicationOrderId"), "Status", "Given").stream()
                    .filter(p -> Db.dateTime(Db.s(p, "RecordedDate")) != null && Db.dateTime(Db.s(p, "RecordedDate")).isAfter(since)).count();
                double q = Db.d(last, "QuantityOnHand");
                return Db.obj("MedicationOrderId", Db.i(o, "MedicationOrderId"), "ResidentName", residentName(Db.i(o, "FacilityResidentId")),
                    "DrugLine", drugLine(o), "LastCountInfo", last == null ? "Never counted" : "Counted " + num(q) + " on " + Db.us(Db.s(last, "CreatedDate"))
                        + " (" + Db.s(last, "Shift") + ") by " + userName(Db.i(last, "CountedById")),
                    "LastQuantity", last == null ? null : q, "GivenSinceLastCount", given,
                    "ExpectedHint", last == null ? null : "Expected " + num(q - given) + " on hand");
            }).toList());
        post("api/Controlled/RecordCount", r -> {
            JsonObject o = need("orders", Db.i(r.body, "MedicationOrderId"));
            save("counts", r.body, r.uid);
            return ok("Count of " + Db.s(o, "DrugName") + " recorded.");
        });
        get("api/Controlled/GetWitnesses/{facilityId}/{userId}", r -> db.filter("users", u -> Db.i(u, "UserId") != r.i("userId")
            && Db.ints(u, "FacilityIds").contains(r.i("facilityId"))).stream().map(u -> Db.obj("Value", Db.i(u, "UserId"), "Text", name(u))).toList());

        get("api/Face/GetStatus/{userId}", r -> {
            JsonObject f = db.get("faces", r.i("userId"));
            return f != null ? f : Db.obj("enrolled", false, "usable", false, "consentGiven", false, "consentRevoked", false);
        });
        post("api/Face/Enrol", r -> {
            int u = Db.i(r.body, "UserId");
            if (!Db.b(r.body, "ConsentGiven")) return fail("Consent is required to enrol a face.");
            JsonObject f = db.get("faces", u);
            String url = Objects.toString(photo(r.body, "face-" + u), Db.s(f, "photoUrl"));
            JsonElement samples = r.body.get("DescriptorSamples");
            save("faces", Db.obj("UserId", u, "enrolled", true, "usable", url != null || samples != null && samples.isJsonArray()
                && samples.getAsJsonArray().size() > 0, "consentGiven", true, "consentRevoked", false, "enrolledDate", Db.now(), "photoUrl", url), r.uid);
            return ok("Face enrolled.");
        });
        post("api/Face/RevokeConsent", r -> {
            int u = Db.i(r.body, "UserId");
            save("faces", Db.obj("UserId", u, "usable", false, "consentGiven", false, "consentRevoked", true), r.uid);
            return ok("Consent revoked.");
        });

        get("api/StaffSchedule/GetWeek/{facilityId}", r -> {
            LocalDate a = Objects.requireNonNullElse(Db.date(r.s("weekStart")), LocalDate.now());
            LocalDate start = a.minusDays(a.getDayOfWeek().getValue() - 1);
            List<String> labels = new ArrayList<>();
            for (int n = 0; n < 7; n++) labels.add(start.plusDays(n).format(DateTimeFormatter.ofPattern("EEE M/d")));
            List<JsonObject> rows = staff(r.i("facilityId")).stream().map(p -> {
                List<List<String>> days = new ArrayList<>();
                for (int n = 0; n < 7; n++) {
                    LocalDate d = start.plusDays(n);
                    List<String> cell = new ArrayList<>();
                    for (JsonObject sc : subs("schedule", p)) {
                        if (!covers(sc, d)) continue;
                        for (JsonElement sh : sc.has("Shifts") && sc.get("Shifts").isJsonArray() ? sc.getAsJsonArray("Shifts") : new JsonArray()) {
                            if (Db.ints(sh.getAsJsonObject(), "Days").contains(d.getDayOfWeek().getValue() % 7)) {
                                cell.add(clock(time(Db.s(sh.getAsJsonObject(), "TimeStart"))) + " - " + clock(time(Db.s(sh.getAsJsonObject(), "TimeEnd"))));
                            }
                        }
                    }
                    if (subs("leave", p).stream().anyMatch(l -> covers(l, d) && !Db.b(l, "IsCancelled"))) cell = List.of("Leave");
                    days.add(cell);
                }
                return Db.obj("FacilityPersonnelId", Db.i(p, "FacilityPersonnelId"), "StaffName", name(p), "Days", days);
            }).toList();
            return Db.obj("WeekStart", start.toString(), "WeekLabel", Db.us(start.toString()) + " - " + Db.us(start.plusDays(6).toString()),
                "DayLabels", labels, "Items", rows);
        });

        String tc = "api/TimeClock/";
        get(tc + "BeginPunchCheck/{facilityId}/{userId}", r -> {
            String mode = Objects.toString(Db.s(need("facilities", r.i("facilityId")), "PunchMode"), "off");
            return Db.obj("mode", mode, "sessionId", UUID.randomUUID().toString(), "message", "off".equals(mode) ? null : "A " + mode + " check is required.");
        });
        get(tc + "GetStatus/{userId}", r -> {
            JsonObject p = openPunch(r.i("userId"));
            return Db.obj("IsClockedIn", p != null, "TimeClockEntryId", p == null ? 0 : Db.i(p, "TimeClockEntryId"), "FacilityName",
                p == null ? null : Db.s(facilityOf(Db.i(p, "FacilityId")), "FacilityName"), "ClockInLabel",
                p == null ? null : "Clocked in at " + Db.clock(Db.s(p, "ClockIn")) + " on " + Db.us(Db.s(p, "ClockIn")));
        });
        for (boolean in : new boolean[] {true, false}) {
            post(tc + (in ? "ClockIn" : "ClockOut"), r -> {
                int u = Db.i(r.body, "UserId") > 0 ? Db.i(r.body, "UserId") : r.uid;
                JsonObject p = openPunch(u);
                if (in == (p != null)) return fail(in ? "You are already clocked in." : "You are not clocked in.");
                String url = photo(r.body, "punch-" + u), side = in ? "In" : "Out";
                JsonElement live = r.body.get("LivenessPassed");
                String verify = url == null ? null : live == null || live.isJsonNull() ? "Unverified" : live.getAsBoolean() ? "Passed" : "Failed";
                JsonObject row = in ? Db.obj("UserId", u, "FacilityId", Db.i(r.body, "FacilityId"), "ClockIn", Db.now()) : with(p, "ClockOut", Db.now());
                save("punches", with(row, side + "Notes", Db.s(r.body, "Notes"), side + "PhotoUrl", url, side + "VerifyResult", verify), r.uid);
                return Db.obj("ok", true, "message", in ? "Clocked in." : "Clocked out.", "verifyResult", verify);
            });
        }
        get(tc + "GetMyEntries/{userId}", r -> {
            LocalDate to = Objects.requireNonNullElse(Db.date(r.s("to")), LocalDate.now());
            LocalDate from = Objects.requireNonNullElse(Db.date(r.s("from")), to.minusDays(13));
            List<JsonObject> rows = db.filter("punches", o -> Db.i(o, "UserId") == r.i("userId") && within(Db.s(o, "ClockIn"), from, to)).stream().map(o -> {
                LocalDateTime a = Db.dateTime(Db.s(o, "ClockIn")), b = Db.s(o, "ClockOut") == null ? LocalDateTime.now() : Db.dateTime(Db.s(o, "ClockOut"));
                double h = Math.round(ChronoUnit.MINUTES.between(a, b) / 60.0 * 100) / 100.0;
                return Db.obj("TimeClockEntryId", Db.i(o, "TimeClockEntryId"), "FacilityName", Db.s(facilityOf(Db.i(o, "FacilityId")), "FacilityName"),
                    "Date", a.toLocalDate().toString(), "DayLabel", a.format(DateTimeFormatter.ofPattern("EEE M/d")), "InLabel", Db.clock(Db.s(o, "ClockIn")),
                    "OutLabel", Db.s(o, "ClockOut") == null ? "Open" : Db.clock(Db.s(o, "ClockOut")), "Hours", h, "HoursLabel", String.format("%.2f h", h),
                    "IsOpen", Db.s(o, "ClockOut") == null, "Notes", firstOf(o, "InNotes", "OutNotes"));
            }).sorted(Comparator.comparing((JsonObject o) -> Db.i(o, "TimeClockEntryId")).reversed()).toList();
            double total = rows.stream().mapToDouble(o -> Db.d(o, "Hours")).sum();
            return Db.obj("FromLabel", Db.us(from.toString()), "ToLabel", Db.us(to.toString()), "TotalHours", total, "TotalLabel",
                String.format("%.2f h", total), "DaysWorked", rows.stream().map(o -> Db.s(o, "Date")).distinct().count(),
                "HasOpenEntry", rows.stream().anyMatch(o -> Db.b(o, "IsOpen")), "Entries", rows);
        });

        post("api/Push/Register", r -> {
            JsonObject d = db.one("devices", "Token", Db.s(r.body, "Token"));
            save("devices", with(r.body, "PushDeviceId", d == null ? 0 : Db.i(d, "PushDeviceId")), r.uid);
            return ok("Device registered.");
        });
        post("api/Push/Unregister", r -> db.all("devices").removeIf(d -> Db.eq(d, "Token", Db.s(r.body, "Token")))
            ? ok("Device unregistered.") : ok("The device was not registered."));

        String a = "api/ActivityLog/";
        get(a + "GetAllInsertToActivityLogList/{userId}/{activityId}/{comment}", r -> doneEntry(r.i("activityId"), LocalDate.now(),
            Db.obj("Comments", r.s("comment"), "IsDoneYes", true, "TimeDone", LocalTime.now().withNano(0).toString()), r.uid));
        get(a + "AddEditActivityLog/{residentId}/{logId}/{itemId}/{time}/{mon}/{tue}/{wed}/{thu}/{fri}/{sat}/{sun}/{userId}", r -> {
            LocalTime t = time(r.s("time"));
            JsonObject o = Db.obj("ActivityLogId", r.i("logId"), "FacilityResidentId", r.i("residentId"), "ActivityLogCategoryItemId", r.i("itemId"),
                "Time", t == null ? r.s("time") : t.toString());
            for (String d : DAYS) o.addProperty("Is" + d, Boolean.parseBoolean(r.s(d.substring(0, 3).toLowerCase())));
            return save("activityLogs", o, r.uid);
        });
        H progress = r -> {
            LocalTime t = time(r.s("time"));
            String day = r.s("dateDone") != null ? r.s("dateDone") : r.s("m") + "/" + r.s("d") + "/" + r.s("y");
            return doneEntry(r.i("logId"), Objects.requireNonNullElse(Db.date(day), LocalDate.now()), Db.obj("Comments", r.s("comment"),
                "TimeDone", t == null ? r.s("time") : t.toString(), "UpdateRemarks", r.s("remarks")), r.uid);
        };
        get(a + "GetAllActivityUpdateProgress/{residentId}/{logId}/{comment}/{dateDone}/{time}/{userId}/{remarks}/", progress);
        get(a + "GetAllActivityUpdateProgress/{residentId}/{logId}/{comment}/{m}/{d}/{y}/{time}/{userId}/{remarks}/", progress);
        get(a + "GetAllActivityByActivityId/{activityLogId}/", r -> db.where("activityDone", "ActivityLogId", r.i("activityLogId")).stream().map(this::done).toList());
        get(a + "GetAllActivityForToday/{residentId}/{status}/", r -> {
            String st = r.s("status");
            String flag = switch (st) { case "1" -> "IsDoneYes"; case "2" -> "IsDoneResidentRefused"; case "3" -> "IsDoneResidentNotAvailable"; default -> null; };
            return db.where("activityLogs", "FacilityResidentId", r.i("residentId")).stream().filter(o -> onDay(o, LocalDate.now())).map(this::adl)
                .filter(o -> flag != null ? Db.b(o, flag) : !"0".equals(st) || !o.has("ActivityLogListId")).toList();
        });
        get(a + "GetAllActivityByResident/{residentId}/{categoryId}/", r -> db.where("activityLogs", "FacilityResidentId", r.i("residentId")).stream()
            .map(this::adl).filter(o -> r.i("categoryId") == 0 || Db.i(o, "ActivityLogCategoryId") == r.i("categoryId")).toList());
        get(a + "GetAllActivityLogByResidentId/{residentId}", r -> db.where("activityLogs", "FacilityResidentId", r.i("residentId")).stream().map(this::adl).toList());
        get(a + "GetAllActivityItemByResidentId/{residentId}", r -> db.where("activityDone", "FacilityResidentId", r.i("residentId")).stream().map(this::done).toList());
        get(a + "GetAllCategory", r -> db.all("categories").stream().map(o -> with(o.deepCopy(), "Text", Db.s(o, "CategoryName"),
            "Value", Db.s(o, "ActivityLogCategoryId"))).toList());
        get(a + "GetAllActivityLogCategoryItemByCategory/{categoryId}", r -> db.where("categoryItems", "ActivityLogCategoryId", r.i("categoryId")).stream()
            .map(o -> with(o.deepCopy(), "Text", Db.s(o, "ItemName"), "Value", Db.s(o, "ActivityLogCategoryItemId"))).toList());
        get(a + "GetByActivityId/{activityId}", r -> adl(need("activityLogs", r.i("activityId"))));
        get(a + "UpdateActivityLogIsDone/{userId}/{activityId}/{isDone}", r -> doneEntry(r.i("activityId"), LocalDate.now(), Db.obj(
            "IsDoneNo", r.i("isDone") == 0, "IsDoneYes", r.i("isDone") == 1, "IsDoneResidentRefused", r.i("isDone") == 2,
            "IsDoneResidentNotAvailable", r.i("isDone") == 3, "TimeDone", LocalTime.now().withNano(0).toString()), r.uid) > 0);
        get(a + "GetAllDeleteProgress/{activityLogId}/{userId}/", r -> db.delete("activityDone", r.i("activityLogId")));
        get(a + "GetDeleteActivity/{activityLogId}/{userId}", r -> {
            db.all("activityDone").removeIf(d -> Db.i(d, "ActivityLogId") == r.i("activityLogId"));
            return db.delete("activityLogs", r.i("activityLogId"));
        });

        String pn = "api/ProgressNote/";
        get(pn + "GetAllProgressNoteByDate/{residentId}/{categoryId}/{personnelId}/{dateFrom}/{dateTo}/", r -> {
            LocalDate from = Db.segDate(r.s("dateFrom")), to = Db.segDate(r.s("dateTo"));
            return notes(r.i("residentId")).stream().filter(n -> within(Db.s(n, "ProgressNoteDate"), from, to)
                && (r.i("categoryId") == 0 || Db.i(n, "FacilityResidentProgressNotePretextId") == r.i("categoryId"))
                && (r.i("personnelId") == 0 || Db.i(n, "GenericPersonnelId") == r.i("personnelId"))).toList();
        });
        get(pn + "GetAllForChartPerFacility/{facilityId}/{dateFrom}/{dateTo}", r -> {
            LocalDate from = Db.segDate(r.s("dateFrom")), to = Db.segDate(r.s("dateTo"));
            return active(r.i("facilityId")).stream().map(res -> {
                List<JsonObject> l = db.where("notes", "FacilityResidentId", Db.i(res, "FacilityResidentId")).stream()
                    .filter(n -> within(Db.s(n, "ProgressNoteDate"), from, to)).toList();
                return Db.obj("Name", name(res), "Count", l.size(), "Value1", l.stream().map(n -> Db.date(Db.s(n, "ProgressNoteDate"))).distinct().count());
            }).sorted(Comparator.comparing((JsonObject o) -> Db.d(o, "Count")).reversed()).toList();
        });
        get(pn + "GetAllProgressNotePreText/", r -> db.all("pretexts"));
        get(pn + "GetAllProgressNoteByResidentId/{residentId}", r -> notes(r.i("residentId")));
        post(pn + "PostAddProgressNoteByResidentId/", r -> {
            need("residents", Db.i(r.body, "FacilityResidentId"));
            JsonObject n = db.save("notes", r.body, r.uid);
            if (Db.s(n, "ProgressNoteDate") == null) n.addProperty("ProgressNoteDate", Db.now());
            return Db.i(n, "FacilityResidentProgressNoteId");
        });
        post(pn + "PostDeleteProgressNote/", r -> db.delete("notes", Db.i(r.body, "FacilityResidentProgressNoteId")));
    }

    // ── schedule: appointments, events and calendar, holidays, incidents, discharges, death reports ──

    JsonObject appt(JsonObject a) {
        JsonObject res = db.get("residents", Db.i(a, "FacilityResidentId")), sp = db.get("personnel", Db.i(a, "GenericPersonnelId"));
        return with(out(a), "ResidentName", name(res), "Specialist", name(sp), "FacilityResident", res == null ? null : out(res),
            "GenericPersonnel", sp == null ? null : out(sp), "StrAppointmentTime", clock(time(Db.s(a, "AppointmentTime"))),
            "IsToday", LocalDate.now().equals(Db.date(Db.s(a, "AppointmentDate"))));
    }

    JsonObject event(JsonObject e) {
        LocalDateTime a = Db.dateTime(Db.s(e, "EventDate")), b = Db.dateTime(Db.s(e, "EventDateTo"));
        if (b == null) b = a;
        return with(out(e), "Start", a == null ? null : a.toString(), "End", b == null ? null : b.toString(), "StrIsAllDay",
            Db.b(e, "IsAllDay") ? "Yes" : "No", "Type", Objects.toString(Db.s(e, "Type"), "Event"),
            "IsToday", a != null && !LocalDate.now().isBefore(a.toLocalDate()) && !LocalDate.now().isAfter(b.toLocalDate()));
    }

    List<JsonObject> holidays(int f) { return db.filter("holidays", h -> Db.i(h, "FacilityId") == 0 || Db.i(h, "FacilityId") == f); }

    /** The calendar: events plus appointments, holidays, residents' birthdays and staff leave, as FacilityEvent rows. */
    List<JsonObject> calendar(int f, LocalDate from, LocalDate to) {
        List<JsonObject> l = new ArrayList<>(db.where("events", "FacilityId", f).stream().map(this::event).toList());
        inFacility("appointments", f).forEach(a -> l.add(event(Db.obj("FacilityId", f, "EventDate", LocalDateTime.of(Db.date(
            Objects.toString(Db.s(a, "AppointmentDate"), Db.today())), Objects.requireNonNullElse(time(Db.s(a, "AppointmentTime")), LocalTime.MIDNIGHT)).toString(),
            "Subject", "Appointment: " + Db.s(appt(a), "ResidentName") + " with " + Db.s(appt(a), "Specialist"), "Type", "Appointment"))));
        holidays(f).forEach(h -> l.add(event(Db.obj("FacilityId", f, "EventDate", Db.s(h, "HolidayDate"), "Subject", Db.s(h, "Description"),
            "IsAllDay", true, "Type", "Holiday"))));
        int y0 = from == null ? LocalDate.now().getYear() : from.getYear(), y1 = to == null ? y0 : to.getYear();
        for (JsonObject res : active(f)) {
            LocalDate born = Db.date(Db.s(res, "BirthDate"));
            for (int y = y0; born != null && y <= y1; y++) l.add(event(Db.obj("FacilityId", f, "EventDate", born.withYear(y).toString(),
                "Subject", "Birthday: " + name(res), "IsAllDay", true, "Type", "Bday")));
        }
        for (JsonObject p : staff(f)) subs("leave", p).stream().filter(v -> !Db.b(v, "IsCancelled") && Db.s(v, "DateFrom") != null)
            .forEach(v -> l.add(event(Db.obj("FacilityId", f, "EventDate", Db.s(v, "DateFrom"), "EventDateTo", Db.s(v, "DateTo"),
                "Subject", "Leave: " + name(p), "IsAllDay", true, "Type", "Leave"))));
        return l.stream().filter(e -> {
            LocalDate a = Db.date(Db.s(e, "Start")), b = Db.date(Db.s(e, "End"));
            return a != null && (to == null || !a.isAfter(to)) && (from == null || !b.isBefore(from));
        }).sorted(Comparator.comparing((JsonObject e) -> Db.s(e, "Start"))).toList();
    }

    void schedule() {
        String ap = "api/FacilityResidentAppointment/";
        get(ap + "GetAllByFacilityId/{page}/{pageSize}/{facilityId}/{isToday}", r -> page(inFacility("appointments", r.i("facilityId")).stream()
            .map(this::appt).filter(a -> !Boolean.parseBoolean(r.s("isToday")) || Db.b(a, "IsToday")).toList(), r));
        post(ap + "Save/", r -> save("appointments", r.body, r.uid));
        get(ap + "GetDelete/{id}/{updatedById}", r -> db.delete("appointments", r.i("id")));
        String ev = "api/FacilityEvent/";
        get(ev + "GetAllByFacilityId/{page}/{pageSize}/{facilityId}/{isToday}", r -> page(db.where("events", "FacilityId", r.i("facilityId")).stream()
            .map(this::event).filter(e -> !Boolean.parseBoolean(r.s("isToday")) || Db.b(e, "IsToday")).toList(), r));
        get(ev + "GetAllEventsOnChange/{userId}/{facilityId}/{start}/{end}/", r -> calendar(r.i("facilityId"), Db.segDate(r.s("start")), Db.segDate(r.s("end"))));
        get(ev + "GetAllEvents/{userId}/{facilityId}/", r -> calendar(r.i("facilityId"), null, null));
        post(ev + "Save/", r -> save("events", r.body, r.uid));
        get(ev + "GetDelete/{facilityEventId}/{updatedById}", r -> db.delete("events", r.i("facilityEventId")));
        get("api/Holiday/GetAllHoliday/{page}/{pageSize}/{facilityId}", r -> page(out(holidays(r.i("facilityId"))), r));
        post("api/Holiday/Save/", r -> save("holidays", r.body, r.uid));
        get("api/Holiday/Delete/{holidayId}/{updatedById}", r -> db.delete("holidays", r.i("holidayId")));

        String in = "api/FacilityResidentIncident/";
        get(in + "GetAllByFacility/{facilityId}", r -> out(db.where("incidents", "FacilityId", r.i("facilityId"))));
        get(in + "GetById/{id}", r -> out(need("incidents", r.i("id"))));
        post(in + "SaveIncident/", r -> save("incidents", r.body, r.uid));
        get(in + "Delete/{id}/{updatedById}", r -> db.delete("incidents", r.i("id")));
        get(in + "GetDownload/{id}", r -> {
            JsonObject o = out(need("incidents", r.i("id")));
            List<String> l = new ArrayList<>(List.of("Residents: " + Db.ints(o, "FacilityResidentIds").stream().map(this::residentName)
                .collect(Collectors.joining(", ")), "Facility: " + Db.s(facilityOf(Db.i(o, "FacilityId")), "FacilityName")));
            l.addAll(lines(o));
            return pdf(r, "Incident report " + r.i("id"), l);
        });

        String dc = "api/FacilityResidentDischarge/";
        get(dc + "GetAllByResidentId/{page}/{pageSize}/{residentId}", r -> page(db.where("discharges", "FacilityResidentId", r.i("residentId"))
            .stream().map(this::discharge).toList(), r));
        post(dc + "Save/", r -> save("discharges", r.body, r.uid));
        get(dc + "GetDelete/{id}/{updatedById}", r -> db.delete("discharges", r.i("id")));
        get(dc + "GetDownload/{id}", r -> {
            JsonObject d = discharge(need("discharges", r.i("id")));
            return residentPdf(r, "Discharge", need("residents", Db.i(d, "FacilityResidentId")), List.of(d));
        });

        String dr = "api/DeathReport/";
        get(dr + "GetByResidentId/{residentId}", r -> {
            JsonObject d = db.one("deaths", "FacilityResidentId", r.i("residentId"));
            if (d == null) throw new Fail(404, "No death report for this resident.");
            return out(d);
        });
        post(dr + "PostSave/", r -> {
            JsonObject res = need("residents", Db.i(r.body, "FacilityResidentId"));
            JsonObject old = db.one("deaths", "FacilityResidentId", Db.i(res, "FacilityResidentId"));
            if (old != null && Db.i(r.body, "FacilityResidentDeathReportId") == 0) r.body.add("FacilityResidentDeathReportId", old.get("FacilityResidentDeathReportId"));
            JsonObject d = db.save("deaths", r.body, r.uid);
            if (Db.s(d, "DateOfDeath") != null) res.addProperty("DateOfDeath", Db.s(d, "DateOfDeath"));
            return Db.i(d, "FacilityResidentDeathReportId");
        });
        get(dr + "GetDownload/{id}", r -> {
            JsonObject d = need("deaths", r.i("id"));
            return residentPdf(r, "Death report", need("residents", Db.i(d, "FacilityResidentId")), List.of(d));
        });
    }

    JsonObject discharge(JsonObject d) {
        JsonObject res = db.get("residents", Db.i(d, "FacilityResidentId"));
        LocalDate a = Db.date(Db.s(res, "AdmittedDate")), b = Db.date(Db.s(d, "DischargedDate"));
        return with(out(d), "StrAdmittedDate", Db.us(Db.s(res, "AdmittedDate")), "StrDischargeDate", Db.us(Db.s(d, "DischargedDate")),
            "StrTotalYear", a == null || b == null ? "" : ChronoUnit.YEARS.between(a, b) + " year(s)", "StrTimeOfDischarged",
            clock(time(Db.s(d, "TimeOfDischarged"))), "UpdatedBy", userName(Db.i(d, "UpdatedById")));
    }

    // ── personnel ──

    List<JsonObject> staff(int f) { return db.filter("personnel", o -> Db.i(o, "FacilityId") == f && !Db.b(o, "External") && !Db.b(o, "IsDeleted")); }

    List<JsonObject> subs(String kind, JsonObject p) { return db.where("sub", "Kind", kind, "PersonnelId", Db.i(p, "FacilityPersonnelId")); }

    static boolean covers(JsonObject o, LocalDate d) {
        LocalDate a = Db.date(Db.s(o, "DateFrom")), b = Db.date(Db.s(o, "DateTo"));
        return (a == null || !d.isBefore(a)) && (b == null || !d.isAfter(b));
    }

    JsonObject byUser(int uid) { return db.one("personnel", "UserId", uid); }

    /** A staff record in the FacilityPersonnel / GenericPersonnel shape, with the role flags of its login. */
    JsonObject person(JsonObject p) {
        String role = Objects.toString(Db.s(db.get("users", Db.i(p, "UserId")), "Role"), "").toLowerCase();
        return with(out(p), "GenericPersonnelName", name(p), "FacilityName", Db.s(facilityOf(Db.i(p, "FacilityId")), "FacilityName"),
            "IsFranchisee", role.contains("franchisee"), "IsFacilityAdmin", role.contains("facilityadmin") || role.contains("licensee"),
            "IsCaregiver", role.replace("reliefcaregiver", "").contains("caregiver"), "IsReliefCaregiver", role.contains("reliefcaregiver"),
            "IsHabilitationWorker", role.contains("habilitationworker"));
    }

    static boolean caregiver(JsonObject p) {
        return Objects.toString(Db.s(p, "Position"), "").toLowerCase().matches(".*(caregiver|habilitation).*") || Db.b(p, "IsCaregiver");
    }

    JsonObject screening(JsonObject h) {
        List<String> served = new ArrayList<>();
        for (String k : "Infants,Adults,Elderly,Children,DevelopmentallyDisabled,MentallyDisordered,PhysicallyHandicapped,DrugAlcoholAddiction,Others".split(",")) {
            if (Db.b(h, "Is" + k)) served.add(k.replaceAll("(?<=[a-z])(?=[A-Z])", " "));
        }
        return with(out(h), "PersonnelName", name(db.get("personnel", Db.i(h, "FacilityPersonnelId"))), "TypeOfPersonsServed", String.join(", ", served),
            "PersonnelTBTestDate", Db.us(Db.s(h, "DateOfTBTest")), "IsTBPositiveEntry", Db.b(h, "IsTBPositive") ? "Positive" : "Negative");
    }

    String personPdf(Req r, String title, JsonObject p, List<JsonObject> records) {
        List<String> l = new ArrayList<>(lines(person(p)));
        for (JsonObject o : records) { l.add(""); l.addAll(lines(out(o))); }
        return pdf(r, title + " - " + name(p), l);
    }

    void personnel() {
        String fp = "api/FacilityPersonnel/", gp = "api/GenericPersonnel/", sr = "api/FacilityPersonnelSubrecords/";
        get(fp + "GetAllPersonnelByFacility/{facilityId}", r -> staff(r.i("facilityId")).stream().map(this::person).toList());
        get(fp + "GetGenericPersonnelByFacilityPersonnelId/{facilityPersonnelId}", r -> person(need("personnel", r.i("facilityPersonnelId"))));
        get(fp + "GetFacilityPersonnelFacilityInfo/{facilityPersonnelId}", r -> person(need("personnel", r.i("facilityPersonnelId"))));
        get(gp + "GetPersonnelIdByUserId/{userId}", r -> Db.i(byUser(r.i("userId")), "FacilityPersonnelId"));
        get(gp + "GetPersonnelByUserId/{userId}", r -> byUser(r.i("userId")) == null ? "" : GSON.toJson(person(byUser(r.i("userId")))));
        get(gp + "GetAllCaregiverByFacility/{facilityId}", r -> staff(r.i("facilityId")).stream().map(this::person).filter(Routes::caregiver).toList());
        get(gp + "GetCaregiverByUserId/{userId}", r -> db.where("personnel", "UserId", r.i("userId")).stream().map(this::person).toList());
        get(gp + "GetCaregiverDetails/{userId}", r -> {
            JsonObject p = byUser(r.i("userId"));
            if (p == null) throw new Fail(404, "No personnel record for this user.");
            return person(p);
        });
        get(gp + "GetAllSpecialistByFacility/{facilityId}", r -> out(db.filter("personnel", o -> Db.b(o, "External")
            && (Db.i(o, "FacilityId") == r.i("facilityId") || Db.i(o, "FacilityId") == 0))));
        get(fp + "GetAllPosition/", r -> db.all("positions"));
        get(sr + "Positions/{facilityId}/{personnelId}", r -> db.where("sub", "Kind", "positions", "PersonnelId", r.i("personnelId")));
        post(sr + "SavePosition/{facilityId}/{personnelId}/{userId}", r -> {
            JsonObject pos = db.get("positions", Db.i(r.body, "GenericPersonnelPositionId")), p = need("personnel", r.i("personnelId"));
            if (pos != null) with(r.body, "PositionName", Db.s(pos, "PositionName"), "Code", Db.s(pos, "Code"));
            if (Db.s(r.body, "PositionName") != null) with(p, "Position", Db.s(r.body, "PositionName"));
            return save("sub", with(r.body, "Kind", "positions", "FacilityId", r.i("facilityId"), "PersonnelId", r.i("personnelId")), r.uid);
        });
        get(sr + "Get/{kind}/{facilityId}/{personnelId}", r -> db.where("sub", "Kind", r.s("kind").toLowerCase(), "PersonnelId", r.i("personnelId")));
        post(sr + "Save/{kind}/{facilityId}/{personnelId}/{userId}", r -> save("sub", with(r.body, "Kind", r.s("kind").toLowerCase(),
            "FacilityId", r.i("facilityId"), "PersonnelId", need("personnel", r.i("personnelId")).get("FacilityPersonnelId")), r.uid));
        delete(sr + "Delete/{kind}/{id}/{facilityId}/{personnelId}/{userId}", r -> db.delete("sub", r.i("id")));
        String lv = "api/FacilityPersonnelLeave/";
        get(lv + "GetMine/{userId}/{facilityId}", r -> byUser(r.i("userId")) == null ? List.of() : subs("leave", byUser(r.i("userId"))));
        post(lv + "SaveMine/{userId}/{facilityId}", r -> {
            JsonObject p = byUser(r.i("userId"));
            if (p == null) throw new Fail(404, "No personnel record for this user.");
            return save("sub", with(r.body, "Kind", "leave", "FacilityId", r.i("facilityId"), "PersonnelId", Db.i(p, "FacilityPersonnelId")), r.uid);
        });
        delete(lv + "DeleteMine/{id}/{userId}/{facilityId}", r -> db.delete("sub", r.i("id")));

        String cr = "api/FacilityPersonnelCriminalRecordStatement/";
        get(cr + "GetAllByPersonnel/{facilityPersonnelId}", r -> out(db.where("criminal", "FacilityPersonnelId", r.i("facilityPersonnelId"))));
        get(cr + "GetById/{id}", r -> out(need("criminal", r.i("id"))));
        post(cr + "SaveCriminalRecord/", r -> save("criminal", r.body, r.uid));
        get(cr + "Delete/{id}/{updatedById}", r -> db.delete("criminal", r.i("id")));
        get(cr + "GetDownload/{id}", r -> {
            JsonObject c = need("criminal", r.i("id"));
            return personPdf(r, "Criminal record statement", need("personnel", Db.i(c, "FacilityPersonnelId")), List.of(c));
        });
        String hs = "api/FacilityPersonnelHealthScreening/";
        get(hs + "GetAllByPersonnelId/{page}/{pageSize}/{personnelId}", r -> page(db.where("screenings", "FacilityPersonnelId", r.i("personnelId"))
            .stream().map(this::screening).toList(), r));
        post(hs + "Save/", r -> save("screenings", r.body, r.uid));
        get(hs + "GetDownload/{id}", r -> {
            JsonObject h = screening(need("screenings", r.i("id")));
            return personPdf(r, "Health screening", need("personnel", Db.i(h, "FacilityPersonnelId")), List.of(h));
        });
        get(hs + "GetDelete/{id}/{updatedById}", r -> db.delete("screenings", r.i("id")));

        get(fp + "GetDownloadLicForm/{facilityPersonnelId}/{key}", r -> {
            JsonObject p = need("personnel", r.i("facilityPersonnelId"));
            String k = r.s("key").toLowerCase();
            List<JsonObject> recs = new ArrayList<>();
            if (k.contains("crim") || k.contains("508")) recs.addAll(db.where("criminal", "FacilityPersonnelId", Db.i(p, "FacilityPersonnelId")));
            if (k.contains("health") || k.contains("503")) recs.addAll(db.where("screenings", "FacilityPersonnelId", Db.i(p, "FacilityPersonnelId")));
            if (k.contains("record") || k.contains("500")) for (String kind : List.of("education", "employmenthistory", "references")) recs.addAll(subs(kind, p));
            return personPdf(r, r.s("key"), p, recs);
        });
        get(fp + "GetDownloadLicPersonnelRecord/{facilityPersonnelId}", r -> {
            JsonObject p = need("personnel", r.i("facilityPersonnelId"));
            List<JsonObject> recs = new ArrayList<>();
            for (String kind : List.of("positions", "education", "employmenthistory", "references")) recs.addAll(subs(kind, p));
            return personPdf(r, "Personnel record", p, recs);
        });
        post(fp + "PostUpdateProfileImage/", r -> {
            JsonObject p = byUser(r.field()), u = need("users", r.field());
            Part f = r.file();
            if (f == null) throw new Fail(400, "No file was sent.");
            String url = s.store(f);
            if (p != null) p.addProperty("PublicImagePath", url);
            u.addProperty("PublicImagePath", url);
            return url;
        });
        get(fp + "RemoveProfileImage/{userId}", r -> {
            if (byUser(r.i("userId")) != null) byUser(r.i("userId")).remove("PublicImagePath");
            return need("users", r.i("userId")).remove("PublicImagePath") != null;
        });
        get(fp + "GetAllRequiredDocByPersonnelId/{personnelId}", r -> required("personnel", r.i("personnelId"), "GenericPersonnel"));
        post(fp + "PostRequiredDoc/{personnelId}/{docNameId}/{userId}", r -> upload(r, "personnel", r.i("personnelId")));
        get(fp + "GetRemoveUploadedFile/{docId}/{userId}", r -> db.delete("uploads", r.i("docId")));
        get(fp + "GetDownloadUploadedRequiredDoc/{docId}", r -> r.base + Db.s(need("uploads", r.i("docId")), "Url"));
        for (String what : List.of("", "Other")) {
            post(fp + "PostUpdateGenericPersonnel" + what + "/", r -> {
                int id = Db.i(r.body, "GenericPersonnelId") > 0 ? Db.i(r.body, "GenericPersonnelId") : Db.i(r.body, "FacilityPersonnelId");
                need("personnel", id);
                return save("personnel", with(r.body, "FacilityPersonnelId", id), r.uid);
            });
        }
    }

    // ── billing: invoices, monthly billing run, gross revenue ──

    static String money(double v) { return String.format(java.util.Locale.US, "%.2f", v); }

    JsonObject invoice(JsonObject inv) {
        return with(out(inv), "FacilityResidentName", residentName(Db.i(inv, "FacilityResidentId")), "FacilityName",
            Db.s(facilityOf(Db.i(inv, "FacilityId")), "FacilityName"), "BalanceDue", balance(inv));
    }

    JsonObject detail(JsonObject d) {
        return with(out(d), "InvoiceActivityName", Db.s(db.get("invoiceActivities", Db.i(d, "InvoiceActivityId")), "InvoiceActivityName"),
            "InvoiceNo", Db.s(db.get("invoices", Db.i(d, "InvoiceId")), "InvoiceNumber"));
    }

    List<JsonObject> invoices(int f, int rid) {
        return db.filter("invoices", o -> Db.i(o, "FacilityId") == f && (rid == 0 || Db.i(o, "FacilityResidentId") == rid) && !Db.b(o, "IsDeleted"))
            .stream().map(this::invoice).toList();
    }

    String nextNumber() { return "INV-" + LocalDate.now().getYear() + "-" + String.format("%04d", db.all("invoices").size() + 1); }

    /** One billing run: a line per resident of the facility, creating the month's invoices when [write]. */
    JsonObject run(Req r, boolean write) {
        int f = r.i("facilityId");
        YearMonth ym = YearMonth.of(r.i("year"), r.i("month"));
        String label = ym.format(DateTimeFormatter.ofPattern("MMMM yyyy", java.util.Locale.US));
        List<JsonObject> lines = new ArrayList<>();
        int created = 0, skipped = 0;
        double total = 0;
        for (JsonObject res : db.where("residents", "FacilityId", f)) {
            LocalDate a = Db.date(Db.s(res, "AdmittedDate")), l = Db.date(Db.s(res, "LeftDate"));
            LocalDate from = a == null || a.isBefore(ym.atDay(1)) ? ym.atDay(1) : a, to = l == null || l.isAfter(ym.atEndOfMonth()) ? ym.atEndOfMonth() : l;
            if (to.isBefore(from)) continue;
            int rid = Db.i(res, "FacilityResidentId");
            double amount = Math.round(Db.d(res, "MonthlyRate") * (ChronoUnit.DAYS.between(from, to) + 1) / ym.lengthOfMonth() * 100) / 100.0;
            String skip = Db.d(res, "MonthlyRate") <= 0 ? "No monthly rate on file"
                : db.filter("invoices", o -> Db.i(o, "FacilityResidentId") == rid && ym.toString().equals(Db.s(o, "BillingPeriod")) && !Db.b(o, "IsDeleted"))
                    .isEmpty() ? null : "Already invoiced for " + label;
            String what = "Monthly care rate, " + label + (from.equals(ym.atDay(1)) && to.equals(ym.atEndOfMonth()) ? "" : " (" + Db.us(from.toString()) + " - " + Db.us(to.toString()) + ")");
            lines.add(Db.obj("FacilityResidentId", rid, "ResidentName", name(res), "WillCreate", skip == null, "Detail", what, "Amount", amount, "SkipReason", skip));
            if (skip != null) { skipped++; continue; }
            created++;
            total += amount;
            if (write) {
                int inv = save("invoices", Db.obj("FacilityId", f, "FacilityResidentId", rid, "InvoiceNumber", nextNumber(), "InvoiceDate", Db.today(),
                    "DueDate", ym.atDay(1).plusDays(29).toString(), "Terms", "Net 30", "Status", "draft", "BillingPeriod", ym.toString(),
                    "BillingFacilityName", Db.s(facilityOf(f), "FacilityName"), "BillAddress", firstOf(res, "Contact1Address", "Address"), "IsDeleted", false), r.uid);
                save("invoiceDetails", Db.obj("InvoiceId", inv, "InvoiceActivityId", 1, "DateFrom", from.toString(), "DateTo", to.toString(),
                    "Description", what, "Quantity", 1, "Rate", amount, "Amount", amount, "IsDeleted", false), r.uid);
            }
        }
        return Db.obj("PeriodLabel", label, "Created", created, "Skipped", skipped, "TotalAmount", total, "Lines", lines);
    }

    static String periodLabel(JsonObject p) {
        return Db.i(p, "Period") < 1 || Db.i(p, "Period") > 12 ? "" : YearMonth.of(Db.i(p, "Year"), Db.i(p, "Period"))
            .format(DateTimeFormatter.ofPattern("MMMM yyyy", java.util.Locale.US));
    }

    JsonObject period(JsonObject p) {
        String label = periodLabel(p);
        return with(out(p), "PeriodName", label, "Text", label, "Value", Db.i(p, "GrossRevenuePeriodId"), "DaysInMonth",
            label.isEmpty() ? 0 : YearMonth.of(Db.i(p, "Year"), Db.i(p, "Period")).lengthOfMonth());
    }

    double paid(int pid) { return db.where("payments", "GrossRevenuePeriodId", pid).stream().mapToDouble(o -> Db.d(o, "PaymentAmount")).sum(); }

    JsonObject grossRow(JsonObject g) {
        JsonObject p = period(need("periods", Db.i(g, "GrossRevenuePeriodId"))), tier = db.get("tiers", Db.i(g, "GrossRevenueTierId"));
        int days = Db.i(p, "DaysInMonth");
        double alw = Db.d(g, "ALWRRate") > 0 ? Db.d(g, "ALWRRate") : Db.d(tier, "AWLRRate"), hab = Db.d(g, "HabilitationHours") * Db.d(g, "HabilitationRate");
        return with(out(g), "TierName", Db.s(tier, "TierName"), "ResidentName", residentName(Db.i(g, "FacilityResidentId")), "ALWRRate", money(alw),
            "MonthlyGross", money(alw * days), "HabilitationRateGross", money(hab), "TotalGross", money(alw * days + hab + Db.d(g, "FlatRate")),
            "DaysInMonth", days, "OperatingExpense", money(Db.d(p, "OperatingExpense")), "TotalPayments", money(paid(Db.i(p, "GrossRevenuePeriodId"))));
    }

    void billing() {
        String iv = "api/Invoice/";
        get(iv + "GetAllInvoiceByFacilityId/{facilityId}", r -> invoices(r.i("facilityId"), 0));
        get(iv + "GetAllInvoiceActivity/", r -> db.all("invoiceActivities"));
        get(iv + "GetInvoiceDetailById/{invoiceDetailId}", r -> db.get("invoiceDetails", r.i("invoiceDetailId")) == null ? null
            : detail(db.get("invoiceDetails", r.i("invoiceDetailId"))));
        get(iv + "GetAddEditByFacilityIdAndResidentId/{invoiceId}/{facilityId}/{residentId}/{userId}", r -> {
            JsonObject inv = db.get("invoices", r.i("invoiceId"));
            if (inv != null) return invoice(inv);
            // Resident 0: a new invoice whose resident is picked on the form.
            JsonObject res = r.i("residentId") == 0 ? null : need("residents", r.i("residentId")), f = need("facilities", r.i("facilityId"));
            return Db.obj("InvoiceId", 0, "FacilityId", r.i("facilityId"), "FacilityResidentId", r.i("residentId"), "InvoiceNumber", nextNumber(),
                "InvoiceDate", Db.today(), "DueDate", LocalDate.now().plusDays(30).toString(), "Terms", "Net 30", "Status", "draft", "BalanceDue", 0,
                "BillingFacilityName", Db.s(f, "FacilityName"), "FacilityName", Db.s(f, "FacilityName"), "FacilityResidentName", name(res),
                "BillAddress", firstOf(res, "Contact1Address", "Address"), "BillCity", firstOf(res, "Contact1City", "City"),
                "BillZip", firstOf(res, "Contact1ZipCode", "ZipCode"), "BillEmailAddress", firstOf(res, "Contact1Email", "Email"));
        });
        get(iv + "GetAllInvoiceByFacilityIdAndResidentId/{facilityId}/{residentId}", r -> invoices(r.i("facilityId"), r.i("residentId")));
        get(iv + "GetAllInvoiceDetails/{invoiceId}", r -> db.where("invoiceDetails", "InvoiceId", r.i("invoiceId"), "IsDeleted", false).stream().map(this::detail).toList());
        get(iv + "GetAllInvoiceLevel/", r -> db.all("invoiceLevels"));
        post(iv + "PostAddEditInvoice/", r -> {
            if (firstOf(r.body, "InvoiceNumber") == null) r.body.addProperty("InvoiceNumber", nextNumber());
            return save("invoices", r.body, r.uid);
        });
        post(iv + "PostAddEditInvoiceDetail/", r -> {
            need("invoices", Db.i(r.body, "InvoiceId"));
            if (Db.d(r.body, "Amount") == 0) r.body.addProperty("Amount", Db.d(r.body, "Quantity") * Db.d(r.body, "Rate"));
            return save("invoiceDetails", r.body, r.uid);
        });
        get(iv + "GetDeleteInvoiceDetail/{invoiceDetailId}/{userId}", r -> with(need("invoiceDetails", r.i("invoiceDetailId")), "IsDeleted", true) != null);
        get(iv + "GetDeleteInvoice/{invoiceId}/{userId}", r -> with(need("invoices", r.i("invoiceId")), "IsDeleted", true) != null);
        get(iv + "GetDownloadInvoice/{invoiceId}", r -> {
            JsonObject inv = invoice(need("invoices", r.i("invoiceId")));
            List<String> l = new ArrayList<>(lines(inv));
            l.add("");
            for (JsonObject d : db.where("invoiceDetails", "InvoiceId", r.i("invoiceId"), "IsDeleted", false)) {
                d = detail(d);
                l.add(Db.us(Db.s(d, "DateFrom")) + " - " + Db.us(Db.s(d, "DateTo")) + "  " + Objects.toString(Db.s(d, "InvoiceActivityName"), "")
                    + "  " + Objects.toString(Db.s(d, "Description"), "") + "  " + Db.i(d, "Quantity") + " x $" + money(Db.d(d, "Rate")) + " = $" + money(Db.d(d, "Amount")));
            }
            l.add("");
            l.add("Balance due: $" + money(Db.d(inv, "BalanceDue")));
            return pdf(r, "Invoice " + Objects.toString(Db.s(inv, "InvoiceNumber"), ""), l);
        });
        get("api/BillingRun/Preview/{facilityId}/{year}/{month}/{userId}", r -> run(r, false));
        post("api/BillingRun/Generate/{facilityId}/{year}/{month}/{userId}", r -> run(r, true));

        String gr = "api/GrossRevenue/";
        get(gr + "GetAllPeriodByFacility/{facilityId}", r -> db.where("periods", "FacilityId", r.i("facilityId")).stream().map(this::period)
            .sorted(Comparator.comparing((JsonObject p) -> Db.i(p, "Year") * 100 + Db.i(p, "Period")).reversed()).toList());
        get(gr + "GetAllGrossRevenueByGrossPeriodId/{facilityId}/{periodId}", r -> db.where("grossRows", "GrossRevenuePeriodId", r.i("periodId")).stream().map(this::grossRow).toList());
        get(gr + "GetAllAnnualReportChartPerFacility/{facilityId}/{year}", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (int m = 1; m <= 12; m++) {
                JsonObject p = db.one("periods", "FacilityId", r.i("facilityId"), "Year", r.i("year"), "Period", m);
                int pid = p == null ? -1 : Db.i(p, "GrossRevenuePeriodId");
                l.add(Db.obj("Name", java.time.Month.of(m).getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.US), "Count",
                    db.where("grossRows", "GrossRevenuePeriodId", pid).stream().mapToDouble(g -> Db.d(grossRow(g), "TotalGross")).sum(), "Value1", paid(pid)));
            }
            return l;
        });
        get(gr + "GetAllPaymentByGrossPeriodId/{facilityId}/{periodId}", r -> db.where("payments", "GrossRevenuePeriodId", r.i("periodId")).stream()
            .map(o -> with(out(o), "CategoryName", Db.s(db.get("paymentCategories", Db.i(o, "GrossRevenuePaymentCategoryId")), "CategoryName"),
                "StrPaymentAmount", money(Db.d(o, "PaymentAmount")))).toList());
        get(gr + "GetAllPaymentCategory/", r -> db.all("paymentCategories").stream().map(o -> with(o.deepCopy(), "Text", Db.s(o, "CategoryName"),
            "Value", Db.i(o, "GrossRevenuePaymentCategoryId"))).toList());
        post(gr + "PostAddEditPayment/", r -> save("payments", r.body, r.uid));
        post(gr + "PostDeletePayment/", r -> db.delete("payments", Db.i(r.body, "GrossRevenuePeriodPaymentId")));
        post(gr + "PostAddNewPeriod/", r -> {
            if (db.one("periods", "FacilityId", Db.i(r.body, "FacilityId"), "Year", Db.i(r.body, "Year"), "Period", Db.i(r.body, "Period")) != null) {
                return "A period for " + periodLabel(r.body) + " already exists.";
            }
            return save("periods", with(r.body, "PeriodName", periodLabel(r.body)), r.uid);
        });
        post(gr + "PostAddAllResident/", r -> {
            JsonObject p = need("periods", Db.i(r.body, "GrossRevenuePeriodId"));
            int added = 0;
            for (JsonObject res : active(Db.i(p, "FacilityId"))) {
                int rid = Db.i(res, "FacilityResidentId");
                if (db.one("grossRows", "GrossRevenuePeriodId", Db.i(p, "GrossRevenuePeriodId"), "FacilityResidentId", rid) != null) continue;
                JsonObject tier = db.one("tiers", "TierName", Objects.toString(Db.s(res, "TierLevel"), ""));
                save("grossRows", Db.obj("GrossRevenuePeriodId", Db.i(p, "GrossRevenuePeriodId"), "FacilityId", Db.i(p, "FacilityId"), "FacilityResidentId", rid,
                    "GrossRevenueTierId", tier == null ? null : Db.i(tier, "GrossRevenueTierId"), "HabilitationHours", Db.d(res, "HabilitationHours"),
                    "HabilitationRate", Db.d(p, "HabilitationRate")), r.uid);
                added++;
            }
            return added;
        });
        post(gr + "PostDeletePeriod/", r -> {
            int pid = Db.i(r.body, "GrossRevenuePeriodId");
            db.all("grossRows").removeIf(g -> Db.i(g, "GrossRevenuePeriodId") == pid);
            db.all("payments").removeIf(g -> Db.i(g, "GrossRevenuePeriodId") == pid);
            return db.delete("periods", pid);
        });
        post(gr + "PostUpdateGrossRevenueRow/", r -> save("grossRows", r.body, r.uid));
        post(gr + "PostUpdateOperatingExpense/", r -> with(need("periods", Db.i(r.body, "GrossRevenuePeriodId")), "OperatingExpense",
            Db.d(r.body, "OperatingExpense")) != null);
        post(gr + "PostDeleteRow/", r -> db.delete("grossRows", Db.i(r.body, "GrossRevenueId")));
    }

    // ── chat, prospects, SMS, website, family portal, AI ──

    static final String[][] STAGES = {{"Inquiry", "Inquiry"}, {"TourScheduled", "Tour Scheduled"}, {"TourCompleted", "Tour Completed"},
        {"Assessment", "Assessment"}, {"DepositWaitlist", "Deposit / Waitlist"}, {"MovedIn", "Moved In"}, {"Lost", "Lost"}};

    boolean online(int uid) { return s.tokens.containsValue(uid); }

    int facilityOfUser(Req r, JsonObject body) {
        int f = Db.i(body, "facilityId");
        return f > 0 ? f : r.i("facilityId") > 0 ? r.i("facilityId") : Db.i(db.get("users", r.uid), "CurrentFacilityId");
    }

    JsonObject conv(JsonObject c, int uid) {
        int other = Db.ints(c, "Members").stream().filter(m -> m != uid).findFirst().orElse(uid);
        JsonObject ou = db.get("users", other);
        List<JsonObject> msgs = db.where("messages", "ChatConversationId", Db.i(c, "ChatConversationId"));
        JsonObject last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
        int read = c.has("ReadBy") ? Db.i(c.getAsJsonObject("ReadBy"), String.valueOf(uid)) : 0;
        return Db.obj("ChatConversationId", Db.i(c, "ChatConversationId"), "Title", Objects.toString(Db.s(c, "Title"), name(ou)),
            "ImagePath", Objects.toString(Db.s(ou, "PublicImagePath"), ""), "OtherUserId", other, "IsOnline", online(other),
            "LastMessage", last == null ? "" : Objects.toString(Db.s(last, "MessageText"), Db.s(last, "FileName")), "LastMessageDate", Db.s(last, "SentDate"),
            "UnreadCount", msgs.stream().filter(m -> Db.i(m, "SenderUserId") != uid && Db.i(m, "ChatMessageId") > read).count());
    }

    List<JsonObject> convs(int uid) {
        return db.filter("conversations", c -> Db.ints(c, "Members").contains(uid)).stream().map(c -> conv(c, uid))
            .sorted(Comparator.comparing((JsonObject c) -> Objects.toString(Db.s(c, "LastMessageDate"), "")).reversed()).toList();
    }

    JsonObject prospect(JsonObject o) {
        String st = Db.s(o, "Stage");
        String label = java.util.Arrays.stream(STAGES).filter(x -> x[0].equals(st)).map(x -> x[1]).findFirst().orElse("Inquiry");
        return with(out(o), "ProspectName", name(Db.obj("FirstName", Db.s(o, "ProspectFirstName"), "LastName", Db.s(o, "ProspectLastName"))),
            "ContactName", name(Db.obj("FirstName", Db.s(o, "ContactFirstName"), "LastName", Db.s(o, "ContactLastName"))),
            "StageLabelText", label, "StrNextFollowUpDate", Db.us(Db.s(o, "NextFollowUpDate")));
    }

    static String esc(String v) { return Objects.toString(v, "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static String haystack(JsonObject o) {
        return o.entrySet().stream().filter(e -> e.getValue().isJsonPrimitive()).map(e -> e.getValue().getAsString().toLowerCase()).collect(Collectors.joining(" "));
    }

    void p2() {
        String ch = "api/Chat/";
        get(ch + "GetConversations", r -> convs(r.i("userId")));
        get(ch + "UnreadCount/{userId}", r -> convs(r.i("userId")).stream().mapToInt(c -> Db.i(c, "UnreadCount")).sum());
        get(ch + "GetMessages", r -> {
            JsonObject c = need("conversations", r.i("conversationId"));
            List<JsonObject> msgs = db.where("messages", "ChatConversationId", r.i("conversationId"));
            if (!msgs.isEmpty()) {
                if (!c.has("ReadBy")) c.add("ReadBy", new JsonObject());
                c.getAsJsonObject("ReadBy").addProperty(String.valueOf(r.i("userId")), Db.i(msgs.get(msgs.size() - 1), "ChatMessageId"));
            }
            int size = 50, end = Math.max(0, msgs.size() - (Math.max(r.i("page"), 1) - 1) * size);
            return msgs.subList(Math.max(0, end - size), end).stream().map(m -> with(out(m), "SenderName", userName(Db.i(m, "SenderUserId")))).toList();
        });
        get(ch + "GetContacts", r -> {
            List<Integer> mine = Db.ints(need("users", r.i("userId")), "FacilityIds");
            return db.filter("users", u -> Db.i(u, "UserId") != r.i("userId") && Db.ints(u, "FacilityIds").stream().anyMatch(mine::contains)).stream()
                .map(u -> Db.obj("UserId", Db.i(u, "UserId"), "FullName", name(u), "ImagePath", Objects.toString(Db.s(u, "PublicImagePath"), ""),
                    "IsOnline", online(Db.i(u, "UserId")))).toList();
        });
        get(ch + "GetOrCreateConversation", r -> {
            List<Integer> pair = List.of(r.i("userId"), r.i("targetUserId"));
            need("users", r.i("targetUserId"));
            JsonObject c = db.filter("conversations", o -> Db.ints(o, "Members").containsAll(pair) && pair.containsAll(Db.ints(o, "Members")))
                .stream().findFirst().orElse(null);
            return Db.obj("ChatConversationId", c != null ? Db.i(c, "ChatConversationId")
                : save("conversations", Db.obj("Members", pair, "ReadBy", new JsonObject()), r.uid));
        });

        // The web chat the Chat (web) screen opens: a form sign-in that sets a session cookie, then the page.
        s.open("POST", "User/MobileChatAuth", r -> {
            JsonObject u = findUser(r.s("username"));
            if (u == null || !Objects.equals(Db.s(u, "Password"), r.s("password"))) return Db.obj("success", false);
            String token = UUID.randomUUID().toString().replace("-", "");
            s.tokens.put(token, Db.i(u, "UserId"));
            return new BackendStub.Raw(200, "application/json", "{\"success\":true}".getBytes(java.nio.charset.StandardCharsets.UTF_8),
                Map.of("Set-Cookie", "ChatSession=" + token + "; Path=/"));
        });
        s.open("GET", "Chat/Index", r -> {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("ChatSession=(\\w+)").matcher(String.valueOf(r.headers.getFirst("Cookie")));
            Integer uid = m.find() ? s.tokens.get(m.group(1)) : null;
            if (uid == null) throw new Fail(401, "Sign in to the chat first.");
            StringBuilder h = new StringBuilder("<html><body><h2>Chat - " + esc(userName(uid)) + "</h2>");
            for (JsonObject c : convs(uid)) {
                h.append("<h3>").append(esc(Db.s(c, "Title"))).append("</h3>");
                for (JsonObject msg : db.where("messages", "ChatConversationId", Db.i(c, "ChatConversationId")))
                    h.append("<p><b>").append(esc(userName(Db.i(msg, "SenderUserId")))).append(":</b> ").append(esc(Db.s(msg, "MessageText"))).append("</p>");
            }
            return new BackendStub.Raw(200, "text/html; charset=utf-8", h.append("</body></html>").toString());
        });

        String fm = "api/FacilityMobile/";
        get(fm + "Prospects", r -> Db.obj("items", db.where("prospects", "FacilityId", r.i("facilityId")).stream().map(this::prospect)
            .sorted(Comparator.comparing((JsonObject o) -> Objects.toString(Db.s(o, "NextFollowUpDate"), "9999"))).toList()));
        post(fm + "Prospects", r -> {
            if (Db.i(r.body, "FacilityId") == 0) r.body.addProperty("FacilityId", facilityOfUser(r, r.body));
            if (firstOf(r.body, "Stage") == null) r.body.addProperty("Stage", "Inquiry");
            save("prospects", r.body, r.uid);
            return ok("Prospect saved.");
        });
        get(fm + "SmsRecipients", r -> staff(r.i("facilityId")).stream().filter(p -> firstOf(p, "CellPhone") != null)
            .map(p -> Db.obj("GenericPersonnelId", Db.i(p, "GenericPersonnelId"), "Name", name(p), "Phone", Db.s(p, "CellPhone"))).toList());
        get(fm + "Sms", r -> {
            List<JsonObject> l = new ArrayList<>(db.where("sms", "FacilityId", r.i("facilityId")));
            java.util.Collections.reverse(l);
            return Db.obj("items", l);
        });
        post(fm + "Sms", r -> {
            String msg = Objects.toString(firstOf(r.body, "Message", "Text", "Body"), text(r.body)).trim();
            if (msg.isEmpty()) return fail("The message is empty.");
            JsonArray to = new JsonArray();
            r.body.entrySet().stream().filter(e -> e.getValue().isJsonArray()).forEach(e -> to.addAll(e.getValue().getAsJsonArray()));
            save("sms", Db.obj("FacilityId", facilityOfUser(r, r.body), "Message", msg, "Recipients", to, "SentBy", userName(r.uid),
                "UpdatedDate", Db.now(), "Status", "Sent to " + to.size() + " recipient(s)"), r.uid);
            return ok("Message sent to " + to.size() + " recipient(s).");
        });
        get(fm + "Website", r -> {
            JsonObject w = db.get("websites", r.i("facilityId"));
            return w != null ? w : Db.obj("facilityId", r.i("facilityId"), "IsEnabled", false, "Subdomain", Objects.toString(Db.s(need("facilities",
                r.i("facilityId")), "FacilityName"), "").toLowerCase().replaceAll("[^a-z0-9]+", "-"), "ShowInquiryForm", false, "hasPublished", false);
        });
        post(fm + "Website", r -> {
            int f = facilityOfUser(r, r.body);
            r.body.addProperty("facilityId", f);
            if (Db.b(r.body, "IsEnabled") || Db.b(r.body, "isEnabled")) with(r.body, "hasPublished", true, "PublishedDate", Db.now());
            save("websites", r.body, r.uid);
            return ok("Website saved.");
        });
        get(fm + "FamilyPortal", r -> {
            List<JsonObject> users = db.where("familyUsers", "FacilityId", r.i("facilityId"));
            return Db.obj("enabled", Db.b(need("facilities", r.i("facilityId")), "FamilyPortalEnabled"), "count", users.size(), "users", users);
        });
        post(fm + "FamilyPortal/Revoke", r -> db.delete("familyUsers", Db.i(r.body, "userId")) ? ok("Portal access revoked.") : fail("No such family portal user."));
        post(fm + "AiAsk", r -> {
            String q = Objects.toString(firstOf(r.body, "question", "query", "prompt", "text", "message"), text(r.body)).trim();
            int f = facilityOfUser(r, r.body);
            List<String> words = java.util.Arrays.stream(q.toLowerCase().split("[^a-z0-9]+")).filter(w -> w.length() > 2
                && !"the and for with what who how many which are was has have does any all show list about this that from when where".contains(w)).toList();
            List<Object[]> hits = new ArrayList<>();
            java.util.function.BiConsumer<JsonObject, String[]> consider = (o, ts) -> {
                String hay = haystack(o);
                long score = words.stream().filter(hay::contains).count();
                if (score > 0) hits.add(new Object[] {score, Db.obj("title", ts[0], "subtitle", ts[1])});
            };
            for (JsonObject res : active(f)) {
                consider.accept(res, new String[] {name(res), "Resident, room " + Objects.toString(Db.s(res, "RoomNo"), "-") + ", " + Objects.toString(Db.s(res, "PrimaryDiagnosis"), "")});
                for (JsonObject n : notes(Db.i(res, "FacilityResidentId"))) consider.accept(n, new String[] {"Progress note: " + name(res),
                    Db.us(Db.s(n, "ProgressNoteDate")) + " " + Objects.toString(firstOf(n, "Description", "PreText"), "")});
                for (JsonObject o : db.where("orders", "FacilityResidentId", Db.i(res, "FacilityResidentId"))) consider.accept(o, new String[] {drugLine(o), "Medication of " + name(res)});
            }
            for (JsonObject o : db.where("incidents", "FacilityId", f)) consider.accept(o, new String[] {"Incident " + Db.us(Db.s(o, "CreatedDate")), Objects.toString(Db.s(o, "ShortDescription"), "")});
            for (JsonObject o : db.where("events", "FacilityId", f)) consider.accept(o, new String[] {Objects.toString(Db.s(o, "Subject"), "Event"), Db.us(Db.s(o, "EventDate"))});
            for (JsonObject o : staff(f)) consider.accept(o, new String[] {name(o), "Staff, " + Objects.toString(Db.s(o, "Position"), "")});
            hits.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
            List<Object> results = hits.stream().limit(10).map(h -> h[1]).toList();
            JsonObject top = results.isEmpty() ? null : (JsonObject) results.get(0);
            return Db.obj("answer", top == null ? "Nothing in the records of " + Db.s(facilityOf(f), "FacilityName") + " matches \"" + q + "\"."
                : "Found " + hits.size() + " record(s) matching \"" + q + "\". Closest: " + Db.s(top, "title") + " - " + Db.s(top, "subtitle") + ".", "results", results);
        });
        post(fm + "VoiceProgressNote", r -> {
            String said = Objects.toString(firstOf(r.body, "transcript", "text", "noteText", "audioText"), text(r.body)).trim().replaceAll("\\s+", " ");
            int rid = Db.i(r.body, "residentId") > 0 ? Db.i(r.body, "residentId") : Db.i(r.body, "FacilityResidentId");
            JsonObject res = rid > 0 ? db.get("residents", rid) : active(facilityOfUser(r, r.body)).stream().filter(o -> java.util.Arrays.stream(name(o).toLowerCase()
                .split(" ")).anyMatch(w -> w.length() > 1 && (" " + said.toLowerCase() + " ").matches(".*\\b" + java.util.regex.Pattern.quote(w) + "\\b.*"))).findFirst().orElse(null);
            String note = said.isEmpty() ? "" : Character.toUpperCase(said.charAt(0)) + said.substring(1) + (said.matches(".*[.!?]$") ? "" : ".");
            return Db.obj("residentId", Db.i(res, "FacilityResidentId"), "residentName", name(res), "noteText", note, "transcript", said, "message",
                res == null ? "Could not tell which resident this note is about; choose the resident." : said.isEmpty() ? "Nothing was heard." : "Note drafted for " + name(res) + ".");
        });
    }

    static YearMonth month(String v) { LocalDate d = Db.date(v); return d == null ? null : YearMonth.from(d); }
}
