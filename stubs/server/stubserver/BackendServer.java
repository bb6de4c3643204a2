// Stand-in for the app's own backend (not available here): accounts, settings, use counts, feedback, orders for the
// password reset, SMS codes, text audit, and AI text from a plain stand-in for the model that answers each prompt
// from the prompt's own fields, streamed in chunks. In memory, on 127.0.0.1; the app finds it through the system
// property "backend.url" (default http://127.0.0.1:18080/).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    public static final String SEED_USER = "tester", SEED_PASSWORD = "test1234", SEED_ORDER = "202401010001";
    // the SysConfigEnum keys, ONE_KEY_LOGIN (AppUtils) and app_download_url; pay is needed and the free trials are few
    public static final Map<String, String> SETTINGS = new ConcurrentHashMap<>();
    public static final List<String> AUDIT_WORDS = List.of("赌博", "毒品", "诈骗", "暴力");
    public static final List<Map<String, String>> FEEDBACK = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    static final Map<String, User> USERS = new ConcurrentHashMap<>(), TOKENS = new ConcurrentHashMap<>(),
            REFRESH_TOKENS = new ConcurrentHashMap<>(), ORDERS = new ConcurrentHashMap<>();
    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;

    static class User {
        final String id = UUID.randomUUID().toString(), nameHash, phone;
        String passwordHash;
        int uses;
        final List<String> features = new ArrayList<>(); // paid features: none, billing answers unpaid

        User(String nameHash, String passwordHash, String phone) {
            this.nameHash = nameHash;
            this.passwordHash = passwordHash;
            this.phone = phone;
        }
    }

    /** Starts on 127.0.0.1:port with fresh data: the settings, one user (SEED_USER) and one order (SEED_ORDER). */
    public static HttpServer start(int port) throws IOException {
        for (Map<?, ?> m : List.of(SETTINGS, SMS_CODES, USERS, TOKENS, REFRESH_TOKENS, ORDERS)) m.clear();
        FEEDBACK.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        SETTINGS.putAll(Map.of("AITOOL_PPT_APPID", "stub-ppt-appid", "AITOOL_PPT_SECRET", "stub-ppt-secret",
                "AITOOL_BLACK_WORDS", "赌博,毒品", "AITOOL_ENABLE_TEXTCENSOR", "true", "NEED_SMS_VERIFICATION_CODE", "false",
                "NEED_PAY", "true", "FREE_TRIALS", "3", "ONE_KEY_LOGIN", "false", "app_download_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app/download"));
        User seed = new User(sha256(SEED_USER), sha256(SEED_PASSWORD), null);
        USERS.put(seed.nameHash, seed);
        ORDERS.put(SEED_ORDER, seed);
        server.createContext("/api/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void stop() {
        server.stop(0);
    }

    /** Starts this backend and the PPT service stand-in: args [backendPort [pptPort]], default 18080 and 18081. */
    public static void main(String[] args) throws Exception {
        int backendPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int pptPort = args.length > 1 ? Integer.parseInt(args[1]) : 18081;
        start(backendPort);
        PptService.start(pptPort);
        System.out.println("backend stand-in on http://127.0.0.1:" + backendPort + "/, PPT service stand-in on port " + pptPort);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject in = body.isBlank() ? new JsonObject() : GSON.fromJson(body, JsonObject.class);
            User me = TOKENS.get(str(in, "loginToken", ""));
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api/ai/chat")) {
                chat(ex, me, str(in, "content", ""));
                return;
            }
            if (me == null && List.of("/api/user/delete", "/api/useCount/get", "/api/useCount/add", "/api/feedback").contains(path)) {
                send(ex, 200, 401, "请先登录", null);
                return;
            }
            Object data = null;
            String error = null;
            switch (path) {
                case "/api/config": data = SETTINGS; break;
                case "/api/user/sms": {
                    String code = String.format("%06d", RANDOM.nextInt(1000000));
                    SMS_CODES.put(str(in, "phone", ""), code);
                    System.out.println("[backend stand-in] SMS code for " + str(in, "phone", "") + ": " + code);
                    break;
                }
                case "/api/user/register": {
                    String name = str(in, "userName", ""), smsCode = str(in, "smsCode", null);
                    if (USERS.containsKey(name)) error = "用户名已存在";
                    else if (Boolean.parseBoolean(SETTINGS.get("NEED_SMS_VERIFICATION_CODE"))
                            && (smsCode == null || !smsCode.equals(SMS_CODES.remove(str(in, "phone", ""))))) error = "验证码错误";
                    else USERS.put(name, new User(name, str(in, "password", ""), str(in, "phone", null)));
                    break;
                }
                case "/api/user/login": {
                    User user = USERS.get(str(in, "userName", ""));
                    if (user == null || user.passwordHash == null || !user.passwordHash.equals(str(in, "password", ""))) error = "用户名或密码错误";
                    else data = login(user, null);
                    break;
                }
                case "/api/user/loginOneKey": { // the one-key stand-in's token is "onekey:" + the phone number
                    String token = str(in, "token", "");
                    if (!token.matches("onekey:\\d{11}")) error = "一键登录失败";
                    else {
                        String phone = token.substring(7);
                        data = login(USERS.computeIfAbsent(sha256(phone), k -> new User(k, null, phone)), str(in, "keyHash", ""));
                    }
                    break;
                }
                case "/api/user/refreshToken": {
                    String keyHash = str(in, "keyHash", "");
                    User user = REFRESH_TOKENS.remove(aes(Cipher.DECRYPT_MODE, str(in, "refreshToken", ""), keyHash));
                    if (user == null || !USERS.containsValue(user)) error = "登录已过期，请重新登录";
                    else data = login(user, keyHash);
                    break;
                }
                case "/api/user/delete":
                    if (me.passwordHash != null && !me.passwordHash.equals(str(in, "password", ""))) error = "密码错误";
                    else {
                        USERS.remove(me.nameHash);
                        TOKENS.values().removeIf(me::equals);
                        REFRESH_TOKENS.values().removeIf(me::equals);
                    }
                    break;
                case "/api/useCount/get": data = List.of(Map.of("functionName", "AI_TOOL", "count", me.uses)); break;
                case "/api/useCount/add": me.uses++; break;
                case "/api/feedback":
                    FEEDBACK.add(Map.of("userId", me.id, "title", str(in, "title", ""), "content", str(in, "content", ""), "contact", str(in, "contact", "")));
                    break;
                case "/api/order/findPassword": {
                    User user = ORDERS.get(str(in, "orderNo", ""));
                    if (user == null || !USERS.containsValue(user)) error = "订单号不存在";
                    else {
                        user.passwordHash = str(in, "password", "");
                        data = Map.of("orderNo", str(in, "orderNo", ""));
                    }
                    break;
                }
                case "/api/text/audit": data = AUDIT_WORDS.stream().noneMatch(str(in, "content", "")::contains); break;
                default:
                    send(ex, 404, 404, "not found", null);
                    return;
            }
            send(ex, 200, error == null ? 200 : 500, error == null ? "ok" : error, data);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, 500, "服务器错误：" + e, null);
        }
    }

    // login data: tokens, paid features and the settings; the refresh token is encrypted with the client's key hash
    static Map<String, Object> login(User user, String keyHash) throws Exception {
        String token = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        TOKENS.put(token, user);
        REFRESH_TOKENS.put(refresh, user);
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("userId", user.id);
        vo.put("userName", user.phone);
        vo.put("token", token);
        vo.put("encryptedRefreshToken", keyHash == null ? refresh : aes(Cipher.ENCRYPT_MODE, refresh, keyHash));
        vo.put("features", user.features);
        vo.put("configs", SETTINGS);
        return vo;
    }

    // AI text: counts one use, then streams one JSON line {"content": chunk} per chunk
    static void chat(HttpExchange ex, User me, String prompt) throws Exception {
        if (me == null) {
            send(ex, 401, 401, "请先登录", null);
            return;
        }
        if (prompt.length() > 2000) {
            send(ex, 413, 413, "内容过长", null);
            return;
        }
        me.uses++;
        String text = answer(prompt);
        ex.getResponseHeaders().set("Content-Type", "application/x-ndjson; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            for (int i = 0; i < text.length(); i += 8) {
                JsonObject chunk = new JsonObject();
                chunk.addProperty("content", text.substring(i, Math.min(text.length(), i + 8)));
                os.write((chunk + "\n").getBytes(StandardCharsets.UTF_8));
                os.flush();
                Thread.sleep(20);
            }
        }
    }

    // "请帮我生成一个周报，风格为正式，内容为本周进展" -> the kind, then each field and a closing line from the values
    static String answer(String prompt) {
        String[] parts = prompt.split("，");
        String kind = parts[0].replaceFirst("^请帮我(生成|做)?一个", "");
        StringBuilder sb = new StringBuilder("【" + kind + "】\n");
        List<String> values = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            int at = parts[i].indexOf('为');
            if (at > 0) {
                sb.append(parts[i], 0, at).append("：").append(parts[i].substring(at + 1)).append("\n");
                values.add(parts[i].substring(at + 1));
            }
        }
        return sb.append("\n这篇").append(kind).append(values.isEmpty() ? "" : "围绕“" + String.join("、", values) + "”")
                .append("写成，").append("按以上要求组织内容，条理清楚，可直接使用。").toString();
    }

    static void send(HttpExchange ex, int status, int code, String message, Object data) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        out.add("data", GSON.toJsonTree(data));
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static String str(JsonObject in, String key, String fallback) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    // as the app's CredentialHasher: SHA-256, lower-case hex
    static String sha256(String value) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // AES-GCM as the app's CipherUtils: key = the hex-decoded key hash, text = Base64(IV(12) + cipher text)
    static String aes(int mode, String text, String keyHash) throws Exception {
        byte[] key = new byte[keyHash.length() / 2];
        for (int i = 0; i < key.length; i++) key[i] = (byte) Integer.parseInt(keyHash.substring(2 * i, 2 * i + 2), 16);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] ct = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[12 + ct.length];
            System.arraycopy(iv, 0, out, 0, 12);
            System.arraycopy(ct, 0, out, 12, ct.length);
            return Base64.getEncoder().encodeToString(out);
        }
        byte[] in = Base64.getDecoder().decode(text);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, in, 0, 12));
        return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }
}
