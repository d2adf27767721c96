// FirestoreStub: a stand-in for the Firestore REST calls the app (DataRepository) makes.
// Documents live in memory only; the server binds to 127.0.0.1 (loopback) only.
// Does for real exactly: GET a document, POST (create with generated id) into a collection,
// POST documents:runQuery (one collection, one fieldFilter EQUAL, limit), and PATCH a document
// (also as POST + "X-HTTP-Method-Override: PATCH") with an optional updateMask of top-level fields.
// Everything else answers a JSON error. Not a Firestore emulator: no auth, rules, transactions, listing.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FirestoreStub {
    /** A database root "projects/<p>/databases/<db>/documents" followed by zero or more "/segment"s. */
    private static final Pattern NAME = Pattern.compile("projects/[^/]+/databases/[^/]+/documents(/[^/]+)*");
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** Full document name -> document JSON {"name", "fields"}; insertion order = creation order. Guarded by itself. */
    private final Map<String, JSONObject> docs = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private FirestoreStub(HttpServer server, ExecutorService executor) { this.server = server; this.executor = executor; }

    /** Starts the stub on 127.0.0.1:port (0 = any free port), serving on a background executor of daemon threads. */
    public static FirestoreStub start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "firestore-stub");
            t.setDaemon(true);
            return t;
        });
        FirestoreStub stub = new FirestoreStub(server, executor);
        server.createContext("/", stub::handle);
        server.setExecutor(executor);
        server.start();
        return stub;
    }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    /** Drops all documents. */
    public void clear() { synchronized (docs) { docs.clear(); } }

    public int port() { return server.getAddress().getPort(); }

    /** e.g. http://127.0.0.1:18085/v1/projects/demo/databases/(default)/documents/ */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/v1/projects/demo/databases/(default)/documents/"; }

    /** Copies of the documents directly in a top-level collection (any project), in creation order. */
    public List<JSONObject> documents(String collection) {
        Pattern p = Pattern.compile("projects/[^/]+/databases/[^/]+/documents/" + Pattern.quote(collection) + "/[^/]+");
        List<JSONObject> out = new ArrayList<>();
        synchronized (docs) {
            for (Map.Entry<String, JSONObject> e : docs.entrySet()) {
                if (p.matcher(e.getKey()).matches()) out.add(copy(e.getValue()));
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if ("POST".equals(method) && override != null) method = override.trim().toUpperCase();
            String path = ex.getRequestURI().getPath(); // "(default)" may come literal or %-encoded
            boolean query = path.endsWith(":runQuery");
            String name = path.startsWith("/v1/") ? path.substring(4, path.length() - (query ? 9 : 0)) : "";
            if (!NAME.matcher(name).matches()) { error(ex, 404, "NOT_FOUND", "stub: unknown path " + path); return; }
            int depth = name.split("/").length - 5; // segments after ".../documents"
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject in = new JSONObject(body.trim().isEmpty() ? "{}" : body);
            if (query && depth % 2 == 0 && method.equals("POST")) {
                send(ex, 200, runQuery(name, in.optJSONObject("structuredQuery")).toString());
            } else if (!query && depth % 2 == 1 && method.equals("POST")) {
                send(ex, 200, put(name + "/" + newId(), in.optJSONObject("fields"), null));
            } else if (!query && depth > 0 && depth % 2 == 0 && method.equals("GET")) {
                String doc;
                synchronized (docs) { doc = docs.containsKey(name) ? docs.get(name).toString() : null; }
                if (doc == null) error(ex, 404, "NOT_FOUND", "Document \"" + name + "\" not found.");
                else send(ex, 200, doc);
            } else if (!query && depth > 0 && depth % 2 == 0 && method.equals("PATCH")) {
                send(ex, 200, put(name, in.optJSONObject("fields"), mask(ex.getRequestURI().getRawQuery())));
            } else {
                error(ex, 400, "INVALID_ARGUMENT", "stub: unsupported " + method + " " + path);
            }
        } catch (IOException e) { throw e;
        } catch (Exception e) {
            boolean bad = e instanceof JSONException || e instanceof IllegalArgumentException;
            error(ex, bad ? 400 : 500, bad ? "INVALID_ARGUMENT" : "INTERNAL", "stub: " + e);
        } finally {
            ex.close();
        }
    }

    /** Writes fields into document `name` (creating it): all fields when mask is null, else only the masked ones. */
    private String put(String name, JSONObject fields, List<String> mask) throws JSONException {
        if (fields == null) fields = new JSONObject();
        synchronized (docs) {
            JSONObject old = docs.get(name);
            JSONObject next = fields;
            if (mask != null) {
                next = old == null ? new JSONObject() : copy(old.getJSONObject("fields"));
                for (String f : mask) {
                    if (fields.has(f)) next.put(f, fields.get(f));
                    else next.remove(f);
                }
            }
            JSONObject doc = new JSONObject().put("name", name).put("fields", next);
            docs.put(name, doc); // LinkedHashMap keeps the original position of an updated document
            return doc.toString();
        }
    }

    /** Documents directly in parent/<collectionId> whose field equals the filter's value, in creation order. */
    private JSONArray runQuery(String parent, JSONObject sq) throws JSONException {
        JSONArray from = sq == null ? null : sq.optJSONArray("from");
        if (from == null || from.length() != 1) throw new IllegalArgumentException("need structuredQuery.from with one collection");
        String prefix = parent + "/" + from.getJSONObject(0).getString("collectionId") + "/";
        JSONObject where = sq.optJSONObject("where");
        JSONObject ff = where == null ? null : where.optJSONObject("fieldFilter");
        if (where != null && (ff == null || !"EQUAL".equals(ff.optString("op")))) {
            throw new IllegalArgumentException("stub supports only where.fieldFilter with op EQUAL");
        }
        String field = ff == null ? null : ff.getJSONObject("field").getString("fieldPath");
        String want = ff == null ? null : ff.getJSONObject("value").toString();
        int limit = sq.optInt("limit", Integer.MAX_VALUE);
        String readTime = Instant.now().toString();
        JSONArray out = new JSONArray();
        synchronized (docs) {
            for (Map.Entry<String, JSONObject> e : docs.entrySet()) {
                if (out.length() >= limit) break;
                String n = e.getKey();
                if (!n.startsWith(prefix) || n.indexOf('/', prefix.length()) >= 0) continue;
                JSONObject v = field == null ? null : e.getValue().getJSONObject("fields").optJSONObject(field);
                if (field == null || (v != null && v.toString().equals(want))) {
                    out.put(new JSONObject().put("document", copy(e.getValue())).put("readTime", readTime));
                }
            }
        }
        if (out.length() == 0) out.put(new JSONObject().put("readTime", readTime)); // Firestore's "no results"
        return out;
    }

    /** The URL-decoded updateMask.fieldPaths values, or null when there is no mask. */
    private static List<String> mask(String rawQuery) {
        if (rawQuery == null) return null;
        List<String> paths = null;
        for (String kv : rawQuery.split("&")) {
            int eq = kv.indexOf('=');
            if (eq < 0 || !URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8).equals("updateMask.fieldPaths")) continue;
            if (paths == null) paths = new ArrayList<>();
            paths.add(URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return paths;
    }

    private static String newId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 20; i++) sb.append(ID_CHARS.charAt(ThreadLocalRandom.current().nextInt(ID_CHARS.length())));
        return sb.toString();
    }

    private static JSONObject copy(JSONObject o) {
        try { return new JSONObject(o.toString()); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    private static void error(HttpExchange ex, int code, String status, String message) throws IOException {
        try {
            JSONObject err = new JSONObject().put("code", code).put("message", message).put("status", status);
            send(ex, code, new JSONObject().put("error", err).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** Usage: java stub.FirestoreStub [port]  (default 18085); runs until killed. */
    public static void main(String[] args) throws Exception {
        FirestoreStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 18085);
        System.out.println(stub.baseUrl());
        Thread.currentThread().join();
    }
}
