/*
 * Stands in for the fleet server the app reaches at Data.url_host: every API function the app
 * calls, at /<FunctionName>, GET or POST (multipart or url-encoded, query and body merged), with the
 * reply shapes of shared/notes/api.md. Its state lives in memory, loaded from a seed file
 * (stubs/server/fleet-seed.json); every reply is worked out from that state and from what the call
 * sent, and modify calls change what later reads return. It also takes the uploads iiaCreateFile
 * hands out and serves them, and draws the pictures and videos that media URLs point at.
 * Listens on 127.0.0.1 only.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class FleetServer {
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneOffset.UTC);
    private static final long MINUTE = 60000, DAY = 86400000;
    /** Makes the servers' threads daemons, so a test JVM can end without stopping them. */
    static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    };

    private final HttpServer http;
    private final JSONObject db;
    private final LocalDate today = LocalDate.now(ZoneOffset.UTC);
    private final long started = System.currentTimeMillis();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, JSONObject> streams = new HashMap<>();
    private final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();
    private final Map<String, Fn> functions = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final JSONArray pushes = new JSONArray();
    private final Random random = new Random();
    private long stamp = started / 1000;

    /** One API function: gets the call, returns the reply (result 0 is added when it has none). */
    private interface Fn {
        JSONObject run(Call c) throws Exception;
    }

    /** A non-zero result: the code and its resultdesc. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** One request: the merged query and body parameters and, for a known sid, its session. */
    private static final class Call {
        final Map<String, String> p;
        final String base;
        JSONObject session, user, customer;

        Call(Map<String, String> p, String base) {
            this.p = p;
            this.base = base;
        }

        String s(String k) {
            return p.get(k);
        }

        String need(String k, int code) {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(code, k + " missing");
            return v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p.get(k).trim());
            } catch (Exception e) {
                return def;
            }
        }

        boolean on(String k) {
            return "1".equals(p.get(k)) || "true".equalsIgnoreCase(p.get(k));
        }
    }

    /** A trip of the seed as it happened: start and stop times, its points and where it ended. */
    private static final class Trip {
        long start, stop;
        List<double[]> points = new ArrayList<>();
        JSONObject to;
        JSONArray score;
    }

    private FleetServer(int port, JSONObject seed) throws IOException {
        db = seed;
        register();
        for (JSONObject n : each(db.optJSONArray("notifications")))
            if (at(n.optInt("day"), n.optString("time")) <= started) pushes.put(notificationPush(n));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(DAEMON));
        http.start();
    }

    /** Starts a server on 127.0.0.1 at port (0 = any free port) with the state of the seed file. */
    public static FleetServer start(int port, String seedPath) throws IOException {
        try {
            return new FleetServer(port, new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), UTF_8)));
        } catch (JSONException e) {
            throw new IOException("bad seed " + seedPath, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The parameters of the last call of a function, or null if it was not called. */
    public Map<String, String> lastParams(String function) {
        return received.get(function);
    }

    /** The live state (seed layout); read it only, between calls. */
    public JSONObject state() {
        return db;
    }

    /**
     * The push messages the server would have sent by FCM (seeded notifications, remote recordings
     * that became ready), each as the RemoteMessage data map: a JSON object of string values.
     */
    public JSONArray pushes() {
        return pushes;
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().substring(1);
            byte[] body = x.getRequestBody().readAllBytes();
            String type = x.getRequestHeaders().getFirst("Content-Type");
            String host = x.getRequestHeaders().getFirst("Host"), base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            if (path.startsWith("upload/")) {
                Map<String, byte[]> parts = new HashMap<>();
                multipart(type, body, parts);
                byte[] file = body;
                for (byte[] part : parts.values()) if (file == body || part.length > file.length) file = part;
                uploads.put(path.substring(7), file);
                send(x, 200, "text/plain", new byte[0]);
            } else if (path.startsWith("files/") && uploads.containsKey(path.substring(6))) {
                JSONObject f = find("files", "handle", path.substring(6));
                send(x, 200, f == null ? "application/octet-stream" : f.optString("mime"), uploads.get(path.substring(6)));
            } else if (path.startsWith("invoices/")) {
                JSONObject inv = find("invoices", "code", path.substring(9));
                if (inv == null) send(x, 404, "text/plain", new byte[0]);
                else send(x, 200, "text/plain; charset=utf-8", (inv.optString("type_name") + " " + inv.optString("number") + "\nissued "
                        + inv.optString("issue_date") + "\ngross " + inv.optJSONObject("bill").optDouble("gross_value_total") + "\n").getBytes(UTF_8));
            } else if (path.startsWith("media/") || path.startsWith("flags/")) {
                if (path.endsWith(".mp4")) send(x, 200, "video/mp4", SampleMedia.mp4(path, 5));
                else send(x, 200, "image/jpeg", SampleMedia.jpeg(path, path.contains("thumb") ? 160 : 640, path.contains("thumb") ? 90 : 360));
            } else if (functions.containsKey(path)) {
                Map<String, String> p = new LinkedHashMap<>();
                form(x.getRequestURI().getRawQuery(), p);
                Map<String, byte[]> parts = new LinkedHashMap<>();
                if (multipart(type, body, parts)) parts.forEach((k, v) -> p.put(k, new String(v, UTF_8)));
                else form(new String(body, UTF_8), p);
                received.put(path, p);
                JSONObject reply;
                synchronized (this) {
                    reply = call(path, new Call(p, base));
                }
                send(x, 200, "application/json; charset=utf-8", reply.toString().getBytes(UTF_8));
            } else {
                send(x, 404, "text/plain", ("no function " + path).getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private JSONObject call(String name, Call c) throws Exception {
        c.session = sessions.get(String.valueOf(c.s("sid")));
        if (c.session != null) {
            c.user = user(c.session.optString("user"));
            c.customer = find("customers", "code", c.session.optString("customer"));
        }
        try {
            if (!open.contains(name) && (c.user == null || c.customer == null)) throw new Fail(3, "no authorization");
            JSONObject r = functions.get(name).run(c);
            return r.has("result") ? r : put(r, "result", 0);
        } catch (Fail f) {
            return o("result", f.code, "resultdesc", f.getMessage());
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    /** Splits "a=1&b=2" into p, decoding where the text is url-encoded. */
    private static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            p.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Puts each part of a multipart/form-data body into parts by name; false if it is none. */
    private static boolean multipart(String type, byte[] body, Map<String, byte[]> parts) {
        if (type == null || !type.startsWith("multipart/")) return false;
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n"), skip = 4;
            if (h < 0) {
                h = part.indexOf("\n\n");
                skip = 2;
            }
            Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            String v = part.substring(h + skip);
            v = v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v.endsWith("\n") ? v.substring(0, v.length() - 1) : v;
            parts.put(m.group(1), v.getBytes(ISO_8859_1));
        }
        return true;
    }

    // ---- JSON and state helpers ----

    /** An object of name/value pairs; a pair whose value is null is left out. */
    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
        return j;
    }

    private static JSONObject ok(Object... kv) {
        JSONObject j = o("result", 0);
        for (int i = 0; i < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
        return j;
    }

    static JSONObject put(JSONObject j, String k, Object v) {
        try {
            return v == null ? j : j.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject copy(JSONObject j) {
        try {
            return new JSONObject(j.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static List<JSONObject> each(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
        return l;
    }

    private static JSONArray array(List<?> l) {
        JSONArray a = new JSONArray();
        for (Object v : l) a.put(v);
        return a;
    }

    private JSONArray table(String name) {
        return array(db, name);
    }

    /** The array owner holds at name, made empty if it has none. */
    private static JSONArray array(JSONObject owner, String name) {
        if (owner.optJSONArray(name) == null) put(owner, name, new JSONArray());
        return owner.optJSONArray(name);
    }

    private JSONObject find(String table, String field, String value) {
        for (JSONObject j : each(table(table))) if (j.optString(field).equals(value)) return j;
        return null;
    }

    /** Removes from a table the rows of the list. */
    private void remove(String table, List<JSONObject> rows) {
        List<JSONObject> keep = each(table(table));
        keep.removeAll(rows);
        put(db, table, array(keep));
    }

    /** The rows of a table that belong to the caller's customer. */
    private List<JSONObject> own(Call c, String table) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject j : each(table(table))) if (j.optString("customer").equals(c.customer.optString("code"))) l.add(j);
        return l;
    }

    /** A new code for a row of the table: the prefix and one more than the highest number after it. */
    private String next(String table, String prefix) {
        int n = 1000;
        for (JSONObject j : each(table(table))) {
            String code = j.optString("code");
            if (code.matches(Pattern.quote(prefix) + "\\d+")) n = Math.max(n, Integer.parseInt(code.substring(prefix.length())));
        }
        return prefix + (n + 1);
    }

    /** The customers a user may work in: its own, then those its "accounts" name. */
    private List<JSONObject> accounts(JSONObject u) {
        List<JSONObject> l = new ArrayList<>();
        l.add(find("customers", "code", u.optString("customer")));
        for (int i = 0; u.optJSONArray("accounts") != null && i < u.optJSONArray("accounts").length(); i++)
            l.add(find("customers", "code", u.optJSONArray("accounts").optString(i)));
        l.remove(null);
        return l;
    }

    private JSONObject user(String code) {
        return find("users", "code", code);
    }

    private JSONObject place(String id) {
        return find("places", "id", id);
    }

    /** Sets root.a.b = v for the path "a.b"; "#" at the end stores an int, "%" a number. */
    private static void set(JSONObject root, String path, String v) {
        Object value = v;
        char type = path.charAt(path.length() - 1);
        if (type == '#' || type == '%') {
            path = path.substring(0, path.length() - 1);
            try {
                value = type == '#' ? (Object) Integer.parseInt(v.trim()) : (Object) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(102, path + " is not a number");
            }
        }
        String[] ks = path.split("\\.");
        for (int i = 0; i < ks.length - 1; i++) {
            if (root.optJSONObject(ks[i]) == null) put(root, ks[i], new JSONObject());
            root = root.optJSONObject(ks[i]);
        }
        put(root, ks[ks.length - 1], value);
    }

    /** For pairs (parameter, path): copies each parameter the call holds into target at path. */
    private static void apply(Call c, JSONObject target, String... map) {
        for (int i = 0; i < map.length; i += 2) if (c.s(map[i]) != null) set(target, map[i + 1], c.s(map[i]));
    }

    static String ts(long ms) {
        return UTC.format(Instant.ofEpochMilli(ms));
    }

    /** Reads a UTC time sent as yyyyMMddHHmmss (shorter forms are padded with zeros). */
    static long ms(String ts) {
        String d = ts.trim().replaceAll("\\D", "");
        if (d.length() < 8) throw new Fail(102, "bad time " + ts);
        d = (d + "000000").substring(0, 14);
        return LocalDateTime.parse(d, UTC).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /** The time of "HHmmss" on the day that is day days from the server's start day. */
    private long at(int day, String hms) {
        return today.plusDays(day).atTime(LocalTime.parse(hms, DateTimeFormatter.ofPattern("HHmmss"))).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    private String session(JSONObject u, String customer, Call c) {
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(sid, o("user", u.optString("code"), "customer", customer, "gcm_id", c.s("gcm_id"), "started", ts(System.currentTimeMillis())));
        return sid;
    }

    /** The seeded user a stand-in SSO token "<provider>.<base64url(JSON)>" names, or null. */
    private JSONObject ssoUser(String provider, String token) {
        JSONObject claims = ssoClaims(token);
        if (claims == null || (provider != null && !token.startsWith(provider + "."))) return null;
        JSONObject u = find("users", "login", claims.optString("email").toLowerCase(Locale.ROOT));
        return u != null && u.optJSONArray("sso") != null && u.optJSONArray("sso").toString().contains("\"" + token.substring(0, token.indexOf('.')) + "\"") ? u : null;
    }

    private static JSONObject ssoClaims(String token) {
        try {
            return new JSONObject(new String(Base64.getUrlDecoder().decode(token.substring(token.indexOf('.') + 1)), UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private String fileUrl(Call c, String handle) {
        return c.base + "files/" + handle;
    }

    // ---- locators, trips and positions ----

    private List<JSONObject> fleet(Call c) {
        return own(c, "locators");
    }

    private JSONObject byKey(Call c) {
        String key = c.need("key", 102);
        for (JSONObject l : fleet(c)) if (l.optString("key").equals(key)) return l;
        throw new Fail(103, "locator does not exist");
    }

    private JSONObject byCode(Call c, String param, int missing) {
        String code = c.need(param, 102);
        for (JSONObject l : fleet(c)) if (l.optString("code").equals(code)) return l;
        throw new Fail(missing, "locator does not exist");
    }

    /** The locator's dashcam locator by vehicle_code: 102 missing, 103 unknown, 104 no dashcam. */
    private JSONObject dashcam(Call c) {
        JSONObject l = byCode(c, "vehicle_code", 103);
        if (l.optJSONObject("dashcam") == null) throw new Fail(104, "locator does not have the dashcam service");
        return l;
    }

    private JSONObject keyed(JSONObject loc, JSONObject value) {
        return o(loc.optString("key"), value);
    }

    private void changed() {
        stamp = Math.max(stamp + 1, System.currentTimeMillis() / 1000);
    }

    /** The locator's seeded trips that have ended by now, oldest first. */
    private List<Trip> trips(JSONObject loc) {
        List<Trip> l = new ArrayList<>();
        for (JSONObject t : each(loc.optJSONArray("trips"))) {
            Trip x = new Trip();
            x.start = at(t.optInt("day"), t.optString("start"));
            x.stop = at(t.optInt("day"), t.optString("stop"));
            if (x.stop > System.currentTimeMillis()) continue;
            String route = t.optString("route");
            JSONObject from = place(route.substring(0, route.indexOf('-'))), to = place(route.substring(route.indexOf('-') + 1));
            x.points.add(coords(from));
            JSONArray mid = db.optJSONObject("routes").optJSONArray(route);
            for (int i = 0; mid != null && i < mid.length(); i++) x.points.add(new double[]{mid.optJSONArray(i).optDouble(0), mid.optJSONArray(i).optDouble(1)});
            x.points.add(coords(to));
            if (t.optBoolean("reverse")) Collections.reverse(x.points);
            x.to = t.optBoolean("reverse") ? from : to;
            x.score = t.optJSONArray("score");
            l.add(x);
        }
        l.sort(Comparator.comparingLong(x -> x.start));
        return l;
    }

    /** Where the locator was at time t: along a trip, at the end of the last one, or parked. */
    private double[] where(JSONObject loc, long t) {
        double[] at = null;
        for (Trip x : trips(loc)) {
            if (x.start > t) break;
            if (t < x.stop) {
                double f = (t - x.start) * (x.points.size() - 1) / (double) (x.stop - x.start);
                double[] a = x.points.get((int) f), b = x.points.get((int) f + 1);
                return new double[]{a[0] + (b[0] - a[0]) * (f % 1), a[1] + (b[1] - a[1]) * (f % 1)};
            }
            at = x.points.get(x.points.size() - 1);
        }
        JSONObject park = place(loc.optString("park"));
        return at != null || park == null ? at : coords(park);
    }

    private static double meters(List<double[]> pts) {
        double m = 0;
        for (int i = 1; i < pts.size(); i++) m += meters(pts.get(i - 1), pts.get(i));
        return m;
    }

    private static double meters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742000 * Math.asin(Math.sqrt(h));
    }

    private static double[] coords(JSONObject p) {
        return new double[]{p.optDouble("lat"), p.optDouble("lng")};
    }

    private static JSONObject point(double[] p) {
        return o("lat", p[0], "lng", p[1]);
    }

    /** [[north, west], [south, east]] of the points. */
    private static JSONArray bbox(List<double[]> pts) {
        double n = -90, s = 90, w = 180, e = -180;
        for (double[] p : pts) {
            n = Math.max(n, p[0]);
            s = Math.min(s, p[0]);
            w = Math.min(w, p[1]);
            e = Math.max(e, p[1]);
        }
        return array(Arrays.asList(array(Arrays.asList(n, w)), array(Arrays.asList(s, e))));
    }

    /** The points as an encoded polyline with 1e6 precision. */
    private static String polyline(List<double[]> pts) {
        StringBuilder sb = new StringBuilder();
        long lat = 0, lng = 0;
        for (double[] p : pts) {
            long a = Math.round(p[0] * 1e6), b = Math.round(p[1] * 1e6);
            for (long v : new long[]{a - lat, b - lng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                for (; v >= 0x20; v >>= 5) sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                sb.append((char) (v + 63));
            }
            lat = a;
            lng = b;
        }
        return sb.toString();
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v).replace('.', ',');
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private JSONObject lastPosition(JSONObject loc) {
        List<Trip> ts = trips(loc);
        double[] at = where(loc, System.currentTimeMillis());
        if (at == null) return null;
        long time = ts.isEmpty() ? started : ts.get(ts.size() - 1).stop;
        int heading = 0;
        if (!ts.isEmpty()) {
            List<double[]> p = ts.get(ts.size() - 1).points;
            double[] a = p.get(p.size() - 2), b = p.get(p.size() - 1);
            heading = (int) ((Math.toDegrees(Math.atan2((b[1] - a[1]) * Math.cos(Math.toRadians(a[0])), b[0] - a[0])) + 360) % 360);
        }
        JSONObject gps = o("timestamp", ts(time), "speed", 0, "gpsfix", 1, "accuracy", 9, "expired", 0, "geopoint", point(at),
                "heading", o("value", heading), "acquisition", ts(time), "altitude", 110);
        JSONObject etoll = loc.optJSONObject("etoll");
        return o("position", o("mask", loc.optString("mask", "0000"), "tech", loc.opt("tech"), "extra", loc.opt("extra"), "gps", gps),
                "synapses", o("id", loc.optJSONArray("synapses")),
                "etoll", etoll == null ? null : o("enabled", etoll.optInt("enabled"), "state", etoll.optInt("state")));
    }

    private JSONObject icon(int id) {
        for (JSONObject i : each(db.optJSONArray("icons"))) if (i.optInt("id") == id) return i;
        return null;
    }

    private String keeperName(JSONObject loc) {
        JSONObject u = user(loc.optString("keeper"));
        return u != null ? u.optString("name") + " " + u.optString("surname") : loc.optString("keeper_name");
    }

    /** The customer's dealer plate in use on the locator's vehicle, or null. */
    private JSONObject plateInUse(Call c, JSONObject l) {
        for (JSONObject p : own(c, "dealer_plates")) if (p.optString("assigned_vehicle").equals(l.optString("key"))) return p;
        return null;
    }

    /** The vehicle as it drives: while a dealer plate is in use on it, that plate is its plate ID. */
    private Object vehicle(JSONObject l, JSONObject plate) {
        JSONObject v = l.optJSONObject("vehicle");
        if (plate == null || v == null) return l.opt("vehicle");
        JSONObject shown = copy(v);
        put(shown, "plateid", plate.optString("number"));
        return shown;
    }

    private JSONObject listedLocator(Call c, JSONObject l, boolean services) {
        JSONObject group = null;
        for (JSONObject g : each(c.customer.optJSONArray("groups")))
            if (g.optString("code").equals(l.optString("group")))
                group = o("name", g.optString("name"), "order", g.optInt("order"), "default_open", g.optInt("default_open"));
        JSONObject icon = icon(l.optInt("icon")), plate = plateInUse(c, l);
        return o("group", group, "users", o("mainuser", keeperName(l)), "services", services ? l.optString("services") : null,
                "display", o("label", l.optString("label"), "icon_definition", icon == null ? null : o("base", icon.optString("base"), "color", icon.optString("color")),
                        "dealer_plate", plate == null ? 0 : 1),
                "demo", o("status", l.optInt("demo")),
                "generalinfo", o("platform", l.optString("platform"), "key", l.optString("key"), "code", l.optString("code")),
                "vehicle", vehicle(l, plate), "device", l.opt("device"));
    }

    // ---- media ----

    private long eventTime(JSONObject e) {
        return e.has("at") ? e.optLong("at") : at(e.optInt("day"), e.optString("time"));
    }

    private JSONObject eventType(int id) {
        for (JSONObject t : each(db.optJSONArray("media_event_types"))) if (t.optInt("id") == id) return t;
        return o("id", id, "name", "", "manual", 0);
    }

    /** A media event in the list form (URLs as {url}) or the single form (image and video as text). */
    private JSONObject mediaEvent(Call c, JSONObject loc, JSONObject e, boolean list) {
        long t = eventTime(e), expires = t + 30 * DAY;
        String code = e.optString("code"), cams = e.optString("cams", "f");
        boolean video = e.optInt("video") == 1;
        JSONObject sources = new JSONObject(), files = new JSONObject();
        for (String dir : new String[]{"front", "back"}) {
            boolean has = cams.contains(dir.substring(0, 1));
            String u = c.base + "media/" + code + "-" + dir;
            put(sources, "picture_" + dir, o("available", has ? 1 : 0));
            put(sources, "video_" + dir, o("available", has && video ? 1 : 0));
            put(files, dir, !has ? new JSONObject() : list
                    ? o("image", o("url", u + ".jpg"), "video", video ? o("url", u + ".mp4") : null, "thumbnail", o("url", u + "-thumb.jpg"))
                    : o("image", u + ".jpg", "video", video ? u + ".mp4" : null, "thumbnail", o("url", u + "-thumb.jpg")));
        }
        double[] p = where(loc, t);
        return o("code", code, "locator", o("imei", loc.optString("key")), "type", eventType(e.optInt("type")),
                "media", o("date", ts(t), "sources", sources, "files", files, "preferred", o("direction", cams.startsWith("b") ? "back" : "front")),
                "location", o("date", ts(t), "geopoint", p == null ? JSONObject.NULL : point(p)),
                "expiration", o("is_expired", expires < System.currentTimeMillis() ? 1 : 0, "date", ts(expires)),
                "creation", o("date", ts(t + MINUTE)), "status", o("id", 1, "name", "ready", "active", 1));
    }

    private JSONObject liveMedia(Call c, JSONObject s) {
        JSONObject steps = s.optJSONObject("steps");
        return o("source", s.optString("source"),
                "playback", o("host", c.base, "key", s.optString("code"), "url", c.base + "media/live/" + s.optString("code") + ".mp4"),
                "stream", o("status", o("id", steps.optInt("complete") < steps.optInt("all") ? "starting" : "live")),
                "watchers", o("count", s.optInt("watchers")), "connection", o("id", s.optString("connection"), "steps", steps));
    }

    private JSONObject notificationPush(JSONObject n) {
        long t = at(n.optInt("day"), n.optString("time"));
        JSONObject push = o("message", o("type", n.optInt("type"), "timestamp", ts(t)).toString());
        if (n.optInt("type") == 2)
            return put(push, "notification", o("title", n.optString("title"), "body", n.optString("body"), "icon", "default", "sound", true).toString());
        JSONObject loc = find("locators", "key", n.optString("key")), v = loc.optJSONObject("vehicle");
        double[] p = where(loc, t);
        return put(push, "locator", o(loc.optString("key"), o("event", n.optInt("event"), "timestamp", ts(t), "geopoint", p == null ? null : point(p),
                "params", o("name", n.optString("name"), "action", n.optInt("action")),
                "vehicle", o("make", v == null ? loc.optJSONObject("device").optString("make") : v.optString("make"),
                        "model", v == null ? loc.optJSONObject("device").optString("name") : v.optString("model"),
                        "plateid", v == null ? "" : v.optString("plateid"), "label", loc.optString("label"), "icon", "default"))).toString());
    }

    /** Pages list by the call's offset and limit: data plus pagination {offset, count, total}. */
    private static JSONObject page(Call c, List<JSONObject> list, int limit) {
        int from = Math.max(0, c.i("offset", 0)), to = Math.min(list.size(), from + Math.max(0, c.i("limit", limit)));
        List<JSONObject> part = from < to ? list.subList(from, to) : new ArrayList<>();
        return ok("data", array(part), "pagination", o("offset", from, "count", part.size(), "total", list.size()));
    }

    private static String lang(Call c, JSONObject byLang) {
        String l = c.s("lang") != null ? c.s("lang") : c.s("language");
        return byLang.has(String.valueOf(l)) ? l : byLang.has("en") ? "en" : byLang.keys().next();
    }

    // ---- the functions ----

    private void fn(String name, Fn f) {
        functions.put(name, f);
    }

    private void openFn(String name, Fn f) {
        functions.put(name, f);
        open.add(name);
    }

    private void register() {
        // --- session and app ---
        openFn("iiaLogin", c -> {
            if (c.s("login_customer") != null) {
                JSONObject s = sessions.get(String.valueOf(c.s("sid")));
                JSONObject u = s == null ? null : user(s.optString("user"));
                if (u == null) throw new Fail(3, "no authorization");
                if (!accounts(u).contains(find("customers", "code", c.s("login_customer")))) throw new Fail(101, "no access to customer " + c.s("login_customer"));
                sessions.remove(c.s("sid"));
                return ok("sid", session(u, c.s("login_customer"), c));
            }
            JSONObject u;
            if (c.s("sso:token") != null) {
                u = ssoUser(c.s("sso:provider"), c.s("sso:token"));
                if (u == null) throw new Fail(14, "no user for this sign-in");
            } else {
                u = find("users", "login", String.valueOf(c.s("login")).trim().toLowerCase(Locale.ROOT));
                if (u == null || !u.optString("password").equals(c.s("password"))) throw new Fail(2, "wrong login or password");
            }
            if (u.optInt("stat") != 1) throw new Fail(2, "user is locked");
            return ok("sid", session(u, u.optString("customer"), c));
        });
        openFn("iiaCreateAccount", c -> {
            JSONObject s = sessions.get(String.valueOf(c.s("sid")));
            JSONObject u = s == null ? null : user(s.optString("user"));
            JSONObject claims = c.s("sso:token") == null ? null : ssoClaims(c.s("sso:token"));
            if (u == null) {
                String email = (claims != null ? claims.optString("email") : String.valueOf(c.s("user_email"))).trim().toLowerCase(Locale.ROOT);
                if (!isEmail(email)) throw new Fail(102, "invalid e-mail");
                if (find("users", "login", email) != null) throw new Fail(103, "e-mail already registered");
                String code = next("customers", "C");
                table("customers").put(o("code", code, "name", "", "type", 1, "email", email, "country", "PL", "avatars", new JSONObject(),
                        "logos", new JSONObject(), "groups", new JSONArray(), "address", new JSONObject(), "locale", o("lang", c.s("lang"))));
                table("users").put(u = o("code", next("users", "U"), "customer", code, "login", email, "password", "", "sso", new JSONArray(),
                        "main", 1, "stat", 1, "name", claims == null ? "" : claims.optString("given_name"),
                        "surname", claims == null ? "" : claims.optString("family_name"),
                        "phones", o("cell", "", "phone_1", ""), "country", "PL", "avatars", new JSONObject(), "permissions", new JSONArray().put("stx_admin_fms")));
            }
            String provider = claims == null ? null : c.s("sso:token").substring(0, c.s("sso:token").indexOf('.'));
            if (provider != null && !u.optJSONArray("sso").toString().contains("\"" + provider + "\"")) u.optJSONArray("sso").put(provider);
            apply(c, u, "new_password", "password", "user_name", "name", "user_surname", "surname", "country", "country", "user_promo_accept", "promo_accept#");
            apply(c, find("customers", "code", u.optString("customer")), "name", "name", "nip", "nip.raw", "business_type", "business_type#", "type", "type#",
                    "street", "address.street", "zipcode", "address.zipcode", "city", "address.city", "area", "address.area", "country", "country",
                    "lat", "coords.lat%", "lng", "coords.lng%");
            // Completing the sign-up accepts the required legal notes, and the optional ones with the promotions.
            if ("complete".equals(c.s("wizard")))
                for (JSONObject d : each(db.optJSONArray("legal_documents")))
                    if (d.optInt("required") == 1 || c.on("user_promo_accept")) array(u, "accepted_documents").put(d.optString("uniqueid"));
            return ok("sid", s != null ? c.s("sid") : session(u, u.optString("customer"), c));
        });
        fn("iaLogoutSession", c -> {
            sessions.remove(c.s("sid"));
            return ok();
        });
        fn("iaGetUserInformation", c -> {
            JSONObject u = c.user;
            Iterator<String> avatars = u.optJSONObject("avatars").keys();
            return ok("users", o(u.optString("login"), o("config", u.optInt("config"), "name", u.optString("name"), "surname", u.optString("surname"),
                    "phone", u.optJSONObject("phones").optString("cell"), "secret_card", u.opt("secret_card"),
                    "picture", avatars.hasNext() ? u.optJSONObject("avatars").optString(avatars.next()) : null)),
                    "customer", o("code", c.customer.optString("code")));
        });
        fn("iiaGetUserAccounts", c -> {
            JSONArray l = new JSONArray();
            for (JSONObject cu : accounts(c.user)) {
                Iterator<String> av = cu.optJSONObject("avatars").keys();
                l.put(o("code", cu.optString("code"), "name", cu.optString("name"),
                        "avatar", av.hasNext() ? cu.optJSONObject("avatars").optString(av.next()) : "", "invitation", o("status", 0), "selected", cu == c.customer ? 1 : 0));
            }
            return ok("data", o("accounts", o("customers", l)));
        });
        openFn("iiaGetSystemVariables", c -> ok("data", db.optJSONObject("system")));
        fn("iaVerifyMobileApplicationVersion", c -> ok("is_enabled", db.optJSONObject("app").optInt("is_enabled"), "latest", db.optJSONObject("app").opt("latest")));
        fn("iaRateMobileApplication", c -> {
            table("ratings").put(o("user", c.user.optString("code"), "code", c.s("code"), "version", c.s("version"), "rating", c.i("rating", 0),
                    "text", c.s("text") == null ? null : decode(c.s("text")), "date", ts(System.currentTimeMillis())));
            return ok();
        });
        fn("iaGetLanguages", c -> {
            JSONArray l = new JSONArray();
            for (int i = 0; i < db.optJSONArray("languages").length(); i++) l.put(o("id", db.optJSONArray("languages").optString(i)));
            return ok("languages", l);
        });
        fn("iaGetOperatorDetails", c -> ok("phone", o("operation_center", db.optString("operator_phone"))));
        fn("iaGetObjectStamp", c -> ok("object", o(c.need("object", 102), "locators".equals(c.s("object")) ? stamp : 0)));
        openFn("iiaCreateUserPasswordResetCode", c -> {
            JSONObject u = find("users", "login", c.need("identifier", 102).toLowerCase(Locale.ROOT));
            if (u == null) throw new Fail(102, "unknown identifier");
            put(u, "reset_code", String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
            return ok();
        });
        openFn("iiaModifyUserPassword", c -> {
            JSONObject u;
            if (c.s("sid") != null) {
                u = c.user;
                if (u == null) throw new Fail(110, "user is not logged in");
                if (!u.optString("password").equals(c.need("old_password", 101))) throw new Fail(107, "wrong old password");
            } else {
                u = find("users", "login", c.need("identifier", 102).toLowerCase(Locale.ROOT));
                if (u == null) throw new Fail(102, "unknown identifier");
                if (!c.need("reset_code", 101).equals(u.optString("reset_code"))) throw new Fail(103, "wrong reset code");
            }
            String password = c.need("new_password", 101);
            if (password.length() < 8) throw new Fail(104, "password too weak");
            if (password.equals(u.optString("password"))) throw new Fail(105, "password is identical");
            put(u, "password", password);
            u.remove("reset_code");
            return ok();
        });

        // --- customer and users ---
        fn("iiaGetCustomer", c -> {
            JSONObject d = copy(c.customer);
            d.remove("groups");
            return ok("data", d);
        });
        fn("iiaModifyCustomer", c -> {
            if (!c.customer.optString("code").equals(c.s("code"))) throw new Fail(101, "not your customer");
            if (c.s("name") != null && c.s("name").trim().isEmpty()) throw new Fail(106, "invalid name");
            if (c.s("country") != null && c.s("country").trim().isEmpty()) throw new Fail(107, "country required");
            if (c.s("email") != null && !isEmail(c.s("email"))) throw new Fail(113, "invalid e-mail");
            JSONObject cu = c.customer;
            apply(c, cu, "name", "name", "type", "type#", "business_type", "business_type#", "email", "email", "phone", "phone", "fax", "fax",
                    "nip", "nip.raw", "nip", "nip.formatted", "street", "address.street", "zipcode", "address.zipcode", "city", "address.city",
                    "area", "address.area", "country", "country", "street_mail", "address_mail.street", "zipcode_mail", "address_mail.zipcode",
                    "city_mail", "address_mail.city", "email_invoice", "invoice.email", "locale:timezone", "locale.timezone",
                    "locale:date_format", "locale.date_format", "locale:time_format", "locale.time_format",
                    "locale:week_first_day", "locale.week_first_day", "lang", "locale.lang", "params:events:start_hour", "params.events.start_hour#",
                    "params:calendar:start_hour", "params.calendar.start_hour#", "params:calendar:end_hour", "params.calendar.end_hour#",
                    "lat", "coords.lat%", "lng", "coords.lng%");
            if (c.s("avatar") != null) put(cu, "avatars", c.s("avatar").isEmpty() ? new JSONObject() : o("default", fileUrl(c, c.s("avatar"))));
            if (c.s("logo") != null) put(cu, "logos", c.s("logo").isEmpty() ? new JSONObject() : o("default", fileUrl(c, c.s("logo"))));
            return ok();
        });
        fn("iiaGetCustomerBusinessTypes", c -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject t : each(db.optJSONArray("business_types"))) if (t.optInt("type") == c.i("customer_type", t.optInt("type"))) l.add(t);
            return ok("data", array(l));
        });
        fn("iiaGetCustomerVehicleGroups", c -> {
            JSONArray l = new JSONArray();
            for (JSONObject g : each(c.customer.optJSONArray("groups"))) l.put(o("code", g.optString("code"), "name", g.optString("name")));
            return ok("data", l);
        });
        fn("iiaGetUser", c -> {
            JSONObject u = c.user;
            return ok("data", o("code", u.optString("code"), "customer_code", u.optString("customer"), "main", u.optInt("main"),
                    "name", u.optString("name"), "surname", u.optString("surname"), "email", u.optString("login"), "phones", u.opt("phones"),
                    "description", u.optString("description"), "avatars", u.opt("avatars"), "identifier", u.optString("identifier"),
                    "country", u.optString("country"), "access", o("permissions", u.opt("permissions")), "locale", u.opt("locale")));
        });
        fn("iiaGetUsers", c -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject u : own(c, "users")) {
                if (c.s("stat") != null && u.optInt("stat") != c.i("stat", 1)) continue;
                Iterator<String> av = u.optJSONObject("avatars").keys();
                l.add(o("code", u.optString("code"), "login", u.optString("login"), "name", u.optString("name"), "fname", u.optString("surname"),
                        "avatar_url", av.hasNext() ? u.optJSONObject("avatars").optString(av.next()) : "", "phones", u.opt("phones"),
                        "identifier", u.optString("identifier")));
            }
            return page(c, l, 255);
        });
        fn("iiaModifyUser", c -> {
            JSONObject u = user(c.need("code", 103));
            if (u == null || !own(c, "users").contains(u)) throw new Fail(103, "invalid identifier");
            if (u != c.user && c.user.optInt("main") != 1) throw new Fail(101, "not enough privileges");
            if (c.s("name") != null && c.s("name").trim().isEmpty()) throw new Fail(104, "invalid name");
            if (c.s("surname") != null && c.s("surname").trim().isEmpty()) throw new Fail(105, "invalid surname");
            apply(c, u, "name", "name", "surname", "surname", "identifier", "identifier", "phone_cell", "phones.cell", "phone_1", "phones.phone_1",
                    "description", "description", "locale:date_format", "locale.date_format", "locale:time_format", "locale.time_format",
                    "locale:week_first_day", "locale.week_first_day", "lang", "locale.lang");
            if (c.s("avatar") != null) put(u, "avatars", c.s("avatar").isEmpty() ? new JSONObject() : o("default", fileUrl(c, c.s("avatar"))));
            return ok();
        });
        fn("iiaDeleteAccount", c -> {
            if (!c.customer.optString("code").equals(c.s("code"))) throw new Fail(107, "customer code is incorrect");
            if (c.user.optInt("main") != 1) throw new Fail(104, "only the main user may delete the account");
            verify(c);
            double unpaid = 0;
            for (JSONObject i : own(c, "invoices")) if (i.optInt("accepted") == 1) unpaid += i.optJSONObject("settlement").optDouble("unsettled_value");
            if (unpaid > 0) return ok("result", 106, "link", c.base + "panel/payments");
            for (JSONObject l : fleet(c)) if (l.optInt("demo") != 1) return ok("result", 105, "link", c.base + "panel/contracts");
            List<JSONObject> users = own(c, "users");
            for (JSONObject u : users) sessions.values().removeIf(s -> s.optString("user").equals(u.optString("code")));
            remove("users", users);
            remove("locators", fleet(c));
            remove("customers", Collections.singletonList(c.customer));
            return ok("link", "");
        });
        fn("iiaDeleteUser", c -> {
            JSONObject u = user(c.need("code", 102));
            if (u == null || !own(c, "users").contains(u)) throw new Fail(103, "user does not exist");
            if (c.s("customer_code") != null && !c.s("customer_code").equals(c.customer.optString("code"))) throw new Fail(107, "customer code is incorrect");
            if (u.optInt("main") == 1) throw new Fail(104, "the main user cannot be deleted");
            if (u != c.user && c.user.optInt("main") != 1) throw new Fail(101, "not enough privileges");
            verify(c);
            sessions.values().removeIf(s -> s.optString("user").equals(u.optString("code")));
            remove("users", Collections.singletonList(u));
            return ok();
        });

        // --- locators and contracts ---
        fn("iaGetUserLocators", c -> {
            JSONArray l = new JSONArray();
            for (JSONObject loc : fleet(c))
                if ("any".equals(c.s("platform_type")) || loc.optString("platform").matches("[VM]"))
                    l.put(listedLocator(c, loc, String.valueOf(c.s("blocks")).contains("services")));
            return ok("locators", l);
        });
        fn("iaGetLocatorInformation", c -> {
            JSONObject l = byKey(c), etoll = l.optJSONObject("etoll"), plate = plateInUse(c, l);
            return ok("locator", keyed(l, o("display", o("dealer_plate", plate == null ? 0 : 1), "vehicle", vehicle(l, plate),
                    "service", o("etoll", etoll == null ? null : o("enabled", etoll.optInt("enabled"), "business_id", etoll.optString("business_id")),
                            "dashcam", l.has("wifi") ? o("wifi", l.opt("wifi")) : null),
                    "contract", o("services", l.optString("services")))));
        });
        fn("iiaGetLocatorConfiguration", c -> {
            JSONObject l = byCode(c, "code", 104);
            if (l.optJSONObject("dashcam") == null) throw new Fail(101, "locator has no configuration");
            return ok("dashcam", l.optJSONObject("dashcam"));
        });
        fn("iiaModifyLocatorConfiguration", c -> {
            JSONObject l = byCode(c, "code", 104), d = l.optJSONObject("dashcam");
            if (d == null) throw new Fail(104, "locator has no dashcam");
            for (String[] m : new String[][]{{"dashcam:audio:enable", "audio.enabled#"}, {"dashcam:video:back_camera:enable", "video.back_camera.enabled#"},
                    {"dashcam:sound:enable", "sound.enabled#"}})
                if (c.s(m[0]) != null) set(d, m[1], c.on(m[0]) ? "1" : "0");
            apply(c, d, "dashcam:sound:lang", "sound.lang");
            return ok();
        });
        fn("iiaModifyContract", c -> {
            JSONObject l = byCode(c, "code", 102);
            if (c.s("label") != null && c.s("label").length() > 64) throw new Fail(114, "invalid label");
            contract(c, l);
            apply(c, l, "label", "label", "vehicle_model", "vehicle.model", "vehicle_plate_id", "vehicle.plateid");
            changed();
            return ok();
        });
        fn("iiaCreateContract", c -> {
            JSONObject unit = find("units", "imei", c.need("imei", 181));
            if (unit == null) throw new Fail(107, "invalid imei");
            if (!c.need("activation_code", 182).equals(unit.optString("activation_code")) || !c.need("sms_code", 182).equals(unit.optString("sms_code")))
                throw new Fail(182, "invalid sms code or activation code");
            JSONObject type = find("contract_types", "code", c.need("type_code", 104));
            if (type == null || !unit.optJSONArray("types").toString().contains("\"" + type.optString("code") + "\"")) throw new Fail(104, "invalid contract type");
            JSONObject period = find("subscription_periods", "id", c.need("subscription_period_id", 119));
            if (period == null || !period.optBoolean("choosable")) throw new Fail(119, "invalid subscription");
            c.need("signee", 134);
            if (find("locators", "key", unit.optString("imei")) != null) throw new Fail(140, "could not create contract: unit in use");
            JSONObject l = o("key", unit.optString("imei"), "code", next("locators", "K"), "customer", c.customer.optString("code"),
                    "platform", unit.optString("platform"), "group", "", "label", "", "icon", 1, "keeper", c.user.optString("code"),
                    "services", type.optString("hex"), "demo", 0, "dealer_plate", 0, "contract_type", type.optString("code"),
                    "subscription_period", period.optInt("id"), "signee", c.s("signee"), "vehicle", o("make", "", "model", "", "plateid", "", "vin", ""),
                    "synapses", new JSONArray(), "mask", "0000", "tech", o("movestate", 0), "trips", new JSONArray());
            if (type.optString("code").equals("DASHCAM"))
                put(l, "dashcam", o("audio", o("enabled", 1), "video", o("back_camera", o("enabled", 1)), "sound", o("lang", "pl", "enabled", 1)));
            contract(c, l);
            apply(c, l, "vehicle_model", "vehicle.model", "vehicle_plate_id", "vehicle.plateid");
            put(l, "label", c.s("vehicle_plate_id") != null ? c.s("vehicle_plate_id") : unit.optString("hardware"));
            table("locators").put(l);
            changed();
            return ok();
        });
        fn("iiaGetContractTypes", c -> {
            JSONObject unit = find("units", "imei", c.need("imei", 102));
            if (unit == null) throw new Fail(103, "incorrect unit imei");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject t : each(db.optJSONArray("contract_types")))
                if (unit.optJSONArray("types").toString().contains("\"" + t.optString("code") + "\"")
                        && (c.i("customer_selectable", 0) != 1 || t.optInt("selectable") == 1))
                    l.add(t);
            return ok("data", array(l));
        });
        fn("iiaGetContractType", c -> {
            JSONObject t = find("contract_types", "code", c.need("code", 102));
            if (t == null) throw new Fail(103, "contract type does not exist");
            return ok("data", t);
        });
        fn("iiaGetSubscriptionPeriods", c -> ok("data", db.optJSONArray("subscription_periods")));
        fn("iiaCreateLocatorVerificationCode", c -> {
            JSONObject unit = unit(c);
            if (!String.valueOf(c.s("phone")).replaceAll("[\\s-]", "").matches("\\+?\\d{9,15}")) throw new Fail(111, "incorrect phone number");
            put(unit, "phone", c.s("phone"));
            put(unit, "sms_code", String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
            return ok();
        });
        fn("iiaVerifyLocatorVerificationCode", c -> {
            JSONObject unit = unit(c);
            if (!unit.has("sms_code") || !unit.optString("sms_code").equals(c.s("sms_code"))) throw new Fail(111, "incorrect sms code");
            return ok("locator", o("hardware", unit.optString("hardware"), "platform", unit.optString("platform")));
        });
        fn("iiaDeleteDemoLocators", c -> {
            List<JSONObject> demo = new ArrayList<>();
            for (JSONObject l : fleet(c)) if (l.optInt("demo") == 1) demo.add(l);
            remove("locators", demo);
            changed();
            return ok();
        });
        fn("iaCreateLocatorActionCode", c -> {
            JSONObject l = byKey(c);
            String code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            table("action_codes").put(o("code", code, "key", l.optString("key"), "action", c.s("action"), "expiry_date", c.s("expiry_date")));
            return ok("actioncode", o(code, o("url", c.base + "share/" + code)));
        });
        fn("iaGetLocatorDealerPlates", c -> {
            JSONObject l = byKey(c);
            if (l.optInt("dealer_plate") != 1) throw new Fail(4, "dealer plates service is not enabled");
            return ok("locator", keyed(l, o("data", array(own(c, "dealer_plates")))));
        });
        fn("iaRegisterDealerPlateUsage", c -> {
            JSONObject l = byKey(c), plate = null;
            for (JSONObject p : own(c, "dealer_plates")) if (p.optString("number").equals(c.s("number"))) plate = p;
            if (plate == null) throw new Fail(105, "registration number empty or invalid");
            long t = ms(c.need("timestamp", 102));
            String assigned = plate.optString("assigned_vehicle");
            if ("start".equals(c.s("type"))) {
                if (t > System.currentTimeMillis() + MINUTE) throw new Fail(107, "start date later than now");
                if (!assigned.isEmpty() && !assigned.equals(l.optString("key"))) throw new Fail(110, "document already in use");
                put(plate, "assigned_vehicle", l.optString("key"));
                put(plate, "date", ts(t));
            } else {
                if (!assigned.equals(l.optString("key"))) throw new Fail(116, "plate is not in use on this vehicle");
                if (t < ms(plate.optString("date"))) throw new Fail(117, "close date earlier than open date");
                put(plate, "assigned_vehicle", "");
            }
            table("dealer_plate_usage").put(o("key", l.optString("key"), "number", c.s("number"), "type", c.s("type"), "timestamp", ts(t)));
            changed();
            return ok();
        });
        fn("iaSetLocatorIgnitionControl", c -> {
            JSONObject l = byKey(c), ctrl = l.optJSONObject("tech") == null ? null : l.optJSONObject("tech").optJSONObject("ignitioncrtl");
            int stat = ctrl == null ? 102 : ctrl.optInt("phase") != 0 ? 106 : 0;
            if (stat == 0) put(ctrl, "status", c.i("state", ctrl.optInt("status")));
            return ok("locator", keyed(l, o("request", o("stat", stat))));
        });
        fn("iaSetLocatorVirtualInput", c -> {
            JSONObject l = byKey(c), use = l.optJSONObject("extra") == null ? null : l.optJSONObject("extra").optJSONObject("usetype");
            int stat = use == null ? 104 : c.i("input", 0) != 1 ? 105 : 0;
            if (stat == 0) put(use, "type", c.i("state", 0) + 1);
            return ok("locator", keyed(l, o("request", o("stat", stat))));
        });
        fn("iiaModifyLocatorEtoll", c -> {
            JSONObject l = byCode(c, "code", 103);
            if (l.optJSONObject("etoll") == null) throw new Fail(104, "locator has no e-toll service");
            put(l.optJSONObject("etoll"), "enabled", c.on("enable") ? 1 : 0);
            return ok();
        });

        // --- synapses ---
        fn("iaGetCustomerSynapses", c -> {
            List<JSONObject> s = own(c, "synapses");
            JSONObject groups = new JSONObject();
            for (Iterator<String> it = db.optJSONObject("synapse_groups").keys(); it.hasNext(); ) {
                String k = it.next();
                if (db.optJSONObject("synapse_groups").optJSONObject(k).optString("customer").equals(c.customer.optString("code")))
                    put(groups, k, db.optJSONObject("synapse_groups").optJSONObject(k));
            }
            return ok("data", o("synapses", array(s.subList(0, Math.min(s.size(), c.i("limit", s.size())))), "groups", groups));
        });
        fn("iaSetLocatorSynapseStatus", c -> {
            JSONObject l = byKey(c);
            int id = c.i("synapse_id", -1), stat = 109;
            boolean set = c.i("synapse_status", 0) == 1;
            List<Object> ids = new ArrayList<>();
            for (int i = 0; i < l.optJSONArray("synapses").length(); i++) ids.add(l.optJSONArray("synapses").optInt(i));
            for (JSONObject s : own(c, "synapses")) {
                if (s.optInt("id") != id) continue;
                ids.remove((Object) id);
                // A group holds one value: setting one replaces the group's other value.
                if (set)
                    for (JSONObject other : own(c, "synapses")) if (other.optString("group").equals(s.optString("group"))) ids.remove((Object) other.optInt("id"));
                stat = set && ids.size() >= db.optInt("max_synapses", 3) ? 108 : 0;
                if (stat == 0 && set) ids.add(id);
                if (stat == 0) put(l, "synapses", array(ids));
            }
            return ok("locator", keyed(l, o("synapses", o("id", l.optJSONArray("synapses")), "request", o("stat", stat))));
        });

        // --- positions and trips ---
        fn("iaGetLocatorLastPosition", c -> {
            List<String> keys = Arrays.asList(c.need("key", 102).split(","));
            JSONObject out = new JSONObject();
            for (JSONObject l : fleet(c)) if (keys.contains(l.optString("key"))) put(out, l.optString("key"), lastPosition(l));
            return ok("locator", out);
        });
        fn("iaGetLocatorTrips", c -> {
            JSONObject l = byKey(c);
            long from = ms(c.need("starttime", 102)), to = ms(c.need("stoptime", 102));
            if (to - from > 31 * DAY) return ok("locator", keyed(l, o("request", o("stat", 5))));
            List<Trip> all = trips(l);
            JSONArray trips = new JSONArray();
            List<double[]> points = new ArrayList<>();
            double meters = 0, fuel = 0, per100 = l.optDouble("fuel_l_100km", 0), price = db.optDouble("fuel_price");
            long seconds = 0;
            int[] score = new int[5];
            int scored = 0;
            for (int i = 0; i < all.size(); i++) {
                Trip x = all.get(i);
                if (x.start < from || x.start > to) continue;
                List<double[]> p = x.points;
                double m = meters(p), f = m / 1000 * per100 / 100;
                long next = i + 1 < all.size() ? all.get(i + 1).start : System.currentTimeMillis();
                trips.put(o("journey", o("timestamp", ts(x.start), "distance", Math.round(m), "duration", (x.stop - x.start) / 1000,
                                "fuelcost", per100 > 0 ? money(f * price) : null, "geopoint", point(p.get(0)), "route", polyline(p), "bbox", bbox(p)),
                        "stop", o("address", o("city", x.to.optString("city"), "street", x.to.optString("street") + " " + x.to.optString("number")),
                                "timestamp", ts(x.stop), "duration", (next - x.stop) / 1000, "geopoint", point(p.get(p.size() - 1))),
                        "attitude", x.score == null ? null : o("accel", x.score.optInt(0), "brake", x.score.optInt(1), "turn", x.score.optInt(2),
                                "overspeed", x.score.optInt(3), "overrpm", x.score.optInt(4))));
                points.addAll(p);
                meters += m;
                fuel += f;
                seconds += (x.stop - x.start) / 1000;
                for (int k = 0; x.score != null && k < 5; k++) score[k] += x.score.optInt(k);
                scored += x.score == null ? 0 : 1;
            }
            int n = Math.max(1, scored);
            JSONObject summary = o("journeydistance", Math.round(meters), "journeyduration", seconds,
                    "totalfuelused", per100 > 0 ? round2(fuel) : null, "totalfuelcost", per100 > 0 ? money(fuel * price) : null,
                    "totalfuelconsumption", per100 > 0 && meters > 0 ? per100 : null, "bbox", points.isEmpty() ? null : bbox(points),
                    "attitude", scored == 0 ? null : o("mask", "FFFF", "accel", score[0] / n, "brake", score[1] / n, "turn", score[2] / n,
                            "overspeed", score[3] / n, "overrpm", score[4] / n));
            return ok("locator", keyed(l, o("request", o("stat", 0), "trips", trips.length() == 0 ? null : trips, "tripinfo", o("summary", summary))));
        });
        fn("iaGetLocatorLastTripDay", c -> {
            JSONObject l = byKey(c);
            long before = ms(c.need("threshold_time", 102));
            String day = null;
            for (Trip x : trips(l)) if (x.start < before) day = UTC.format(Instant.ofEpochMilli(x.start)).substring(0, 8);
            return ok("locator", day == null ? new JSONObject() : keyed(l, o("day", day)));
        });
        fn("iaGetLocatorTripDaysOfMonth", c -> {
            JSONObject l = byKey(c);
            String month = c.need("date", 102);
            Set<String> days = new java.util.TreeSet<>(Comparator.comparingInt(Integer::parseInt));
            for (Trip x : trips(l)) {
                String d = UTC.format(Instant.ofEpochMilli(x.start));
                if (d.startsWith(month)) days.add(String.valueOf(Integer.parseInt(d.substring(6, 8))));
            }
            return ok("days", array(new ArrayList<>(days)));
        });

        // --- alerts ---
        fn("iiaGetLocatorAlert", c -> {
            JSONObject l = byCode(c, "code", 103), a = l.optJSONObject("alerts") == null ? null : l.optJSONObject("alerts").optJSONObject(c.need("alert", 102));
            if (a == null) throw new Fail(104, "locator does not have the alert service");
            a = copy(a);
            if (!c.on("with_receivers"))
                for (Iterator<String> it = a.optJSONObject("notifications").keys(); it.hasNext(); )
                    a.optJSONObject("notifications").optJSONObject(it.next()).remove("receivers");
            return ok("data", a);
        });
        fn("iiaModifyLocatorAlert", c -> {
            JSONObject l = byCode(c, "code", 103), alerts = l.optJSONObject("alerts");
            JSONObject a = alerts == null ? null : alerts.optJSONObject(c.s("alert") == null ? "4" : c.s("alert"));
            if (a == null) throw new Fail(104, "locator does not have the alert service");
            put(a, "exists", 1);
            set(a, "modes.START.stat#", c.on("enable") ? "1" : "0");
            JSONObject lim = a.optJSONObject("limitations");
            if (c.s("limitation:days") != null) put(lim, "days", new JSONArray("[" + c.s("limitation:days") + "]"));
            if (c.s("limitation:hours") != null) put(lim, "hours", o("aggregate", new JSONArray("[" + c.s("limitation:hours") + "]")));
            apply(c, lim, "limitation:ignore_time", "ignore_time#", "limitation:max_count", "max_count#", "limitation:expiry_date", "expiry_date");
            JSONObject n = a.optJSONObject("notifications");
            for (String ch : new String[]{"email", "sms", "mobile"}) {
                if (c.s("receivers:" + ch + ":enable") == null) continue;
                set(n, ch + ".status#", c.on("receivers:" + ch + ":enable") ? "1" : "0");
                String list = c.s("receivers:" + ch + (ch.equals("email") ? ":addresses" : ch.equals("sms") ? ":phones" : ":users"));
                if (list == null) continue;
                JSONArray r = new JSONArray();
                for (String v : list.split(",")) {
                    if (v.trim().isEmpty()) continue;
                    JSONObject u = ch.equals("mobile") ? user(v.trim()) : null;
                    if (ch.equals("mobile") && (u == null || !own(c, "users").contains(u))) throw new Fail(112, "unknown user " + v);
                    r.put(ch.equals("email") ? o("email", v.trim(), "name", "") : ch.equals("sms") ? o("phone", v.trim(), "name", "")
                            : o("code", u.optString("code"), "name", u.optString("name"), "surname", u.optString("surname"), "login", u.optString("login")));
                }
                set(n, ch + ".receivers.group.count#", String.valueOf(r.length()));
                put(n.optJSONObject(ch).optJSONObject("receivers").optJSONObject("group"), ch.equals("email") ? "emails" : ch.equals("sms") ? "phones" : "users", r);
            }
            return ok();
        });

        // --- dashcam media events and live stream ---
        fn("iiaGetLocatorMediaEventTypes", c -> ok("data", db.optJSONArray("media_event_types")));
        fn("iiaGetLocatorMediaEventDays", c -> {
            JSONObject l = dashcam(c);
            long from = c.s("start_time") == null ? 0 : ms(c.s("start_time")), to = c.s("stop_time") == null ? Long.MAX_VALUE : ms(c.s("stop_time"));
            if (c.s("start_time") != null && c.s("stop_time") != null && to - from > 62 * DAY) throw new Fail(105, "selected date span is too large");
            Set<String> days = new java.util.TreeSet<>();
            for (JSONObject e : each(l.optJSONArray("media_events")))
                if (eventTime(e) >= from && eventTime(e) <= to) days.add(YMD.format(Instant.ofEpochMilli(eventTime(e))));
            JSONArray d = new JSONArray();
            for (String day : days) d.put(o("date", day));
            return ok("data", d);
        });
        fn("iiaGetLocatorMediaEvents", c -> {
            JSONObject l = dashcam(c);
            long from = c.s("start_time") == null ? 0 : ms(c.s("start_time")), to = c.s("stop_time") == null ? Long.MAX_VALUE : ms(c.s("stop_time"));
            List<String> types = c.s("event_types") == null ? null : Arrays.asList(c.s("event_types").split(","));
            List<JSONObject> events = new ArrayList<>();
            for (JSONObject e : each(l.optJSONArray("media_events"))) {
                long t = eventTime(e);
                boolean manual = eventType(e.optInt("type")).optInt("manual") == 1;
                if (t < from || t > to || (types != null && !types.contains(String.valueOf(e.optInt("type"))))) continue;
                if (c.s("event_trigger_type") != null && manual != "manual".equals(c.s("event_trigger_type"))) continue;
                if (c.i("available", 0) == 1 && t + 30 * DAY < System.currentTimeMillis()) continue;
                events.add(e);
            }
            events.sort(Comparator.comparingLong(this::eventTime));
            if ("DATE:DESC".equals(c.s("order"))) Collections.reverse(events);
            Map<String, Integer> perDay = new LinkedHashMap<>();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : events) {
                String day = YMD.format(Instant.ofEpochMilli(eventTime(e)));
                if (!perDay.containsKey(day) && perDay.size() == c.i("limit_days", Integer.MAX_VALUE)) continue;
                if (perDay.getOrDefault(day, 0) >= c.i("limit_per_day", Integer.MAX_VALUE)) continue;
                perDay.merge(day, 1, Integer::sum);
                out.add(mediaEvent(c, l, e, true));
            }
            return page(c, out, 200);
        });
        fn("iiaGetLocatorMediaEvent", c -> {
            JSONObject l = dashcam(c);
            JSONObject e = null;
            for (JSONObject m : each(l.optJSONArray("media_events"))) if (m.optString("code").equals(c.s("code"))) e = m;
            if (e == null) throw new Fail(105, "event does not exist");
            return ok("data", mediaEvent(c, l, e, false));
        });
        fn("iiaCreateLocatorMediaEvent", c -> {
            JSONObject l = dashcam(c);
            long now = System.currentTimeMillis(), t = c.s("time") == null ? now : ms(c.s("time"));
            if (t > now + MINUTE || t < now - 30 * DAY) throw new Fail(111, "incorrect event time");
            if (c.s("movie_length") != null && (c.i("movie_length", 0) < 5 || c.i("movie_length", 0) > 60)) throw new Fail(115, "incorrect movie length");
            for (JSONObject e : each(l.optJSONArray("media_events")))
                if (e.optInt("type") == 240 && Math.abs(eventTime(e) - t) < MINUTE) throw new Fail(105, "event cannot be recreated");
            String code = "ME" + (2000 + random.nextInt(8000));
            boolean back = l.optJSONObject("dashcam").optJSONObject("video").optJSONObject("back_camera").optInt("enabled") == 1;
            JSONObject e = o("code", code, "type", 240, "at", t, "cams", back ? "fb" : "f", "video", 1, "movie_length", c.i("movie_length", 20));
            array(l, "media_events").put(e);
            if (c.on("notification"))
                pushes.put(o("message", o("type", 1, "timestamp", ts(now)).toString(),
                        "data", o("object_type", o("name", "locator_media_event"), "object", mediaEvent(c, l, e, false)).toString()));
            return ok("code", code);
        });
        fn("iiaDeleteLocatorMediaEvent", c -> {
            JSONObject l = dashcam(c);
            List<JSONObject> events = each(l.optJSONArray("media_events"));
            if (!events.removeIf(e -> e.optString("code").equals(c.s("code")))) throw new Fail(105, "event does not exist");
            put(l, "media_events", array(events));
            return ok();
        });
        fn("iiaGetLocatorMediaSnapshotFrames", c -> {
            JSONObject l = dashcam(c);
            long from = ms(c.need("start_time", 102)), to = ms(c.need("stop_time", 102)), step = Math.max(1, c.i("time_resolution", 1)) * MINUTE;
            if (to - from > 180 * MINUTE) throw new Fail(111, "selected date span is too large");
            boolean back = l.optJSONObject("dashcam").optJSONObject("video").optJSONObject("back_camera").optInt("enabled") == 1;
            List<JSONObject> frames = new ArrayList<>();
            for (long t = (from + MINUTE - 1) / MINUTE * MINUTE; t <= to; t += step) {
                boolean moving = false;
                for (Trip x : trips(l)) moving |= x.start <= t && t < x.stop;
                if (!moving) continue;
                String u = c.base + "media/SF" + l.optString("key") + "-" + ts(t);
                frames.add(o("code", "SF" + ts(t), "locator", o("imei", l.optString("key")), "type", o("id", 0),
                        "media", o("date", ts(t), "sources", o("picture_front", o("available", 1), "picture_back", o("available", back ? 1 : 0)),
                                "files", o("front", o("image", o("url", u + "-front.jpg")), "back", back ? o("image", o("url", u + "-back.jpg")) : new JSONObject())),
                        "location", o("geopoint", point(where(l, t))), "expiration", o("is_expired", 0, "date", ts(t + 30 * DAY)),
                        "creation", o("date", ts(t)), "stat", 0, "frame", o("date", ts(t))));
            }
            if ("DATE:DESC".equals(c.s("order"))) Collections.reverse(frames);
            return ok("data", array(frames));
        });
        fn("iiaCreateLocatorMediaLivestream", c -> {
            JSONObject l = dashcam(c);
            String source = c.need("media_source", 102);
            JSONObject s = streams.get(l.optString("code"));
            if (s != null && !s.optString("source").equals(source)) throw new Fail(181, "live stream for a different source in progress");
            if (s != null && s.optBoolean("closing")) throw new Fail(182, "live stream is shutting down");
            if (s == null) {
                s = o("code", "LS" + Long.toHexString(random.nextLong() & 0xffffffL), "source", source, "watchers", 0,
                        "connection", Long.toHexString(random.nextLong() & 0xffffffL), "steps", o("complete", 0, "all", 3), "created", System.currentTimeMillis());
                streams.put(l.optString("code"), s);
            }
            put(s, "watchers", s.optInt("watchers") + 1);
            return ok("code", s.optString("code"), "media", liveMedia(c, s));
        });
        fn("iiaGetLocatorMediaLivestream", c -> {
            JSONObject s = stream(c);
            JSONObject steps = s.optJSONObject("steps");
            put(steps, "complete", Math.min(steps.optInt("all"), steps.optInt("complete") + 1));
            return ok("code", s.optString("code"), "media", liveMedia(c, s), "creation", o("date", ts(s.optLong("created"))));
        });
        fn("iiaDeleteLocatorMediaLivestream", c -> {
            c.need("code", 105);
            JSONObject s = stream(c);
            if (s.optInt("watchers") > 1 && c.s("disconnect_all_watchers") == null) throw new Fail(201, "confirm disconnecting all watchers");
            if (s.optInt("watchers") > 1 && !c.on("disconnect_all_watchers")) put(s, "watchers", s.optInt("watchers") - 1);
            else streams.values().remove(s);
            return ok();
        });

        // --- support and files ---
        fn("iiaCreateFile", c -> {
            String name = c.need("filename", 103);
            JSONObject limits = db.optJSONObject("system").optJSONObject("general").optJSONObject("limits");
            if (c.i("size", -1) < 0) throw new Fail(101, "size missing");
            if (c.i("size", 0) > limits.optLong("file_size")) throw new Fail(102, "file size limit");
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            String mime = ext.matches("jpe?g") ? "image/jpeg" : ext.equals("png") ? "image/png"
                    : ext.equals("pdf") ? "application/pdf" : ext.equals("txt") ? "text/plain" : "";
            if (mime.isEmpty() || !limits.optString("mime_types").contains(mime)) throw new Fail(103, "file type does not meet the policy");
            String handle = "F" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            JSONObject file = o("handle", handle, "mime", mime, "name", name, "size", c.i("size", 0), "url", fileUrl(c, handle));
            table("files").put(file);
            return ok("upload", c.base + "upload/" + handle, "file", file);
        });
        fn("iiaCreateSupportTicket", c -> {
            if (c.s("subject") == null || c.s("subject").trim().isEmpty()) throw new Fail(111, "subject missing");
            if (c.s("content") == null || c.s("content").trim().isEmpty()) throw new Fail(112, "content missing");
            JSONArray files = c.s("attachments") == null ? new JSONArray() : new JSONArray(c.s("attachments"));
            for (JSONObject f : each(files)) if (!uploads.containsKey(f.optString("handle"))) throw new Fail(116, "attachment not uploaded: " + f.optString("handle"));
            if (c.s("contract_code") != null) byCode(c, "contract_code", 118);
            table("tickets").put(o("user", c.user.optString("code"), "subject", c.s("subject"), "content", c.s("content"), "attachments", files,
                    "contract_code", c.s("contract_code"), "lang", c.s("lang"), "date", ts(System.currentTimeMillis())));
            return ok();
        });

        // --- billing ---
        fn("iiaGetCustomerBalance", c -> {
            if (!c.customer.optString("code").equals(c.s("code"))) throw new Fail(101, "no permission");
            double unpaid = 0;
            for (JSONObject i : own(c, "invoices")) if (i.optInt("accepted") == 1) unpaid += i.optJSONObject("settlement").optDouble("unsettled_value");
            JSONObject p = db.optJSONObject("provider");
            return ok("data", o("total", o("balance", round2(unpaid)), "currency", o("code", p.optString("currency")),
                    "provider", o("name", p.optString("name"), "address", p.opt("address"), "bank", p.opt("bank")), "date", ts(System.currentTimeMillis())));
        });
        fn("iiaGetInvoices", c -> {
            if (!c.customer.optString("code").equals(c.s("customer_code"))) throw new Fail(101, "no permission");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject i : own(c, "invoices")) if (c.s("accepted") == null || i.optInt("accepted") == c.i("accepted", 1)) l.add(i);
            l.sort(Comparator.comparing((JSONObject i) -> i.optString("issue_date")).reversed());
            return page(c, l, 20);
        });
        fn("iiaGetInvoiceFile", c -> {
            JSONObject inv = find("invoices", "code", c.need("code", 102));
            if (inv == null || !own(c, "invoices").contains(inv)) throw new Fail(101, "no permission");
            return ok("link", c.base + "invoices/" + inv.optString("code"));
        });

        // --- places and geo ---
        fn("iiaGetGeoAddress", c -> {
            double[] p;
            try {
                p = new double[]{Double.parseDouble(c.s("latitude")), Double.parseDouble(c.s("longitude"))};
            } catch (Exception e) {
                throw new Fail(102, "wrong coordinates");
            }
            if (Math.abs(p[0]) > 90 || Math.abs(p[1]) > 180) throw new Fail(102, "wrong coordinates");
            JSONObject best = null;
            for (JSONObject pl : each(db.optJSONArray("places")))
                if (best == null || meters(p, coords(pl)) < meters(p, coords(best))) best = pl;
            double[] b = best == null ? null : coords(best);
            if (b == null || meters(p, b) > 50000) throw new Fail(103, "could not decode coordinates");
            JSONObject country = find("countries", "id", best.optString("country"));
            // Farther than 3 km from a known place (e.g. on a route between two) only its town is known.
            String street = meters(p, b) > 3000 ? "" : best.optString("street") + " " + best.optString("number");
            return ok("data", o("address", o("street", street, "city", best.optString("city"), "zipcode", best.optString("zip"), "district", best.optString("district"),
                            "region", best.optString("region"),
                            "country", o("id", best.optString("country"), "name", country == null ? best.optString("country") : country.optString("name")),
                            "formatted", (street.isEmpty() ? "" : street + ", ") + best.optString("zip") + " " + best.optString("city")),
                    "geopoint", point(b), "accuracy", 10,
                    "bbox", bbox(Arrays.asList(new double[]{b[0] + 0.001, b[1] - 0.001}, new double[]{b[0] - 0.001, b[1] + 0.001}))));
        });
        fn("iiaGetPlaceAutocomplete", c -> {
            String q = String.valueOf(c.s("search")).trim().toLowerCase(Locale.ROOT);
            JSONArray l = new JSONArray();
            for (JSONObject pl : each(db.optJSONArray("places"))) {
                String main = pl.optString("street") + " " + pl.optString("number"), secondary = pl.optString("zip") + " " + pl.optString("city");
                if (!q.isEmpty() && (main + " " + secondary).toLowerCase(Locale.ROOT).contains(q))
                    l.put(o("place_id", pl.optString("id"), "texts", o("main", main, "secondary", secondary)));
            }
            return ok("data", l);
        });
        fn("iiaGetPlaceDetails", c -> {
            JSONObject pl = place(c.need("place_id", 102));
            if (pl == null) throw new Fail(103, "place does not exist");
            JSONObject country = find("countries", "id", pl.optString("country"));
            return ok("data", o("name", pl.optString("street") + " " + pl.optString("number"),
                    "address", o("parts", o("street", o("parts", o("street", pl.optString("street"), "number", pl.optString("number"))),
                            "zip_code", o("text", pl.optString("zip")), "city", o("text", pl.optString("city")),
                            "country", o("text", country == null ? "" : country.optString("name"), "code", pl.optString("country")),
                            "region", o("text", pl.optString("region")))),
                    "contact", o("phone", o("raw", ""), "website", ""), "geometry", o("location", o("lat", pl.optDouble("lat"), "lng", pl.optDouble("lng")))));
        });

        // --- dictionaries and legal ---
        fn("iiaGetCountries", c -> {
            JSONArray l = new JSONArray();
            for (JSONObject co : each(db.optJSONArray("countries"))) {
                JSONObject x = copy(co);
                put(x, "flag", o("4x3", c.base + co.optJSONObject("flag").optString("4x3")));
                l.put(x);
            }
            return ok("data", l);
        });
        fn("iiaGetVehicleMakes", c -> ok("data", db.optJSONArray("vehicle_makes")));
        openFn("iiaGetIcons", c -> {
            List<JSONObject> icons = each(db.optJSONArray("icons"));
            return ok("data", array(icons.subList(0, Math.min(icons.size(), c.i("limit", icons.size())))));
        });
        openFn("iiaGetLegalNote", c -> {
            JSONObject byLang = db.optJSONObject("legal_notes").optJSONObject(c.need("type", 101));
            if (byLang == null) throw new Fail(102, "legal note type incorrect");
            JSONObject note = byLang.optJSONObject(lang(c, byLang));
            return ok("title", note.optString("title"), "content", note.optString("content"), "preamble", note.optString("preamble"), "date", note.optString("date"));
        });
        fn("iiaGetLegalNotes", c -> {
            JSONArray required = new JSONArray(), optional = new JSONArray();
            String mine = array(c.user, "accepted_documents").toString();
            for (JSONObject d : each(db.optJSONArray("legal_documents"))) {
                int accepted = mine.contains("\"" + d.optString("uniqueid") + "\"") ? 1 : 0;
                if (c.on("only_unaccepted") && accepted == 1) continue;
                JSONObject byLang = db.optJSONObject("legal_notes").optJSONObject(d.optString("type"));
                JSONObject note = byLang == null ? new JSONObject() : byLang.optJSONObject(lang(c, byLang));
                (d.optInt("required") == 1 ? required : optional).put(o("type", d.optString("type"), "uniqueid", d.optString("uniqueid"),
                        "required", d.optInt("required"), "title", note.optString("title", d.optString("type")), "preamble", note.optString("preamble"),
                        "introduction", d.optString("introduction"), "content_exists", byLang == null ? 0 : 1, "accepted", accepted));
            }
            return ok("data", o("required_documents", required, "optional_documents", optional));
        });
    }

    /** Checks the verification a delete call carries: the caller's password, or none for SSO users. */
    private static void verify(Call c) {
        if ("none".equals(c.s("verification_method")) && c.user.optJSONArray("sso") != null && c.user.optJSONArray("sso").length() > 0) return;
        if (!c.user.optString("password").equals(c.s("verification_code"))) throw new Fail(121, "invalid password");
    }

    /** The unit of the add-locator wizard named by imei and activation_code. */
    private JSONObject unit(Call c) {
        JSONObject unit = find("units", "imei", c.need("imei", 102));
        if (unit == null) throw new Fail(103, "unit does not exist");
        if (!unit.optString("activation_code").equals(c.need("activation_code", 102))) throw new Fail(112, "incorrect activation code");
        return unit;
    }

    /** Applies a contract's make, keeper, icon and group from the call: 115, 109, 120, 110 if unknown. */
    private void contract(Call c, JSONObject l) {
        if (c.s("vehicle_make_id") != null) {
            JSONObject make = find("vehicle_makes", "id", c.s("vehicle_make_id"));
            if (make == null) throw new Fail(115, "invalid vehicle make");
            set(l, "vehicle.make_id#", c.s("vehicle_make_id"));
            set(l, "vehicle.make", make.optString("name"));
        }
        if (c.s("user_code") != null && !c.s("user_code").isEmpty() && (user(c.s("user_code")) == null || !own(c, "users").contains(user(c.s("user_code")))))
            throw new Fail(109, "invalid user id");
        if (c.s("icon") != null && icon(c.i("icon", -1)) == null) throw new Fail(120, "invalid icon id");
        if (c.s("group_code") != null && !c.s("group_code").isEmpty() && !c.customer.optJSONArray("groups").toString().contains("\"code\":\"" + c.s("group_code") + "\""))
            throw new Fail(110, "invalid group id");
        apply(c, l, "user_code", "keeper", "user_name", "keeper_name", "icon", "icon#", "group_code", "group");
    }

    /** The live stream of the vehicle_code's locator, matching code when it is given; else 105. */
    private JSONObject stream(Call c) {
        JSONObject s = streams.get(dashcam(c).optString("code"));
        if (s == null || (c.s("code") != null && !s.optString("code").equals(c.s("code")))) throw new Fail(105, "live stream does not exist");
        return s;
    }
}
