/*
 * Stand-in for the app's backend, which cannot be had here: a small in-memory HTTP server on
 * 127.0.0.1 (a free port) that serves the paths the app calls and does the real work from what it
 * receives. Its address reaches the app through the system property "stepcounter.server", which
 * Constant reads. Answers are the envelope {"code":0,"message":"ok","result":...} that
 * ResultJsonCayptoDeser reads; object and list results go encrypted with the app's CryptoUtils.
 * The routes live in the *Routes classes beside this one.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import info.lanreno.stepcounter.utils.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class StubServer {

    /** The app's code for "this account signed in on another device". */
    public static final int SIGNED_IN_ELSEWHERE = 210011;

    private static StubServer instance;

    /** Starts the server once and points the app's server addresses at it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            instance = new StubServer();
            System.setProperty("stepcounter.server", instance.url());
        }
        return instance;
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** An answer that fails with the app's error code. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is, outside the envelope. */
    public static class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public Raw(String json) {
            this("application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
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

    final Gson gson = new Gson();
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final PrivateKey privateKey;

    /** Every SMS code sent, by phone: the newest one is what the user received. */
    public final Map<String, String> outbox = new ConcurrentHashMap<>();
    /** Users by uid, with the UserInfoModel fields; fields starting with "_" stay on the server. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Paths (such as "/v3/appdeal/getdeal") that fail as a broken network would: HTTP 500, no body. */
    public final Set<String> down = ConcurrentHashMap.newKeySet();
    /** token -> uid, and token -> the device key the sign-in came from. */
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> tokenKeys = new HashMap<>();
    private int nextId = 1000;

    private StubServer() {
        try {
            privateKey = loadPrivateKey(new File("stubs/server/rsa_private_key.pem"));
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        StepRoutes.register(this);
        ProfileRoutes.register(this);
        MarketRoutes.register(this);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Adds a route; "{name}" in the path matches one segment, read back by req.path(name). */
    public void route(String method, String path, Handler handler) {
        // Group names can't hold "_": {user_id} becomes the group "userid".
        Matcher names = Pattern.compile("\\{([a-z_]+)\\}").matcher(path);
        StringBuffer regex = new StringBuffer("/");
        while (names.find()) {
            names.appendReplacement(regex, "(?<" + names.group(1).replace("_", "") + ">[^/]+)");
        }
        names.appendTail(regex);
        routes.add(new Route(method, Pattern.compile(regex.toString()), handler));
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    // ============================== requests ==============================

    /** One request: its query, form fields, headers and body, and what the app encrypted in it. */
    public class Req {
        public final String method;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        final HttpExchange exchange;
        Matcher matcher;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            body = readAll(exchange.getRequestBody());
            parseQuery(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseQuery(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                // The interceptor adds its own token and uid; a value the call gave first wins.
                params.putIfAbsent(key, value);
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String path(String name) {
            return matcher.group(name.replace("_", ""));
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The aes_data parameter, decrypted with the app's own scheme. */
        public JsonObject aes() {
            String data = required("aes_data");
            try {
                return new JsonParser().parse(CryptoUtils.getInstance().decrypt(data)).getAsJsonObject();
            } catch (Exception e) {
                throw new Fail(400, "aes_data 无法解密");
            }
        }

        /** The rsa_data parameter, decrypted with the private key kept in stubs/. */
        public JsonObject rsa() {
            String data = required("rsa_data");
            try {
                byte[] encrypted = Base64.getMimeDecoder().decode(data);
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                ByteArrayOutputStream plain = new ByteArrayOutputStream();
                for (int i = 0; i < encrypted.length; i += 256) {
                    cipher.init(Cipher.DECRYPT_MODE, privateKey);
                    plain.write(cipher.doFinal(encrypted, i, Math.min(256, encrypted.length - i)));
                }
                return new JsonParser().parse(plain.toString("UTF-8")).getAsJsonObject();
            } catch (Exception e) {
                throw new Fail(400, "rsa_data 无法解密");
            }
        }

        public String required(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Fail(400, "缺少参数 " + name);
            }
            return value;
        }

        /**
         * The signed-in user, by the Bearer token of the Authorization header or the token
         * parameter; a token from a device that was signed out by a later sign-in gets 210011.
         */
        public JsonObject user() {
            String token = header("Authorization");
            if (token != null && token.startsWith("Bearer ")) {
                token = token.substring("Bearer ".length());
            }
            if (token == null || token.isEmpty() || !tokens.containsKey(token)) {
                token = params.get("token");
            }
            if (token == null || token.isEmpty() || !tokens.containsKey(token)) {
                token = params.get("login_token");
            }
            synchronized (StubServer.this) {
                JsonObject user = token == null ? null : users.get(tokens.get(token));
                if (user == null) {
                    throw new Fail(401, "请先登录");
                }
                if (!tokenKeys.get(token).equals(str(user, "_key"))) {
                    throw new Fail(SIGNED_IN_ELSEWHERE, "您的账号已在其它设备登录");
                }
                return user;
            }
        }
    }

    // ============================== state helpers ==============================

    /** Makes a user with the fields the app reads, and the given phone (may be empty). */
    public synchronized JsonObject newUser(String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", newId());
        user.addProperty("phone", phone == null ? "" : phone);
        user.addProperty("nickname", "");
        user.addProperty("avatar", "");
        user.addProperty("gender", "");
        user.addProperty("address", "");
        user.addProperty("level", "1");
        user.addProperty("total_km", "0");
        user.addProperty("total_km_ccers", "0/50");
        user.addProperty("before_today_km", "0");
        user.addProperty("total_asset", "0");
        user.addProperty("walk_ccers", "0");
        user.addProperty("walk_carbon_assets", "0");
        user.addProperty("ccers_traffic", 0);
        user.addProperty("money", "0");
        user.addProperty("new_user", "true");
        user.addProperty("has_trade_password", "false");
        users.put(str(user, "uid"), user);
        return user;
    }

    /** Signs a user in from a device: a new token, and earlier devices' tokens stop working. */
    public synchronized String signIn(JsonObject user, String deviceKey) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        user.addProperty("_key", deviceKey == null ? "" : deviceKey);
        tokens.put(token, str(user, "uid"));
        tokenKeys.put(token, user.get("_key").getAsString());
        return token;
    }

    public synchronized JsonObject findUser(String field, String value) {
        for (JsonObject user : users.values()) {
            if (value != null && !value.isEmpty() && value.equals(str(user, field))) {
                return user;
            }
        }
        return null;
    }

    /** The user as the app sees it: without the server's own fields. */
    public JsonObject view(JsonObject user) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> field : user.entrySet()) {
            if (!field.getKey().startsWith("_")) {
                copy.add(field.getKey(), field.getValue());
            }
        }
        return copy;
    }

    public static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static double num(JsonObject object, String name) {
        String value = str(object, name);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    // ============================== serving ==============================

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object answer;
        if (down.contains(path)) {
            send(exchange, 500, new Raw("text/plain", new byte[0]));
            return;
        }
        try {
            Route found = null;
            Matcher matcher = null;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (m.matches() && route.method.equals(exchange.getRequestMethod())) {
                    found = route;
                    matcher = m;
                    break;
                }
            }
            if (found == null) {
                send(exchange, 404, new Raw("text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8)));
                return;
            }
            Req req = new Req(exchange);
            req.matcher = matcher;
            answer = envelope(0, "ok", found.handler.handle(req));
        } catch (Fail fail) {
            answer = envelope(fail.code, fail.getMessage(), null);
        } catch (Exception e) {
            answer = envelope(500, String.valueOf(e), null);
        }
        send(exchange, 200, answer instanceof Raw ? (Raw) answer : new Raw((String) answer));
    }

    private Object envelope(int code, String message, Object result) {
        if (result instanceof Raw) {
            return result;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        JsonElement tree = gson.toJsonTree(result);
        if (tree.isJsonObject() || tree.isJsonArray()) {
            try {
                envelope.addProperty("result", CryptoUtils.getInstance().encrypt(tree.toString()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else {
            envelope.add("result", tree);
        }
        return envelope.toString();
    }

    private static void send(HttpExchange exchange, int status, Raw raw) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        exchange.sendResponseHeaders(status, raw.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.body);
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

    private static PrivateKey loadPrivateKey(File pem) throws Exception {
        String text = new String(Files.readAllBytes(pem.toPath()), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(text)));
    }
}
