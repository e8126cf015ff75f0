/*
 * Stand-in for the app's backend server (config, uploads, works, materials, expressions, login,
 * the update check), which cannot be reached from here: a loopback HTTP server that does the work
 * itself, with the catalog, agreement version, accounts and update entries of backend/catalog.json.
 */
package backend;

import app.storage.StorageConfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.shanbao.channel.ChannelNameMediaKt;
import com.zaltatro.shanbao.network.expression.ExpressionApi;
import com.zaltatro.shanbao.network.login.LoginApi;
import com.zaltatro.shanbao.network.song.CommonApi;

import okhttp3.Dns;
import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class BackendServer {

    private static BackendServer running;
    /** The hosts that the code names for what this server answers. */
    private static final Set<String> hosts = new HashSet<>();

    /** The agreement version that get_app_config answers (the catalog's, until changed). */
    public static volatile String agreementVersion;

    public final String baseUrl;
    private final HttpServer server;
    private final JSONObject catalog;
    private final File uploads;
    private final SecureRandom random = new SecureRandom();
    /** mobile -> account {mobile, password, userid, nickname, openid} */
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** token -> userid */
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    /** upload authorization -> userid */
    private final Map<String, Long> authorizations = new ConcurrentHashMap<>();
    private final Map<Integer, JSONObject> opus = new ConcurrentHashMap<>();
    private final Map<String, Integer> failedPasswords = new ConcurrentHashMap<>();
    /** The BI and APM uploads received, oldest first: their form fields and "code". */
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /** The update failure reports received, oldest first: their form fields. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    /**
     * Starts the server once, points the app's base URL settings at it and returns its base URL.
     */
    public static synchronized String start() {
        try {
            if (running == null) {
                for (String url : new String[] {StorageConfig.baseUrl, LoginApi.baseUrl, ExpressionApi.baseUrl,
                        ChannelNameMediaKt.getBSS_BASE_AUDIO_URL(), ChannelNameMediaKt.getBSS_BASE_IMAGE_URL()}) {
                    hosts.add(HttpUrl.get(url).host());
                }
                running = new BackendServer();
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        // the hosts it stands for resolve to it on the app's shared client (the login's risk check watches its host)
        CommonApi.dns = host -> hosts.contains(host) ? List.of(InetAddress.getLoopbackAddress()) : Dns.SYSTEM.lookup(host);
        StorageConfig.baseUrl = running.baseUrl;
        download.UpdateManager.reportServer = running.baseUrl + "update/report";
        LoginApi.baseUrl = "http://" + HttpUrl.get(LoginApi.baseUrl).host() + ":" + running.server.getAddress().getPort() + "/";
        ExpressionApi.baseUrl = running.baseUrl + "mock/expression/";
        ChannelNameMediaKt.setBSS_BASE_AUDIO_URL(running.baseUrl + "bss/");
        ChannelNameMediaKt.setBSS_BASE_IMAGE_URL(running.baseUrl + "bss/");
        return running.baseUrl;
    }

    public static synchronized BackendServer get() {
        start();
        return running;
    }

    /** The last SMS code sent to mobile (what the phone would show). */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private BackendServer() throws IOException, JSONException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/catalog.json")) {
            catalog = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        agreementVersion = catalog.getString("agreementVersion");
        JSONArray list = catalog.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject account = list.getJSONObject(i);
            accounts.put(account.getString("mobile"), account);
        }
        uploads = Files.createTempDirectory("backend-uploads").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            if ("application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/bss/")) {
                File file = new File(uploads, path.substring(5));
                JSONObject material = entry("materials", "synthetize_url", path.substring(1));
                if (file.getParentFile().equals(uploads) && file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
                } else if (material != null) {
                    send(exchange, 200, tone(material.getInt("id")), "audio/wav");
                } else {
                    send(exchange, 404, new byte[0], "text/plain");
                }
                return;
            }
            if (path.matches("/update/\\w+\\.apk")) {
                sendRanged(exchange, apk(path.substring(8, path.length() - 4)));
                return;
            }
            Object answer = answer(exchange, path, params, body);
            if (answer == null) {
                send(exchange, 404, "{\"status\":0,\"error_code\":404}".getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            }
        } catch (Exception e) {
            send(exchange, e instanceof JSONException ? 400 : 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer to path, or null for a path the server does not serve. */
    private Object answer(HttpExchange exchange, String path, Map<String, String> params, byte[] body) throws Exception {
        if (path.startsWith("/bi/")) {
            params.put("code", path.substring(4));
            events.add(params);
            return ok(new JSONObject());
        }
        switch (path) {
            case "/update/check": // the entry of the app id that the caller's check URL names
                JSONObject entry = entry("updates", "appId", params.getOrDefault("appId", ""));
                return entry == null ? null
                        : new JSONObject(entry.toString()).put("code", 200).put("url", baseUrl + "update/" + entry.getString("appId") + ".apk");
            case "/update/report":
                reports.add(params);
                return ok(new JSONObject());
            case "/v1/configure/get_app_config":
                return ok(new JSONObject().put("appAgreementVersion", new JSONObject().put("value", agreementVersion)));
            case "/v1/material/list": {
                JSONArray list = new JSONArray();
                JSONArray materials = catalog.getJSONArray("materials");
                for (int i = 0; i < materials.length(); i++) {
                    JSONObject m = materials.getJSONObject(i);
                    list.put(new JSONObject().put("id", m.getInt("id")).put("song_name", m.getString("song_name"))
                            .put("singer", m.getString("singer")).put("synthetize_url", baseUrl + m.getString("synthetize_url")));
                }
                return ok(new JSONObject().put("total", list.length()).put("list", list));
            }
            case "/v2/authorization": {
                Long user = sessions.get(params.getOrDefault("token", ""));
                if (user == null || !String.valueOf(user).equals(params.get("userid"))) {
                    return fail(20018, "not signed in");
                }
                String authorization = UUID.randomUUID().toString();
                authorizations.put(authorization, user);
                return ok(new JSONObject().put("authorization", authorization));
            }
            case "/v1/bss/upload": {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                if (authorization == null || authorizations.remove(authorization) == null) {
                    return fail(20020, "upload not authorized");
                }
                if (body.length == 0) {
                    return fail(20021, "empty file");
                }
                String ext = params.getOrDefault("ext", "").replaceAll("[^A-Za-z0-9]", "");
                String name = hex(MessageDigest.getInstance("SHA-1").digest(body)).substring(0, 20) + (ext.isEmpty() ? "" : "." + ext);
                Files.write(new File(uploads, name).toPath(), body);
                return ok(new JSONObject().put("xbssfilename", name).put("MUSIC_URL", baseUrl + "bss/" + name));
            }
            case "/v1/opus/save": {
                JSONObject save = new JSONObject(new String(body, StandardCharsets.UTF_8));
                if (!save.has("opus_id") || save.optString("play_url").isEmpty()) {
                    return fail(30002, "opus_id and play_url are needed");
                }
                opus.put(save.getInt("opus_id"), save.put("userid", params.get("userid")));
                return ok(new JSONObject().put("opus_id", save.getInt("opus_id")));
            }
            case "/v1/opus/details":
                return opusDetails(Integer.parseInt(params.getOrDefault("opus_id", "0")));
            case "/mock/expression/mouthAction":
                return catalog.getJSONObject("mouthAction");
            case "/mock/expression/singerMotion":
                return catalog.getJSONArray("singerMotion");
            case "/v1/login/send_sms": {
                String mobile = params.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) {
                    return fail(20001, "wrong mobile number");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("backend: SMS code for " + mobile + " is " + code);
                return ok(new JSONObject());
            }
            case "/v1/login/mobile": {
                String mobile = params.getOrDefault("mobile", "");
                String code = smsCodes.get(mobile);
                if (code == null || !code.equals(params.get("code"))) {
                    return fail(20002, "验证码错误");
                }
                smsCodes.remove(mobile);
                JSONObject account = accounts.computeIfAbsent(mobile, m -> newAccount(m, null));
                return signIn(account);
            }
            case "/v1/login/password": {
                String mobile = params.getOrDefault("mobile", "");
                int failed = failedPasswords.getOrDefault(mobile, 0);
                if (failed >= 3) {
                    String verifyData = exchange.getRequestHeaders().getFirst("VerifyData");
                    if (verifyData == null || verifyData.isEmpty()) {
                        exchange.getResponseHeaders().add("SSA-CODE", "ssa" + mobile.hashCode());
                        return fail(20030, "verification needed");
                    }
                    failedPasswords.remove(mobile);
                }
                JSONObject account = accounts.get(mobile);
                if (account == null || !account.optString("password").equals(params.get("password"))) {
                    failedPasswords.merge(mobile, 1, Integer::sum);
                    return fail(20003, "wrong mobile number or password");
                }
                failedPasswords.remove(mobile);
                return signIn(account);
            }
            case "/v1/login/third": {
                String openId = params.getOrDefault("openid", "");
                if (openId.isEmpty() || params.getOrDefault("access_token", "").isEmpty()) {
                    return fail(20004, "no third-party sign-in");
                }
                JSONObject account = accounts.computeIfAbsent("openid:" + openId, m -> newAccount(null, openId));
                return signIn(account);
            }
            default:
                return null;
        }
    }

    private JSONObject opusDetails(int id) throws JSONException {
        JSONObject details = new JSONObject();
        JSONArray materials = catalog.getJSONArray("materials");
        for (int i = 0; i < materials.length(); i++) {
            JSONObject m = materials.getJSONObject(i);
            if (m.getInt("id") == id) {
                details.put("lyric", m.getString("lyric")).put("emotion", m.getJSONObject("emotion").toString())
                        .put("synthetize_url", baseUrl + m.getString("synthetize_url"));
            }
        }
        JSONObject saved = opus.get(id);
        if (saved != null) {
            details.put("play_url", saved.getString("play_url"));
        }
        if (details.length() == 0) {
            return fail(30001, "no such opus");
        }
        return ok(new JSONObject().put("opus_details", details));
    }

    private JSONObject newAccount(String mobile, String openId) {
        try {
            long userid = 20000 + accounts.size();
            return new JSONObject().put("mobile", mobile == null ? "" : mobile).put("openid", openId)
                    .put("userid", userid).put("nickname", "user" + userid);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject signIn(JSONObject account) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account.getLong("userid"));
        return ok(new JSONObject().put("userid", account.getLong("userid")).put("token", token)
                .put("nickname", account.getString("nickname")).put("pic", "").put("sex", 0));
    }

    /** The APK of appId's update entry: its size in bytes, made from its version code; null for no entry. */
    public byte[] apk(String appId) throws JSONException {
        JSONObject entry = entry("updates", "appId", appId);
        if (entry == null) {
            return null;
        }
        byte[] apk = new byte[entry.getInt("size")];
        new java.util.Random(entry.getLong("versionCode")).nextBytes(apk);
        return apk;
    }

    /** The entry of the catalog's list whose key holds value (e.g. the material whose audio is at bss/material_1.mp3), or null. */
    private JSONObject entry(String list, String key, String value) throws JSONException {
        JSONArray entries = catalog.getJSONArray(list);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).getString(key).equals(value)) {
                return entries.getJSONObject(i);
            }
        }
        return null;
    }

    /** A material's audio: two seconds of a sine tone (16-bit mono WAV, 8 kHz), its pitch set by the id. */
    private static byte[] tone(int id) {
        int rate = 8000;
        int samples = 2 * rate;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + 2 * samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * (220 * (1 + id)) * i / rate)));
        }
        return wav.array();
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("status", 1).put("errcode", 0).put("error_code", 0).put("data", data);
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("status", 0).put("errcode", code).put("error_code", code).put("error_msg", message);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** GET or HEAD of data, honouring one "bytes=from-[to]" range; 404 for no data. */
    private static void sendRanged(HttpExchange exchange, byte[] data) throws IOException {
        if (data == null) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = data.length - 1;
        int code = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Integer.parseInt(ends[0]);
            if (!ends[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(ends[1]));
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data, from, to - from + 1);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
