// Stand-in for the registration service (front/api.do, the uploads, the ect/ endpoints), which cannot be
// had: a small HTTP server on 127.0.0.1 at a free port, started in-process by the start and the tests. It reads
// requests as the app writes them and answers from its own data (seed.json beside this file).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Paths are answered by routes, front/api.do operations (the "method" of the request) by operations:
 * a later screen's call is one more entry in the constructor. An unknown path or operation gets 404, a
 * request that cannot be read 400, each with a line of text that names it.
 */
public class BackendServer {

    /** How the health check (connectFake) answers: the good reply, a bad one, or none (closed). */
    public enum Health { GOOD, BAD }

    /** Answers a request to a path with the reply's JSON text. */
    public interface Route {
        String answer(Request request) throws IOException;
    }

    /** Answers a front/api.do operation with the payload of the reply envelope, from the request's data. */
    public interface Operation {
        Object answer(JsonObject data);
    }

    public static class Request {
        public final Map<String, String> query;
        public final byte[] body;
        /** The front/api.do operation, for the log. */
        String operation;

        Request(Map<String, String> query, byte[] body) {
            this.query = query;
            this.body = body;
        }
    }

    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Path SEED = Paths.get("stubs/server/stubserver/seed.json");
    private static final String AES_KEY = "YOUR_AES_KEY";
    private static final String SIGN = "==SIGN==";

    public volatile Health health = Health.GOOD;
    /** The newest version of the app; the version checks answer an older app with its APK's URL. */
    public volatile String releaseVersion;

    private final String releaseApk;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Operation> operations = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public BackendServer() throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject release = seed.getAsJsonObject("release");
        releaseVersion = release.get("version").getAsString();
        releaseApk = release.get("apk").getAsString();

        routes.put("front/api.do", this::api);
        routes.put("ect/interface/out/portal/connectFake.do", request -> connectFake());
        routes.put("ect/interface/out/portal/checkVersion.do",
                request -> gson.toJson(apkUrl(request.query.get("currentVersion"))));

        operations.put("ebaicVersionService.checkVersion", data -> apkUrl(text(data, "currentVersion")));
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().substring(1);
        Request request = new Request(query(uri.getRawQuery()), exchange.getRequestBody().readAllBytes());
        int status = 200;
        String reply;
        try {
            Route route = routes.get(path);
            if (route == null) {
                throw new Failure(404, "no such path: " + path);
            }
            reply = route.answer(request);
        } catch (Failure e) {
            status = e.status;
            reply = "backend stand-in: " + e.getMessage();
        } catch (RuntimeException e) {
            status = 500;
            reply = "backend stand-in: " + e;
        }
        System.out.println("backend: " + exchange.getRequestMethod() + " " + path
                + (request.operation == null ? "" : " " + request.operation) + " -> "
                + status + " " + reply);
        try {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    status == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** front/api.do: the body is Base64(AES(json + "==SIGN==" + sha1hex(json))), json = {timestamp, method, data}. */
    private String api(Request request) {
        String signed = decrypt(new String(request.body, StandardCharsets.US_ASCII).trim());
        int at = signed.lastIndexOf(SIGN);
        if (at < 0 || !hex(digest("SHA-1", signed.substring(0, at))).equals(signed.substring(at + SIGN.length()))) {
            throw new Failure(400, "bad signature");
        }
        JsonObject req = JsonParser.parseString(signed.substring(0, at)).getAsJsonObject();
        request.operation = text(req, "method");
        Operation operation = operations.get(request.operation);
        if (operation == null) {
            throw new Failure(404, "no operation: " + request.operation);
        }
        JsonElement data = req.get("data");
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", "0");
        envelope.addProperty("msg", "");
        envelope.add("data", gson.toJsonTree(operation.answer(data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject())));
        return envelope.toString();
    }

    private String connectFake() {
        switch (health) {
            case GOOD:
                return "{\"result\":\"success\"}";
            default:
                return "{\"result\":\"fail\",\"msg\":\"系统维护中\"}";
        }
    }

    /** {"data": the APK's URL when the release is newer than currentVersion, else ""} */
    private Map<String, String> apkUrl(String currentVersion) {
        return Collections.singletonMap("data", newer(releaseVersion, currentVersion) ? baseUrl() + releaseApk : "");
    }

    private static boolean newer(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = than == null ? new String[0] : than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** The CipherUtil stand-in's enCode undone: AES/ECB/PKCS5Padding, key = first 16 bytes of SHA-256(key). */
    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest("SHA-256", AES_KEY), 16), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Failure(400, "cannot decrypt the body: " + e);
        }
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
