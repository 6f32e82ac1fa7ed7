/*
 * Part of the backend stand-in (see StubServer): the paths of sign-in and the user: SMS codes, phone and third-party sign-in, the user's profile, phone binding and the avatar upload.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AccountRoutes {

    /** Uploaded files by name. */
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final String[] PROFILE = {"nickname", "avatar", "gender", "phone", "email", "address"};

    static void register(final StubServer server) {
        server.route("GET", "v3/sms/code", req -> {
            String phone = req.required("phone");
            if (!phone.matches("\\d{11}")) {
                throw new StubServer.Fail(100001, "手机号格式不正确");
            }
            server.outbox.put(phone, String.format("%06d", random.nextInt(1000000)));
            return "验证码已发送";
        });

        server.route("GET", "v3/auth/signin", req -> {
            JsonObject data = req.rsa();
            String phone = StubServer.str(data, "phone");
            checkCode(server, phone, StubServer.str(data, "code"));
            synchronized (server) {
                JsonObject user = server.findUser("phone", phone);
                if (user == null) {
                    user = server.newUser(phone);
                }
                return session(server, user, server.signIn(user, StubServer.str(data, "key")));
            }
        });

        for (final String platform : new String[]{"qq", "weixin", "weibo"}) {
            server.route("GET", "v3/auth/" + platform, req -> {
                JsonObject data = req.rsa();
                String appid = StubServer.str(data, "appid");
                if (appid.isEmpty()) {
                    throw new StubServer.Fail(100003, "缺少第三方帐号");
                }
                synchronized (server) {
                    JsonObject user = server.findUser("_" + platform, appid);
                    if (user == null) {
                        user = server.newUser("");
                        user.addProperty("_" + platform, appid);
                        user.addProperty("nickname", req.params.getOrDefault("nickname", ""));
                        user.addProperty("avatar", req.params.getOrDefault("avatar", ""));
                    }
                    return session(server, user, server.signIn(user, StubServer.str(data, "key")));
                }
            });
        }

        server.route("GET", "v3/user/{user_id}", req -> {
            JsonObject user = req.user();
            synchronized (server) {
                return session(server, user, token(server, req));
            }
        });

        server.route("POST", "v3/user/{user_id}", req -> {
            JsonObject user = req.user();
            if (!StubServer.str(user, "uid").equals(req.path("user_id"))) {
                throw new StubServer.Fail(403, "不能修改其他用户的信息");
            }
            JsonObject data = req.aes();
            synchronized (server) {
                for (String field : PROFILE) {
                    String value = StubServer.str(data, field);
                    if (data.has(field) && !(field.equals("phone") && value.isEmpty())) {
                        // An uploaded file is named by the app; the user holds its address.
                        user.addProperty(field, files.containsKey(value) ? fileUrl(server, value) : value);
                    }
                }
                if (!StubServer.str(user, "nickname").isEmpty() && !StubServer.str(user, "gender").isEmpty()) {
                    user.addProperty("new_user", "false");
                }
                return session(server, user, token(server, req));
            }
        });

        server.route("GET", "v3/bind/phone", req -> {
            JsonObject user = req.user();
            JsonObject data = req.aes();
            String phone = StubServer.str(data, "phone");
            checkCode(server, phone, StubServer.str(data, "code"));
            synchronized (server) {
                JsonObject owner = server.findUser("phone", phone);
                if (owner != null && owner != user) {
                    throw new StubServer.Fail(100004, "该手机号已绑定其它帐号");
                }
                user.addProperty("phone", phone);
                return session(server, user, token(server, req));
            }
        });

        server.route("POST", "v1/posts/upload", req -> {
            byte[] file = part(req, "pics");
            String name = server.newId() + "_" + System.currentTimeMillis() + ".jpg";
            files.put(name, file);
            JsonObject result = new JsonObject();
            result.addProperty("name", name);
            result.addProperty("url", fileUrl(server, name));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("message", "ok");
            answer.add("result", result);
            return new StubServer.Raw(answer.toString());
        });

        server.route("GET", "v1/posts/files/{name}", req -> {
            byte[] file = files.get(req.path("name"));
            if (file == null) {
                throw new StubServer.Fail(404, "没有这个文件");
            }
            return new StubServer.Raw("image/jpeg", file);
        });
    }

    /** The code must be the newest one sent to the phone. */
    private static void checkCode(StubServer server, String phone, String code) {
        String sent = server.outbox.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new StubServer.Fail(100002, "验证码错误");
        }
    }

    /** The user as the app sees it, with the token of this sign-in. */
    private static JsonObject session(StubServer server, JsonObject user, String token) {
        JsonObject view = server.view(user);
        view.addProperty("token", token);
        view.addProperty("login_token", token);
        return view;
    }

    /** The token the request was let in with (see Req.user()). */
    private static String token(StubServer server, StubServer.Req req) {
        String header = req.header("Authorization");
        for (String token : new String[]{header == null ? null : header.replaceFirst("^Bearer ", ""),
                req.param("token"), req.param("login_token")}) {
            if (token != null && server.tokens.containsKey(token)) {
                return token;
            }
        }
        return "";
    }

    private static String fileUrl(StubServer server, String name) {
        return server.url() + "v1/posts/files/" + name;
    }

    /** The content of the multipart/form-data part with this name. */
    private static byte[] part(StubServer.Req req, String name) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(req.header("Content-Type")));
        if (!boundary.find()) {
            throw new StubServer.Fail(400, "不是 multipart 请求");
        }
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end > 0 && part.substring(0, end).matches("(?s).*name=\"" + Pattern.quote(name) + "\".*")) {
                String content = part.substring(end + 4, part.length() - 2);
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        throw new StubServer.Fail(400, "缺少文件 " + name);
    }
}
