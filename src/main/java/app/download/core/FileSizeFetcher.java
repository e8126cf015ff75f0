package app.download.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for a file's length without fetching the file: a HEAD request, or, when that
 * gives no length, a GET of the first byte whose Content-Range tells the total.
 */
public class FileSizeFetcher {

    public final boolean isMobileTraffic;

    public FileSizeFetcher(boolean isMobileTraffic) {
        this.isMobileTraffic = isMobileTraffic;
    }

    /** The length in bytes; throws when the server does not answer it. */
    public long fetchSize(String url) throws IOException {
        HttpURLConnection conn = open(url, "HEAD");
        try {
            long length = conn.getResponseCode() / 100 == 2 ? conn.getContentLengthLong() : -1;
            if (length > 0) {
                return length;
            }
        } finally {
            conn.disconnect();
        }
        conn = open(url, "GET");
        try {
            conn.setRequestProperty("Range", "bytes=0-0");
            String range = conn.getResponseCode() == 206 ? conn.getHeaderField("Content-Range") : null;
            if (range != null && range.lastIndexOf('/') > 0) {
                return Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
            }
            throw new IOException("no length for " + url);
        } finally {
            conn.disconnect();
        }
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        int timeout = isMobileTraffic ? 16000 : 10000;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method);
        return conn;
    }
}
