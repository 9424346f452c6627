package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which is an AI image service that can't be had here: the API
 * gateway, the upload hosts, the notice board, the CDN and the assistant service, all on one
 * loopback port for the tests and the run command. It speaks the app's own format (app.api.ApiClient):
 * a request's JSON is its text body (or the "data" part of a multipart upload), and every API answer
 * is the envelope {resultCode, msg, serN, data} whose data is the answer's JSON as a string.
 *
 * Generation tasks keep their state (submitted, running, done): each stage query moves a task one
 * step on, and a done task's result is a PNG made here from its input image, or from its prompt and
 * parameters, at the size asked for; the app downloads it from /files/.
 */
public final class StandInServer implements Closeable {

    /** An endpoint: answers the request with the JSON that goes into the envelope's data. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** What the app sent. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final JSONObject json;
        public final Map<String, byte[]> files;

        Request(String method, String path, Map<String, String> query, JSONObject json, Map<String, byte[]> files) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.json = json;
            this.files = files;
        }
    }

    /** An answer with a result code other than success. */
    public static final class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A generation task: what was asked, and how far it has gone. */
    public static final class Task {
        public final String id;
        public final String kind;
        public final JSONObject request;
        public final int width;
        public final int height;
        public final byte[] input;
        /** Stage queries seen so far; the task is done after {@link #STEPS} of them. */
        public final AtomicInteger polls = new AtomicInteger();
        public volatile boolean cancelled;

        Task(String id, String kind, JSONObject request, int width, int height, byte[] input) {
            this.id = id;
            this.kind = kind;
            this.request = request;
            this.width = width;
            this.height = height;
            this.input = input;
        }

        public boolean done() {
            return polls.get() >= STEPS;
        }
    }

    public static final int OK = 100;
    public static final int STEPS = 2;

