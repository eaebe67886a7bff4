// Stand-in for the app's mall server (http://mall.example/api/index.php, test scope): HTTP on 127.0.0.1 behind
// http.proxyHost/Port, dispatch on act/op, tables loaded from data/*.json, the pictures they name served from
// data/img/ (one solid colour each), helpers for the routes.
package com.tallalia.integralmall.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;

public class MallServer {
    static final List<Object> NONE = Collections.emptyList();

    public interface Route { Object handle(Req req) throws Exception; }

    public static class Req {
        public String act, op;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<byte[]> files = new ArrayList<>();
        public String get(String name) { return params.get(name); }
    }

    public final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<byte[]> uploads = new ArrayList<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer server;
    private final String dataDir;

    @SuppressWarnings("unchecked")
    public MallServer(String dataDir) {
        this.dataDir = dataDir;
        File[] fs = new File(dataDir).listFiles((d, n) -> n.endsWith(".json"));
        if (fs != null) {
            Arrays.sort(fs);
            for (File f : fs) {
                try {
                    Map<String, Object> m = (Map<String, Object>) plain(JsonParser.parseString(
                            new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
                    for (Map.Entry<String, Object> e : m.entrySet())
                        t(e.getKey()).addAll((List<Map<String, Object>>) e.getValue());
                } catch (IOException e) {
                    throw new RuntimeException(f + ": " + e, e);
                }
            }
        }
        MemberRoutes.register(this);
        HomeRoutes.register(this);
        SellerRoutes.register(this);
    }

    /** JSON to plain Java: maps, lists, String, Long (whole numbers), Double, Boolean, null. */
    private static Object plain(JsonElement e) {
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(x -> m.put(x.getKey(), plain(x.getValue())));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> l.add(plain(x)));
            return l;
        }
        if (e.isJsonNull()) return null;
        com.google.gson.JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        double d = p.getAsDouble();
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : d;
    }

    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", this::serve);
        // one thread a request: a client that never finishes its body must not hold up the others
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public void route(String act, String op, Route r) { routes.put(act + "/" + op, r); }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (path != null && path.startsWith("/img/")) {
                // the pictures the data names: one-colour placeholders in data/img/
                File f = new File(dataDir, "img/" + new File(path).getName());
                out = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
                status = out.length > 0 ? 200 : 404;
                type = "image/png";
            } else if (path != null && path.startsWith("/upload/")) {
                synchronized (this) {
                    int i = (int) num(path.replaceAll("\\D", ""));
                    out = i >= 1 && i <= uploads.size() ? uploads.get(i - 1) : new byte[0];
                }
                status = out.length > 0 ? 200 : 404;
                type = "image/jpeg";
            } else {
                Req req = new Req();
                form(ex.getRequestURI().getRawQuery(), req.params);
                String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (ct.startsWith("multipart/form-data")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), req);
                else form(new String(body, StandardCharsets.UTF_8), req.params);
                req.act = req.get("act");
                req.op = req.get("op");
                Object res;
                synchronized (this) {
                    Route r = routes.get(req.act + "/" + req.op);
                    res = r == null ? reply(-1, "unknown act/op", null) : r.handle(req);
                }
                out = (res instanceof String ? (String) res : gson.toJson(res)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = gson.toJson(reply(-1, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Multipart parts end their lines with \r\n (as PostImageFile writes them) or with \n. */
    private static void multipart(byte[] b, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, delim, 0);
        while (at >= 0) {
            int s = at + delim.length;
            if (s + 1 < b.length && b[s] == '-' && b[s + 1] == '-') break;
            boolean crlf = s < b.length && b[s] == '\r';
            s += crlf ? 2 : 1;
            int next = indexOf(b, delim, s);
            if (next < 0) break;
            byte[] sep = (crlf ? "\r\n\r\n" : "\n\n").getBytes(StandardCharsets.ISO_8859_1);
            int h = indexOf(b, sep, s);
            if (h >= 0 && h < next) {
                String head = new String(b, s, h - s, StandardCharsets.UTF_8);
                int end = next - (crlf ? 2 : 1);
                byte[] content = Arrays.copyOfRange(b, h + sep.length, Math.max(h + sep.length, end));
                String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) req.files.add(content);
                else req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- helpers for the routes ----

    /** The table, created empty when absent. */
    public List<Map<String, Object>> t(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }

    public Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> r : t(table)) if (value != null && str(r.get(key)).equals(str(value))) return r;
        return null;
    }

    public List<Map<String, Object>> where(String table, String key, Object value) {
        return filter(t(table), r -> value != null && str(r.get(key)).equals(str(value)));
    }

    static List<Map<String, Object>> filter(List<Map<String, Object>> l, java.util.function.Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> o = new ArrayList<>();
        for (Map<String, Object> x : l) if (p.test(x)) o.add(x);
        return o;
    }

    /** Next id of a table: the highest numeric value of key plus one. */
    public String nextId(String table, String key) {
        long max = 0;
        for (Map<String, Object> r : t(table)) max = Math.max(max, num(r.get(key)));
        return String.valueOf(max + 1);
    }

    /** Page p (from 1) of pNum rows. */
    public static <T> List<T> page(Req req, List<T> rows) {
        long n = num(req.get("pNum")), p = Math.max(1, num(req.get("p")));
        if (n <= 0) n = 10;
        long from = (p - 1) * n;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + n)));
    }

    /** Stores an uploaded file and gives its address (served back under /upload/). */
    public synchronized String saveUpload(byte[] data) {
        uploads.add(data);
        return "http://mall.example/upload/" + uploads.size() + ".jpg";
    }

    public static Map<String, Object> reply(int code, String msg, Object data) {
        return row("code", code, "msg", msg, "data", data);
    }

    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? "" : String.valueOf(o);
    }

    public static long num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).longValue() : (long) Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean empty(String v) { return v == null || v.trim().isEmpty(); }

    public static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
