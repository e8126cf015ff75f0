/*
 * Sends one HTTP POST to the UpdateManager's reportUrl and logs the server's reply under
 * task.logTag. The body carries the app id, device id, model, the given content and the version
 * name. run chooses a direct or proxied connection and a timeout from the current network, then
 * writes the body. It reads either the response or the error stream through UpdateManager helpers.
 * It blocks on the network for its whole run and reports nothing back to the caller; failures are
 * only printed.
 */
package download;

import app.base.util.net.NetUtil;
import app.util.AppUtils;
import app.download.core.DownloadLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

public class ConnectionTask implements Runnable {
    /**
     * Source of the context, url, session key, app id and log tag that run reads.
     */
    public final UpdateManager task;
    /**
     * Text sent as the content field; a null value is sent as the word null, because
     * String.valueOf is used.
     */
    public final String content;

    public ConnectionTask(UpdateManager task, String content) {
        this.task = task;
        this.content = content;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            String url = task.reportUrl;
            StringBuilder builder;
            String network = AppUtils.getNetworkType(task.context);

            URL httpUrl = new URL(url);
            if (NetUtil.useWapProxy(task.context)) {
                // A fixed HTTP proxy on port 80 is used whenever NetUtil.useWapProxy returns true.
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
                conn = (HttpURLConnection) httpUrl.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) httpUrl.openConnection();
            }

            // Wi-Fi gets 10 second connect and read timeouts; every other network name, including
            // an unknown one, gets 16 seconds.
            if ("wifi".equals(network)) {
                conn.setConnectTimeout(10*1000);
                conn.setReadTimeout(10*1000);
            } else {
                conn.setConnectTimeout(16*1000);
                conn.setReadTimeout(16*1000);
            }

            // Headers and the method must be set before connect, because HttpURLConnection throws
            // IllegalStateException for these setters once connected.
            conn.addRequestProperty("X-SESSION-KEY", task.sessionKey);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.connect();

            // Each value is form-encoded, so an '&', '=', '+' or '%' in it stays part of it.
            String proIdParam = "proId=" + URLEncoder.encode(String.valueOf(task.appId), "UTF-8");
            String imeiParam = "imei=" + URLEncoder.encode(task.getDeviceId(task.context), "UTF-8");
            String modelParam = "model=" + URLEncoder.encode(UpdateManager.getDeviceModel(task), "UTF-8");
            String contentParam = "content=" + URLEncoder.encode(String.valueOf(content), "UTF-8");
            String versionParam = "version=" + URLEncoder.encode(String.valueOf(UpdateManager.getVersionName(task)), "UTF-8");

            builder = new StringBuilder();
            builder.append(proIdParam)
                    .append("&")
                    .append(imeiParam)
                    .append("&")
                    .append(modelParam)
                    .append("&")
                    .append(contentParam)
                    .append("&")
                    .append(versionParam);

            OutputStream out = conn.getOutputStream();
            // The form-encoded body is plain ASCII, so the platform charset used by getBytes does
            // not alter it.
            out.write(builder.toString().getBytes());
            out.flush();
            out.close();

            // getResponseCode waits for the server; only statuses 200 to 299 are read as a normal
            // body.
            int code = conn.getResponseCode();

            String msg;
            if (code >= 200 && code < 300) {
                msg = UpdateManager.readResponse(conn);
            } else {
                msg = UpdateManager.readErrorStream(conn);
            }

            DownloadLog.log(task.logTag, msg);
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
    }


}