    private final HttpServer http;
    private final String base;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final List<String> log = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final Account account = new Account();
    private final Survey survey = new Survey();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        Endpoints.install(this);
        account.install(this);
        survey.install(this);
        http.start();
    }

    /** Starts a server on a free loopback port. */
    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    /** http://127.0.0.1:port */
    public String url() {
        return base;
    }

    @Override
    public void close() {
        http.stop(0);
    }

    /** Cards, sign-in, phone verification, reports (and the test's switch for a paid purchase). */
    public Account account() {
        return account;
    }

    /** The user-research service: the survey it serves and the answers sent to it. */
    public Survey survey() {
        return survey;
    }

    /**
     * Adds or replaces the endpoint at path (a path ending in '/' answers every path below it);
     * returns the endpoint it replaces, or null.
     */
    public Endpoint on(String path, Endpoint endpoint) {
        return endpoints.put(path, endpoint);
    }

    /** Every request's method and path, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    public Map<String, Task> tasks() {
        return tasks;
    }

    /** Keeps bytes and returns the URL the app downloads them from. */
    public String putFile(String name, byte[] data) {
        files.put(name, data);
        return base + "/files/" + name;
    }

    public byte[] file(String url) {
        if (url == null) {
            return null;
        }
        int at = url.indexOf("/files/");
        return at < 0 ? null : files.get(url.substring(at + "/files/".length()));
    }

    public String newId(String prefix) {
        return prefix + "-" + ids.incrementAndGet();
    }

    /** Registers a task whose result is made from its input image (or, without one, its prompt). */
    public Task submit(String kind, JSONObject request, int width, int height, byte[] input) {
        Task task = new Task(newId(kind), kind, request, width, height, input);
        tasks.put(task.id, task);
        return task;
    }

    /**
     * The result image of a done task, made once and kept under the task's id. The app downloads
     * generation results with every byte inverted (DownloadHelper.enqueueSafely XORs them with
     * 0xFF), the enhancer's results plainly (enqueue2); each is served as its downloader reads it.
     * An AI-profile task's result is its album: a zip of four portraits (StyleAlbumDownloader unzips it).
     */
    public String resultUrl(Task task) throws IOException {
        boolean album = "profile".equals(task.kind);
        String name = task.id + (album ? ".zip" : ".png");
        if (!files.containsKey(name)) {
            byte[] image = album ? portraits(task, 4) : render(task);
            for (int i = 0; !"enhance".equals(task.kind) && i < image.length; i++) {
                image[i] ^= (byte) 0xFF;
            }
            putFile(name, image);
        }
        return base + "/files/" + name;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            log.add(exchange.getRequestMethod() + " " + path);
        }
        try {
            if (path.startsWith("/files/")) {
                byte[] data = files.get(path.substring("/files/".length()));
                if (data == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, path.endsWith(".json") ? "application/json" : "application/octet-stream", data);
                }
                return;
            }
            Endpoint endpoint = find(path);
            byte[] cdnFile = endpoint == null ? cdnFile(path) : null;
            if (cdnFile != null) {
                send(exchange, 200, path.endsWith(".json") ? "application/json" : "application/octet-stream", cdnFile);
                return;
            }
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no stand-in for " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = read(exchange, path);
            JSONObject envelope = new JSONObject();
            try {
                Object answer = endpoint.answer(request);
                if (answer instanceof byte[]) {
                    send(exchange, 200, "application/json", (byte[]) answer);
                    return;
                }
                // the assistant's answers carry their data as JSON, the API's as a JSON string
                envelope.put("resultCode", OK).put("msg", "SUCCESS")
                        .put("data", answer == null ? JSONObject.NULL : path.startsWith("/oai/") ? answer : answer.toString());
            } catch (Failure failure) {
                envelope.put("resultCode", failure.code).put("msg", failure.getMessage());
            }
            send(exchange, 200, "application/json", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A CDN file, {@code <host>/<app>/<path>}: its art from stubs/server/cdn, its configs the app's
     * own bundled copies (config_cn/x and config/dream_config_update/<version>/x are config/x).
     */
    private static byte[] cdnFile(String path) throws IOException {
        String relative = path.startsWith("/") ? path.substring(1) : path;
        int slash = relative.indexOf('/');
        String inApp = slash < 0 ? relative : relative.substring(slash + 1);
        String config = inApp.replaceFirst("^config_cn/", "config/").replaceFirst("dream_config_update/[^/]+/", "");
        String[][] places = {{"stubs/server/cdn", relative}, {"stubs/server/cdn", inApp}, {"src/main/assets", config}};
        for (String[] place : places) {
            java.nio.file.Path root = java.nio.file.Paths.get(place[0]).toAbsolutePath().normalize();
            java.nio.file.Path file = root.resolve(place[1]).normalize();
            if (file.startsWith(root) && java.nio.file.Files.isRegularFile(file)) {
                return java.nio.file.Files.readAllBytes(file);
            }
        }
        return null;
    }

    private Endpoint find(String path) {
        Endpoint exact = endpoints.get(path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String key : endpoints.keySet()) {
            if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : endpoints.get(best);
    }

    private static Request read(HttpExchange exchange, String path) throws IOException, JSONException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String text;
        if (type != null && type.startsWith("multipart/")) {
            parts = Multipart.parse(body, type);
            byte[] data = parts.remove("data");
            text = data == null ? "" : new String(data, StandardCharsets.UTF_8);
        } else {
            text = new String(body, StandardCharsets.UTF_8);
        }
        if (path.startsWith("/oai/") && !text.trim().startsWith("{")) {
            text = app.util.DesCipher.decrypt(text.trim());
        }
        JSONObject json = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
        return new Request(exchange.getRequestMethod(), path, query, json, parts);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The picture of a task: its input image scaled to the size asked for and tinted by the prompt,
     * or, without an input, bands of colour taken from the prompt's words.
     */
    static byte[] render(Task task) throws IOException {
        String prompt = task.request.optString("prompt", task.request.optString("content", task.kind));
        int width = Math.max(8, task.width);
        int height = Math.max(8, task.height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        BufferedImage input = task.input == null ? null : ImageIO.read(new ByteArrayInputStream(task.input));
        if (input != null) {
            g.drawImage(input, 0, 0, width, height, null);
            g.setColor(new Color(colourOf(prompt) & 0xffffff | 0x40000000, true));
            g.fillRect(0, 0, width, height);
        } else {
            String[] words = prompt.trim().isEmpty() ? new String[] {task.kind} : prompt.trim().split("\\s+");
            for (int i = 0; i < words.length; i++) {
                g.setColor(new Color(colourOf(words[i])));
                g.fillRect(0, height * i / words.length, width, height / words.length + 1);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A zip of count portraits (1.png, 2.png, ...) made from the task. */
    static byte[] portraits(Task task, int count) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            for (int i = 1; i <= count; i++) {
                zip.putNextEntry(new java.util.zip.ZipEntry(i + ".png"));
                zip.write(render(task));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** The colour the pictures give a word of the prompt. */
    public static int colourOf(String text) {
        int hash = text.hashCode();
        return Color.HSBtoRGB((hash & 0xffff) / 65535f, 0.55f, 0.85f);
    }

    /** A JSON array of strings. */
    static JSONArray array(String... values) throws JSONException {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        return array;
    }
}
