/*
 * Stands in for the dashcam device the app reaches on the camera's Wi-Fi at Data.url_dashcam_IP:
 * its HTTP functions (device/get_video_files_info, device/get_video_thumbnail_info,
 * device/delete_file and the recording files themselves) over the recordings it holds, and the
 * live preview WebSockets (front and back camera) that send one H.264 access unit per binary
 * message as shared/notes/api.md §3 describes. The recordings are made at start: a few front and
 * back files a day over the last days, named yyyyMMdd_HHmmss_<event code>_<1 front|2 back>.mp4 by
 * the camera's clock (the default time zone); time_type ranges are UTC. Listens on 127.0.0.1 only.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Builds its recordings in the constructor: each RECORDINGS row gives a front file at the row's
 * local time and a back file two seconds later, and a file whose time is still in the future is
 * skipped, so early in the day today's rows may be missing. start() then opens both preview
 * sockets one after the other, waiting up to ten seconds for each, and stops the whole device if
 * either fails. Every HTTP request is served under the object's lock, so listing, deleting and
 * serving all see the files and videos maps together. Paths begin with the timestamp, so
 * recordings() sorts them oldest first. Previews send frames from one shared scheduler thread;
 * each connection keeps its own frame counter as its attachment.
 */
public final class DashcamDevice {
    private static final DateTimeFormatter NAME = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").withZone(ZoneId.systemDefault());
    private static final int SECONDS = 5;
    /** The recordings made at start: day (0 = today), local time, event code; each has a front and a back file. */
    private static final String[][] RECORDINGS = {
            {"-3", "074000", "01"}, {"-3", "121500", "00"}, {"-2", "081200", "04"}, {"-2", "130500", "00"},
            {"-1", "080000", "06"}, {"-1", "162500", "08"}, {"0", "053500", "01"}, {"0", "054000", "00"}};

    private final HttpServer http;
    private final List<Preview> previews = new ArrayList<>();
    private final ScheduledExecutorService frames = Executors.newSingleThreadScheduledExecutor(FleetServer.DAEMON);
    /** The recordings it holds, by path: the file's listing entry and its bytes. */
    private final Map<String, JSONObject> files = new HashMap<>();
    private final Map<String, byte[]> videos = new HashMap<>();

