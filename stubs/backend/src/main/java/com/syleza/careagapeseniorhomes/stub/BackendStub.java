// Stand-in for the app's backend (the real REST server can't be had): a small REST server on the JDK's
// HTTP server that answers only the endpoints the app calls, from an in-memory store seeded by seed.json.
// Run: java -jar stubs/backend/target/backend-stub.jar [port]   (binds the loopback address, default 8080)
package com.syleza.careagapeseniorhomes.stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final Db db;
    /** Bearer token → user id, filled by login. */
    final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;

    interface H { Object run(Req r) throws Exception; }

    record Route(String verb, String[] segs, H h, boolean open) { }

    record Part(String name, String file, String type, byte[] data) {
        boolean numeric() { return data.length < 12 && new String(data, UTF_8).trim().matches("-?\\d+"); }
    }

    /** A reply that is not JSON, or JSON with another status. */
    record Raw(int code, String type, byte[] data, Map<String, String> headers) {
        Raw(int code, String type, String text) { this(code, type, text.getBytes(UTF_8), Map.of()); }
    }

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static final class Req {
        final String verb, base;
        final Headers headers;
        final Map<String, String> p = new HashMap<>();
        JsonObject body = new JsonObject();
        List<Part> parts = List.of();
        int uid;

        Req(HttpExchange ex) throws IOException {
            verb = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            String host = headers.getFirst("Host");
            base = "http://" + (host != null ? host : "localhost:" + ex.getLocalAddress().getPort());
            byte[] bytes = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(headers.getFirst("Content-Type"));
            form(ex.getRequestURI().getRawQuery());
            if (ct.startsWith("multipart/")) parts = multipart(bytes, ct);
            else if (ct.contains("x-www-form-urlencoded")) form(new String(bytes, UTF_8));
            else if (bytes.length > 0) {
                try {
                    JsonElement e = JsonParser.parseString(new String(bytes, UTF_8));
                    if (e.isJsonObject()) body = e.getAsJsonObject();
                } catch (RuntimeException x) { throw new Fail(400, "Malformed JSON body."); }
            }
        }

        private void form(String q) {
            if (q != null) for (String kv : q.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
            }
        }

        int i(String k) {
            try { return (int) Double.parseDouble(p.get(k)); } catch (RuntimeException x) { return 0; }
        }

        String s(String k) { return p.get(k); }

        /** The first numeric form field of a multipart body (the record id the upload belongs to). */
        int field() { return parts.stream().filter(Part::numeric).mapToInt(x -> Integer.parseInt(new String(x.data(), UTF_8).trim())).findFirst().orElse(0); }

        Part file() {
            return parts.stream().filter(x -> !x.numeric()).findFirst()
                .orElseGet(() -> parts.isEmpty() ? null : parts.get(parts.size() - 1));
        }
    }

    private BackendStub(int port) throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream("/seed.json")) {
            db = new Db(JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject());
        }
        new Routes(this).register();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on the loopback address; port 0 picks a free port. */
    public static BackendStub start(int port) throws IOException { return new BackendStub(port); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        BackendStub s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://localhost:" + s.port() + "/");
    }

    void on(String verb, String path, H h) { routes.add(new Route(verb, split(path), h, false)); }

    void open(String verb, String path, H h) { routes.add(new Route(verb, split(path), h, true)); }

    private static String[] split(String path) {
        List<String> l = new ArrayList<>(Arrays.asList(path.replaceAll("^/+", "").split("/", -1)));
        while (!l.isEmpty() && l.get(l.size() - 1).isEmpty()) l.remove(l.size() - 1);
        return l.toArray(new String[0]);
    }

    /** Matches a route; lenient = path segments may end early, leaving the last parameters empty. */
    private static boolean match(String[] pat, String[] segs, Map<String, String> p, boolean lenient) {
        if (lenient ? segs.length > pat.length : segs.length != pat.length) return false;
        Map<String, String> found = new HashMap<>();
        for (int n = 0; n < pat.length; n++) {
            String v = n < segs.length ? URLDecoder.decode(segs[n].replace("+", "%2B"), UTF_8) : null;
            if (pat[n].startsWith("{")) found.put(pat[n].substring(1, pat[n].length() - 1), v == null ? "" : v);
            else if (v == null || !pat[n].equalsIgnoreCase(v)) return false;
        }
        p.putAll(found);
        return true;
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        try {
            Req r = new Req(ex);
            String[] segs = split(ex.getRequestURI().getRawPath());
            Route hit = null;
            boolean pathKnown = false;
            for (int pass = 0; pass < 2 && hit == null; pass++) {
                for (Route rt : routes) {
                    Map<String, String> p = new HashMap<>();
                    if (!match(rt.segs(), segs, p, pass == 1)) continue;
                    pathKnown = true;
                    if (!rt.verb().equals(r.verb)) continue;
                    r.p.putAll(p);
                    hit = rt;
                    break;
                }
            }
            if (hit == null) throw new Fail(pathKnown ? 405 : 404, "No such endpoint: " + r.verb + " " + ex.getRequestURI().getPath());
            if (!hit.open()) {
                String auth = String.valueOf(r.headers.getFirst("Authorization"));
                Integer uid = auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
                if (uid == null) throw new Fail(401, "Authorization has been denied for this request.");
                r.uid = uid;
            }
            synchronized (db) { out = hit.h().run(r); }
        } catch (Fail f) {
            code = f.code;
            out = Db.obj("Message", f.getMessage());
        } catch (Exception e) {
            code = 500;
            out = Db.obj("Message", String.valueOf(e));
        }
        Raw raw = out instanceof Raw x ? x : new Raw(code, "application/json; charset=utf-8", GSON.toJson(out));
        raw.headers().forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", raw.type());
        ex.sendResponseHeaders(raw.code(), raw.data().length == 0 ? -1 : raw.data().length);
        if (raw.data().length > 0) ex.getResponseBody().write(raw.data());
        ex.close();
    }

    // ── files: uploaded bytes and generated PDFs, served without a token at /files/{id}/{name} ──

    String store(String name, String type, byte[] data) {
        JsonObject f = db.save("files", Db.obj("FileName", name, "ContentType", type, "Size", data.length), 0);
        db.blobs.put(Db.i(f, "FileId"), data);
        return "/files/" + Db.i(f, "FileId") + "/" + URLEncoder.encode(name, UTF_8).replace("+", "%20");
    }

    String store(Part p) {
        String name = p.file() == null || p.file().isBlank() ? "upload.bin" : p.file();
        return store(name, p.type() == null ? "application/octet-stream" : p.type(), p.data());
    }

    Raw file(Req r) {
        JsonObject f = db.get("files", r.i("id"));
        if (f == null) throw new Fail(404, "No such file.");
        return new Raw(200, Db.s(f, "ContentType"), db.blobs.get(r.i("id")), Map.of());
    }

    /** Generates a PDF of the lines, stores it and answers its absolute URL (the app's PDF screens expect a URL). */
    String pdfUrl(Req r, String title, List<String> lines) {
        return r.base + store(title.replaceAll("[^A-Za-z0-9]+", "-").replaceAll("^-|-$", "") + ".pdf", "application/pdf", pdf(title, lines));
    }

    /** A PDF of the title and lines (PDFBox): Helvetica text, 52 lines a page. */
    static byte[] pdf(String title, List<String> body) {
        List<String> lines = new ArrayList<>(List.of(title, "Generated " + Db.now().replace('T', ' '), ""));
        for (String l : body) for (String part : String.valueOf(l).split("\n")) {
            String rest = part;
            while (rest.length() > 95) { lines.add(rest.substring(0, 95)); rest = "    " + rest.substring(95); }
            lines.add(rest);
        }
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (int from = 0; from < lines.size(); from += 52) {
                PDPage page = new PDPage(PDRectangle.LETTER);
                doc.addPage(page);
                try (PDPageContentStream c = new PDPageContentStream(doc, page)) {
                    c.beginText();
                    c.setFont(font, 10);
                    c.setLeading(14);
                    c.newLineAtOffset(50, 750);
                    for (String l : lines.subList(from, Math.min(lines.size(), from + 52))) {
                        c.showText(l.replaceAll("[^\\x20-\\x7e]", "?"));
                        c.newLine();
                    }
                    c.endText();
                }
            }
            doc.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static List<Part> multipart(byte[] body, String ct) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return List.of();
        byte[] b = ("--" + bm.group(1)).getBytes(ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, b, 0);
        while (pos >= 0 && pos + b.length + 2 <= body.length && body[pos + b.length] != '-') {
            int start = pos + b.length + 2, head = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            int next = head < 0 ? -1 : indexOf(body, b, head + 4);
            if (next < 0) break;
            String h = new String(body, start, head - start, UTF_8);
            parts.add(new Part(group(h, "[; ]name=\"([^\"]*)\""), group(h, "filename=\"([^\"]*)\""),
                group(h, "(?i)content-type:\\s*([^\\r\\n;]+)"), Arrays.copyOfRange(body, head + 4, next - 2)));
            pos = next;
        }
        return parts;
    }

    private static String group(String s, String re) {
        Matcher m = Pattern.compile(re).matcher(s);
        return m.find() ? m.group(1).trim() : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int n = from; n <= a.length - b.length; n++) {
            for (int k = 0; k < b.length; k++) if (a[n + k] != b[k]) continue outer;
            return n;
        }
        return -1;
    }
}
