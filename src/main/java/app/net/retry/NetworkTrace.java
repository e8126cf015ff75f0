/*
 * Holds one network attempt's host, IP, proxy, result code, error, cost and protocol, and formats
 * them as a comma-separated record in braces.
 */
package app.net.retry;

import android.text.TextUtils;

public class NetworkTrace {

    public String host;
    public String ip;
    public String proxy;
    public Throwable error;
    public int protocolType;
    public int resultCode;
    public long costTime;

    public NetworkTrace(String host, String ip, String proxy, int resultCode, Throwable error, long costTime, String protocol) {
        this.host = host;
        this.ip = ip;
        this.proxy = proxy;
        this.resultCode = resultCode;
        this.error = error;
        this.costTime = costTime;
        // The protocol maps to a code: null is 0, "h2" is 1, "quic" is 2, and any other string is
        // 3.
        this.protocolType = protocol == null ? 0 : ("h2".equals(protocol) ? 1 : ("quic".equals(protocol) ? 2 : 3));
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // An empty or null proxy prints as "none", and a null error prints as "success".
        stringBuilder.append("{").append(host).append(",").append(ip).append(",").append((TextUtils.isEmpty(proxy) ? "none" : proxy)).append(",")
                .append(resultCode).append(",").append(protocolType).append(",").append(costTime).append(",").append(error == null ? "success" : error)
                .append("}");
        return stringBuilder.toString();
    }
}
