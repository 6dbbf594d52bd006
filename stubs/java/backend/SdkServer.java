// Stand-in for the SDK's servers (sign-in, billing, back end): one small HTTP server on loopback.
// Each area's endpoints live in a class of their own that registers them with on(path, endpoint)
// as it is made; a new area is one more field below. Every answer is the SDK's envelope
// {"code":0,"message":"","description":"","data":{...}}: an endpoint returns the data, or throws a
// Refusal for a non-zero code; data of bytes (a picture) is answered as they are, a PNG, and data
// of text as it is (an area's own raw JSON). Requests
// carry form or query parameters. Tests read the areas' public state.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SdkServer {
    public interface Endpoint {
        Object answer(Map<String, String> parameters) throws Refusal;
    }

    /**
     * An answer with a non-zero code.
     */
    public static class Refusal extends Exception {
        final int code;
        final String description;

        public Refusal(int code, String message, String description) {
            super(message);
            this.code = code;
            this.description = description;
        }
    }

    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    private static final Gson GSON = new Gson();
    private static String baseUrl;

    public static final Accounts accounts = new Accounts();
    public static final RoleReports roles = new RoleReports();
    public static final PhoneAccounts phones = new PhoneAccounts();
    public static final Payments payments = new Payments();
    public static final PlatformLogins platformLogins = new PlatformLogins();
    public static final SuperSdkLogins superSdk = new SuperSdkLogins();

    static void on(String path, Endpoint endpoint) {
        ENDPOINTS.put("/" + path, endpoint);
    }

    /**
     * Starts the server on the port (0: any free port), once; returns its base URL.
     */
    public static synchronized String start(int port) throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", SdkServer::handle);
            server.start();
            baseUrl = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
        }
        return baseUrl;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Endpoint endpoint = ENDPOINTS.get(exchange.getRequestURI().getPath());
        byte[] body = new byte[0];
        int status = 404;
        if (endpoint != null) {
            Map<String, String> parameters = new HashMap<>();
            read(exchange.getRequestURI().getRawQuery(), parameters);
            read(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), parameters);
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Object data = endpoint.answer(parameters);
                envelope.put("code", 0);
                envelope.put("message", "");
                envelope.put("description", "");
                envelope.put("data", data);
            } catch (Refusal refusal) {
                envelope.put("code", refusal.code);
                envelope.put("message", refusal.getMessage());
                envelope.put("description", refusal.description);
            }
            boolean picture = envelope.get("data") instanceof byte[];
            Object text = envelope.get("data") instanceof String ? envelope.get("data") : GSON.toJson(envelope);
            body = picture ? (byte[]) envelope.get("data") : text.toString().getBytes(StandardCharsets.UTF_8);
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", picture ? "image/png" : "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void read(String form, Map<String, String> parameters) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            parameters.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
    }
}
