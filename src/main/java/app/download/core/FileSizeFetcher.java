package app.download.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for a file's length (its Content-Length), waiting longer over a mobile network.
 */
public class FileSizeFetcher {

    public final boolean mobile;

    public FileSizeFetcher(boolean mobile) {
        this.mobile = mobile;
    }

    /** The length in bytes, or -1 when the server does not say. */
    public long fetchSize(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(mobile ? 16000 : 10000);
            conn.setReadTimeout(mobile ? 16000 : 10000);
            conn.setRequestMethod("HEAD");
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            return conn.getContentLengthLong();
        } finally {
            conn.disconnect();
        }
    }
}
