/*
 * Part of the replacement backend (stubs/server): the app's own backend can't be had. A small
 * HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy: it answers the app's URLs
 * (api., apil2., www., a. ...appsite.example) by path, each endpoint with the envelope
 * {"code":0,"msg":"","data":...} computed from the store, and serves the stored files (404 for others).
 * Endpoints live in area files (UserApi, SysApi...), each registering its paths in register().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ReplacementServer {

    private static final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    /** Endpoints answering every path under a prefix (the OSS objects). */
    private static final Map<String, Endpoint> prefixes = new HashMap<String, Endpoint>();
    private static HttpServer server;
    private static Store store;

    /** Starts the server with a fresh store read from the seed file; returns its port. */
    public static synchronized int start(String seedFile) throws IOException {
        stop();
        store = new Store(seedFile);
        endpoints.clear();
        prefixes.clear();
        UserApi.register();
        SysApi.register();
        HomeApi.register();
        LiveApi.register();
        TopicApi.register();
        ProfileApi.register();
        FriendsApi.register();
        SquareApi.register();
        ChatApi.register();
        WalletApi.register();
        SettingsApi.register();
        SharePushApi.register();
        SyncApi.register();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ReplacementServer::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static Store store() {
        return store;
    }

    /** Answers every path under the path of this URL with the endpoint. */
    public static void onPrefix(String url, Endpoint endpoint) {
        prefixes.put(URI.create(url).getPath(), endpoint);
    }

    /** Answers the path of this URL (one of ConstantURL's) with the endpoint. */
    public static void on(String url, Endpoint endpoint) {
        endpoints.put(URI.create(url).getPath(), endpoint);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(store, exchange);
            Endpoint endpoint = endpoints.get(request.path);
            byte[] file = endpoint == null ? store.file(request.path) : null;
            if (file != null) {
                send(exchange, 200, contentType(request.path), file);
                return;
            }
            for (Map.Entry<String, Endpoint> prefix : prefixes.entrySet()) {
                if (endpoint == null && request.path.startsWith(prefix.getKey()) && !"GET".equals(exchange.getRequestMethod())) {
                    endpoint = prefix.getValue();
                }
            }
            if (endpoint == null) {
                // a file (or URL) the server doesn't hold: not found, as a file host answers
                send(exchange, 404, "text/plain", ("Not found: " + request.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer = new JsonObject();
            try {
                Object data;
                synchronized (store) {
                    data = endpoint.handle(request);
                }
                answer.addProperty("code", 0);
                answer.addProperty("msg", "");
                answer.add("data", data == null ? JsonNull.INSTANCE
                        : data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
            } catch (ApiError e) {
                answer.addProperty("code", e.code);
                answer.addProperty("msg", e.getMessage());
                answer.add("data", JsonNull.INSTANCE);
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Runs the server by hand: java server.ReplacementServer [seed.json]. */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? args[0] : "stubs/server/seed.json");
        System.out.println("Replacement server on 127.0.0.1:" + port
                + " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
    }
}