    private DashcamDevice(int httpPort) throws IOException {
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        for (String[] r : RECORDINGS) {
            long start = LocalDateTime.parse(today.plusDays(Integer.parseInt(r[0])) + "T" + r[1].replaceAll("(..)(..)(..)", "$1:$2:$3"))
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            for (int cam = 1; cam <= 2; cam++) {
                long t = start + (cam - 1) * 2000L;
                if (t > System.currentTimeMillis()) continue;
                String name = NAME.format(Instant.ofEpochMilli(t)) + "_" + r[2] + "_" + cam + ".mp4", path = "DCIM/Movie/" + name;
                byte[] video = SampleMedia.mp4(name, SECONDS);
                videos.put(path, video);
                files.put(path, FleetServer.o("name", name, "path", path, "date", t, "duration", String.format(java.util.Locale.ROOT, "00:%02d", SECONDS),
                        "duration_long", SECONDS * 1000L, "size", (long) video.length, "format_size", (video.length + 1023) / 1024 + " KB",
                        "header_title", NAME.format(Instant.ofEpochMilli(t)).replaceAll("(....)(..)(..)_(..)(..)(..)", "$1-$2-$3 $4:$5:$6")));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(FleetServer.DAEMON));
        http.start();
    }

    /** Starts the device on 127.0.0.1: HTTP at httpPort (0 = any), previews at the two WebSocket ports. */
    public static DashcamDevice start(int httpPort, int frontWsPort, int backWsPort) throws IOException {
        DashcamDevice d = new DashcamDevice(httpPort);
        try {
            for (int port : new int[]{frontWsPort, backWsPort}) {
                Preview p = d.new Preview(port, port == frontWsPort ? "front" : "back");
                d.previews.add(p);
                p.start();
                p.started.await(10, TimeUnit.SECONDS);
                if (p.failure != null) throw p.failure;
            }
        } catch (Exception e) {
            d.stop();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return d;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        for (Preview p : previews) {
            try {
                p.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        frames.shutdownNow();
    }

    /** The paths of the recordings it holds now. */
    public synchronized List<String> recordings() {
        List<String> l = new ArrayList<>(files.keySet());
        l.sort(null);
        return l;
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().substring(1), query = x.getRequestURI().getRawQuery();
            String body = new String(x.getRequestBody().readAllBytes(), UTF_8);
            Map<String, String> form = new HashMap<>();
            for (String kv : (body + "&" + (query == null ? "" : query)).split("&"))
                if (kv.contains("="))
                    form.putIfAbsent(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), UTF_8), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), UTF_8));
            synchronized (this) {
                if (path.equals("device/get_video_files_info")) {
                    JSONObject reply = FleetServer.o("errorCode", 200, "errorMsg", "success", "data", list(form.get("time_type")));
                    send(x, 200, "application/json", reply.toString().getBytes(UTF_8));
                } else if (path.equals("device/delete_file")) {
                    send(x, 200, "application/json", delete(form.get("filesBeDelete")).toString().getBytes(UTF_8));
                } else if (path.equals("device/get_video_thumbnail_info")) {
                    JSONObject f = files.get(String.valueOf(form.get("videoPath")));
                    if (f == null) send(x, 404, "text/plain", new byte[0]);
                    else send(x, 200, "image/jpeg", SampleMedia.jpeg(f.optString("name"), SampleMedia.WIDTH, SampleMedia.HEIGHT));
                } else if (videos.containsKey(path)) {
                    video(x, videos.get(path));
                } else {
                    send(x, 404, "text/plain", new byte[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    /** The recordings inside "<start>:<end>" (UTC yyyyMMddHHmmss), or all of them, oldest first. */
    private JSONArray list(String timeType) {
        long from = Long.MIN_VALUE, to = Long.MAX_VALUE;
        if (timeType != null && timeType.contains(":")) {
            from = FleetServer.ms(timeType.substring(0, timeType.indexOf(':')));
            to = FleetServer.ms(timeType.substring(timeType.indexOf(':') + 1));
        }
        JSONArray a = new JSONArray();
        for (String p : recordings()) {
            long t = files.get(p).optLong("date");
            if (t >= from && t <= to) a.put(files.get(p));
        }
        return a;
    }

    /** Deletes the files of a [{"path": …}] list: all of them, or none if one is unknown. */
    private JSONObject delete(String list) throws JSONException {
        JSONArray a = new JSONArray(list == null ? "[]" : list);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            String p = a.getJSONObject(i).optString("path");
            if (!files.containsKey(p)) return FleetServer.o("errorCode", 404, "errorMsg", "file not found: " + p);
            paths.add(p);
        }
        files.keySet().removeAll(paths);
        videos.keySet().removeAll(paths);
        return FleetServer.o("errorCode", 200, "errorMsg", "success");
    }

    /** Sends a recording, or the byte range a Range header asks for. */
    private static void video(HttpExchange x, byte[] v) throws IOException {
        String range = x.getRequestHeaders().getFirst("Range");
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.matches("bytes=\\d*-\\d*")) {
            send(x, 200, "video/mp4", v);
            return;
        }
        String[] r = range.substring(6).split("-", -1);
        int from = r[0].isEmpty() ? Math.max(0, v.length - Integer.parseInt(r[1])) : Integer.parseInt(r[0]);
        int to = r[0].isEmpty() || r[1].isEmpty() ? v.length - 1 : Math.min(v.length - 1, Integer.parseInt(r[1]));
        if (from > to) {
            x.getResponseHeaders().set("Content-Range", "bytes */" + v.length);
            send(x, 416, "text/plain", new byte[0]);
            return;
        }
        x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + v.length);
        send(x, 206, "video/mp4", Arrays.copyOfRange(v, from, to + 1));
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * One camera's preview socket. "OK_onOpen" from the client starts the stream; each empty text
     * message acknowledges a frame, and the next one follows a frame period later.
     */
    private final class Preview extends WebSocketServer {
        final String camera;
        final CountDownLatch started = new CountDownLatch(1);
        volatile IOException failure;

        Preview(int port, String camera) {
            super(new InetSocketAddress("127.0.0.1", port));
            this.camera = camera;
            setReuseAddr(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            conn.setAttachment(new int[]{0});
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            if (message.equals("OK_onOpen") || message.isEmpty())
                frames.schedule(() -> next(conn), message.isEmpty() ? 1000 / SampleMedia.FPS : 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
        }

        private void next(WebSocket conn) {
            int[] n = conn.getAttachment();
            if (conn.isOpen()) conn.send(SampleMedia.annexB("preview " + camera, n[0]++));
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            if (conn == null) {
                failure = new IOException("preview " + camera + " could not start", e);
                started.countDown();
            }
        }
    }
}
