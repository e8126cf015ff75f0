package app.login.net;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.login.LoginSettings;

/**
 * HTTP for the login pages. The body that comes back is handed to the handler as a Message of the
 * given what, under "result" ("" when the request failed).
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /** GET on a background thread. */
    public static void fetchInBackground(final Handler handler, final String url, final int what) {
        new Thread(() -> send(handler, what, request(url, null))).start();
    }

    static void send(Handler handler, int what, String result) {
        Message message = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("result", result);
        message.setData(data);
        handler.sendMessage(message);
    }

    /** GET, or POST of body when it isn't null; the response body, or "" on any failure. */
    static String request(String url, String body) {
        try {
            if (LoginSettings.server != null) {
                Uri uri = Uri.parse(url);
                url = LoginSettings.server + url.substring(url.indexOf(uri.getHost()) + uri.getHost().length());
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
