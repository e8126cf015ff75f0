/*
 * Stand-in for the partner app's sign-in service (the quick login's token and login servers and
 * the web login's open platform), which cannot be reached from here: a loopback HTTP server that
 * issues and checks the tokens itself. start() points LoginSettings.server at it.
 */
package backend;

import app.login.LoginSettings;
import app.login.net.SignUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PartnerLoginServer {

    private static PartnerLoginServer running;

    public final String baseUrl;
    /** partner user id -> third token */
    private final Map<String, String> thirdTokens = new ConcurrentHashMap<>();
    /** access token -> open id */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();

    /** Starts the server once, points LoginSettings.server at it and returns its base URL. */
    public static synchronized String start() {
        try {
            if (running == null) {
                running = new PartnerLoginServer();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        LoginSettings.server = running.baseUrl;
        return running.baseUrl;
    }

    private PartnerLoginServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int i = pair.indexOf('=');
                query.put(pair.substring(0, Math.max(i, 0)), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                bytes.write(b);
            }
            String text = bytes.toString("UTF-8");
            answer = answer(exchange.getRequestURI().getPath(), query, text.isEmpty() ? new JSONObject() : new JSONObject(text)).toString();
        } catch (Exception e) {
            status = 400;
            answer = String.valueOf(e);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, Map<String, String> query, JSONObject body) throws Exception {
        switch (path) {
            case "/v1/get_third_token": {
                String userid = body.optString("userid", "0");
                if (!body.optString("appid").equals(LoginSettings.appId) || "0".equals(userid)) {
                    return fail("unknown app or user");
                }
                String token = UUID.randomUUID().toString();
                thirdTokens.put(userid, token);
                return ok(new JSONObject().put("third_token", token).put("userid", userid));
            }
            case "/v1/login_by_token": {
                String userid = body.getString("userid");
                String sign = SignUtil.computeSign(body.getString("appid") + LoginSettings.appKey
                        + body.getInt("clientver") + body.getLong("clienttime"));
                if (!sign.equals(body.getString("key")) || !thirdTokens.containsKey(userid) || body.optString("p").isEmpty()) {
                    return fail("login refused");
                }
                return ok(user(userid));
            }
            case "/v1/get_access_token": {
                if (query.getOrDefault("appid", "").isEmpty() || query.getOrDefault("appkey", "").isEmpty()
                        || query.getOrDefault("code", "").isEmpty()) {
                    return fail("bad code");
                }
                String accessToken = UUID.randomUUID().toString();
                accessTokens.put(accessToken, String.valueOf(100000 + Math.abs(query.get("code").hashCode() % 900000)));
                return ok(new JSONObject().put("access_token", accessToken));
            }
            case "/v1/get_openid": {
                String openid = accessTokens.get(query.getOrDefault("access_token", ""));
                return openid == null ? fail("bad access token") : ok(new JSONObject().put("openid", openid));
            }
            case "/v1/get_userinfo": {
                String openid = accessTokens.get(query.getOrDefault("access_token", ""));
                return openid == null || !openid.equals(query.get("openid")) ? fail("bad access token") : ok(user(openid));
            }
            default:
                return fail("no such path " + path);
        }
    }

    private static JSONObject user(String userid) throws Exception {
        return new JSONObject().put("userid", Long.parseLong(userid)).put("nickname", "user" + userid)
                .put("token", UUID.randomUUID().toString()).put("pic", "").put("sex", 0);
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("status", 1).put("data", data);
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("status", 0).put("error", message);
    }
}
