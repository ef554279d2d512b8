package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app store's server, which cannot be had here. It answers each endpoint that
 * the app calls from its data file (stubs/server/data/store.json) and the request, keeps what
 * the app posts (see received), and serves the files under stubs/server/data at /files/.
 * It listens on port 80 of a loopback address (the app checks its host without a port) and
 * points the app at itself through the "dalvino.server" system property.
 */
public class StoreServer {

    public interface Handler {
        /** The answer's body, or null for 404. */
        String handle(Request request) throws IOException;
    }

    /** A request as the handlers see it: path, query and form parameters, body, client. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;
        public final String client;

        Request(String method, String path, String body, String client) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.client = client;
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }
    }

    private static StoreServer instance;

    public final File dataDir;
    public final JsonObject data;
    private final HttpServer server;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final List<Request> received = new ArrayList<>();
    public final String base;

    /**
     * The one server of this JVM, started on first use.
     */
    public static synchronized StoreServer get() {
        if (instance == null) {
            try {
                instance = new StoreServer(new File(System.getProperty("stubs.data", "stubs/server/data")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("dalvino.server", instance.base);
        }
        return instance;
    }

    StoreServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "store.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer bound = null;
        IOException last = null;
        for (int host = 1; host < 32 && bound == null; host++) {
            try {
                bound = HttpServer.create(new InetSocketAddress("127.0.0." + host, 80), 0);
            } catch (IOException e) {
                last = e;
            }
        }
        if (bound == null) {
            throw last;
        }
        server = bound;
        base = "http://" + server.getAddress().getAddress().getHostAddress() + "/";
        StoreEndpoints.register(this);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
    }

    /**
     * Answers the path; a path ending in "/" answers every path under it that has no handler
     * of its own.
     */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The requests received at the path, oldest first. */
    public synchronized List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** An address on this server for a path such as "files/x.apk". */
    public String url(String path) {
        return base + path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                Map<String, String> query = new LinkedHashMap<>();
                parse(exchange.getRequestURI().getRawQuery(), query);
                serveFile(exchange, new File(dataDir, path.substring("/files/".length())),
                        Integer.parseInt(query.getOrDefault("rate", "0")));
                return;
            }
            Request request = new Request(exchange.getRequestMethod(), path, readBody(exchange),
                    exchange.getRemoteAddress().getAddress().getHostAddress());
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(request.body, request.params);
            }
            synchronized (this) {
                received.add(request);
            }
            Handler handler = handlers.get(path);
            for (Map.Entry<String, Handler> h : handlers.entrySet()) {
                if (handler == null && h.getKey().endsWith("/") && path.startsWith(h.getKey())) {
                    handler = h.getValue();
                }
            }
            String answer = handler == null ? null : handler.handle(request);
            send(exchange, answer == null ? 404 : 200, answer == null ? "{}" : answer);
        } catch (Exception e) {
            send(exchange, 500, "{\"error\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Serves a file, or the part that a "Range: bytes=N-" header asks for; a rate above 0 sends
     * that many bytes a second, as a slow line would.
     */
    private static void serveFile(HttpExchange exchange, File file, int rate) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "{}");
            return;
        }
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Long.parseLong(range.substring(6, range.length() - 1));
        }
        long length = file.length() - start;
        if (start > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (file.length() - 1) + "/" + file.length());
        }
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, length);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[rate > 0 ? Math.max(1, rate / 10) : 8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (rate > 0) {
                    out.flush();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    /** The data file's value at a path of keys, such as ("config", "default"). */
    public JsonElement at(String... keys) {
        JsonElement e = data;
        for (String key : keys) {
            e = e.getAsJsonObject().get(key);
        }
        return e;
    }

    static final Gson GSON = new Gson();
}
