// Stand-in for the app's backend server, which can't be had: a small working replacement with its state in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valtario.common.util.encrypt.PBECoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP JSON server answering the app's /eidpws/... requests and serving /upload/... files.
 * Seed data: stubs/server/seed.json; seed files: stubs/server/files/ (served as /upload/files/&lt;name&gt;).
 */
public class StubServer {

    /** Folder of seed.json and files/, relative to the working directory (the project's base directory). */
    static final File DIR = new File("stubs/server");

    public final JSONObject seed;

    /** Files stored by uploads, by path "/upload/&lt;tenant&gt;/&lt;part name&gt;/&lt;file&gt;". */
    public final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

    /** empIds logged in and not yet offline (CoreApi). */
    public final Set<String> online = Collections.synchronizedSet(new HashSet<String>());

    /** Crash logs posted to /eidpws/core/exceptionLog/save, as received. */
    public final List<JSONObject> exceptionLogs = Collections.synchronizedList(new ArrayList<JSONObject>());

    /**
     * Graded (submitted) exam/practice attempts: ExamApi adds one JSONObject per submitted paper with
     * "empId", "paperId" (= Exams.id), "paperTitle", "examType" ("20" exam, "10" practice), "score" (number),
     * "isPass" ("Y"/"N") and "endTime" (java.util.Date). Read by the reports (examType "20" only) and by the
     * course item list (an exam item, whose id is the paper id, counts as finished once passed).
     */
    public final List<JSONObject> examScores = Collections.synchronizedList(new ArrayList<JSONObject>());

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<Route>();

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private StubServer(int port) throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()),
                StandardCharsets.UTF_8), Feature.OrderedField);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        CoreApi.register(this);
        StudyApi.register(this);
        ReportApi.register(this);
        ExamApi.register(this);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void route(String method, String pathRegex, Handler h) {
        routes.add(new Route(method, Pattern.compile(pathRegex), h));
    }

    // ---------------------------------------------------------------- dispatch

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(this, ex);
            Object result;
            int status = 200;
            try {
                Route route = null;
                Matcher m = null;
                for (Route r : routes) {
                    if (!r.method.equalsIgnoreCase(req.method)) {
                        continue;
                    }
                    m = r.pattern.matcher(req.path);
                    if (m.matches()) {
                        route = r;
                        break;
                    }
                }
                if (route == null) {
                    status = 404;
                    result = error(404, "找不到资源: " + req.method + " " + req.path);
                } else {
                    req.matcher = m;
                    synchronized (this) {
                        result = route.handler.handle(req);
                    }
                }
            } catch (ApiError e) {
                result = error(e.code, e.getMessage());
                if (req.path.startsWith("/upload/")) {
                    status = e.code; // a file's error is an HTTP status, as a file server gives it
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                result = error(500, "服务器错误: " + e);
            }
            send(ex, status, result, req.path);
        } finally {
            ex.close();
        }
    }

    private static JSONObject error(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("errorCode", code);
        o.put("errorMsg", msg);
        return o;
    }

    private static void send(HttpExchange ex, int status, Object result, String path) throws IOException {
        byte[] bytes;
        String type;
        if (result == null) {
            bytes = new byte[0];
            type = "text/plain;charset=UTF-8";
        } else if (result instanceof byte[]) {
            bytes = (byte[]) result;
            type = URLConnection.guessContentTypeFromName(path);
            if (type == null) {
                type = "application/octet-stream";
            }
        } else if (result instanceof String || result instanceof Number) {
            String s = result.toString();
            bytes = s.getBytes(StandardCharsets.UTF_8);
            type = s.startsWith("{") || s.startsWith("[") ? "application/json;charset=UTF-8" : "text/plain;charset=UTF-8";
        } else {
            bytes = toJson(result).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    /** JSON text as sent: dates as "yyyy-MM-dd HH:mm:ss", no "$ref" for shared objects. */
    static String toJson(Object o) {
        return JSON.toJSONStringWithDateFormat(o, "yyyy-MM-dd HH:mm:ss",
                SerializerFeature.WriteDateUseDateFormat, SerializerFeature.DisableCircularReferenceDetect);
    }

    // ---------------------------------------------------------------- helpers for the endpoint files

    /** A seed file of stubs/server/files/, or null. */
    static byte[] seedFile(String name) throws IOException {
        File f = new File(new File(DIR, "files"), name);
        if (name.contains("..") || !f.isFile()) {
            return null;
        }
        return Files.readAllBytes(f.toPath());
    }

    /** Rows of page (1-based) of a list; the whole list when page or rows is missing. */
    static <T> List<T> page(List<T> list, Req req) {
        int rows = toInt(req.param("rows"), 0);
        int page = toInt(req.param("page"), 1);
        if (rows <= 0) {
            return list;
        }
        int from = Math.max(0, (page - 1) * rows);
        if (from >= list.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + rows)));
    }

    static int toInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The auth user, or ApiError 1085 when the request names none. */
    static JSONObject needUser(Req req) {
        JSONObject u = req.user();
        if (u == null) {
            throw new ApiError(1085, "登录已失效，请重新登录");
        }
        return u;
    }

    // ---------------------------------------------------------------- request

    public static class Req {
        public String method, path;
        private final StubServer server;
        private final HttpExchange ex;
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        private final Map<String, String> fileNames = new LinkedHashMap<String, String>();
        private byte[] body;
        private String[] auth;
        private Matcher matcher;

        Req(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.ex = ex;
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String rawPath = uri.getRawPath() == null ? "/" : uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                rawPath = "/" + uri.getRawAuthority() + rawPath; // "//upload/x" parses as authority "upload"
            }
            path = decode(rawPath).replaceAll("/{2,}", "/");
            parseForm(ex.getRequestURI().getRawQuery());
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            body = bos.toByteArray();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseForm(bodyText());
            } else if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(type);
            }
            String header = ex.getRequestHeaders().getFirst("auth");
            if (header != null && header.length() > 0) {
                try {
                    auth = PBECoder.decrypt(header).split(";", -1);
                } catch (Exception e) {
                    auth = null;
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String group(int i) {
            return matcher.group(i);
        }

        public byte[] body() {
            return body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject json() {
            String s = bodyText().trim();
            return s.isEmpty() ? new JSONObject() : JSON.parseObject(s);
        }

        public JSONObject user() {
            if (auth == null || auth.length < 3 || auth[2].isEmpty()) {
                return null;
            }
            String tenant = auth[1];
            JSONObject byName = null;
            for (Object o : server.seed.getJSONArray("users")) {
                JSONObject u = (JSONObject) o;
                if (!tenant.equalsIgnoreCase(u.getString("tenantId"))) {
                    continue;
                }
                if (auth[2].equals(u.getString("id"))) {
                    return u;
                }
                if (byName == null && auth[2].equals(u.getString("userName"))) {
                    byName = u;
                }
            }
            return byName;
        }

        public String tenant() {
            return auth == null || auth.length < 2 || auth[1].isEmpty() ? null : auth[1];
        }

        public Map<String, byte[]> files() {
            return files;
        }

        public Map<String, String> fileNames() {
            return fileNames;
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(k.replace('+', ' ')), decode(v.replace('+', ' '))); // form encoding: "+" is a space
            }
        }

        /** Lenient decoding: %XX sequences (UTF-8) when they are all valid, otherwise the raw value; "+" stays "+". */
        static String decode(String s) {
            if (s.indexOf('%') < 0) {
                return s;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '%') {
                    if (i + 2 >= s.length()) {
                        return s;
                    }
                    int hi = Character.digit(s.charAt(i + 1), 16);
                    int lo = Character.digit(s.charAt(i + 2), 16);
                    if (hi < 0 || lo < 0) {
                        return s;
                    }
                    out.write(hi * 16 + lo);
                    i += 2;
                } else {
                    byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                    out.write(b, 0, b.length);
                }
            }
            String d = new String(out.toByteArray(), StandardCharsets.UTF_8);
            return d.contains("\uFFFD") ? s : d;
        }

        private void parseMultipart(String type) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!bm.find()) {
                return;
            }
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataStart = headEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2); // CRLF before the delimiter
                byte[] data = new byte[dataEnd - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                Matcher nm = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
                Matcher fm = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
                if (nm.find()) {
                    String name = nm.group(1);
                    if (fm.find()) {
                        files.put(name, data);
                        fileNames.put(name, fm.group(1));
                    } else {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
