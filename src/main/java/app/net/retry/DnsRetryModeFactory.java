/*
 * Builds the retry mode for a request from a list of URLs, using only the first one.
 * createRetryModes fills a RetryExtraParam with the start time and URL and wraps it in a
 * DnsRetryMode with no previous mode. It then sets the version and picks a proxy and a retry limit
 * from the GatewayConfig and the current network. One shared factory is reached through
 * getInstance.
 */
package app.net.retry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import app.net.auth.HostConfig;
import app.net.client.GatewayConfig;
import app.net.client.ProxyConstants;
import app.util.AppUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.message.HeaderGroup;

public class DnsRetryModeFactory implements RetryModeProvider {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile DnsRetryModeFactory instance;

    /**
     * 获取单例
     */
    public static DnsRetryModeFactory getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (DnsRetryModeFactory.class) {
                if (instance == null) {
                    instance = new DnsRetryModeFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a list with exactly one element: null for an empty input list, otherwise the mode
     * built from the first URL, with later URLs ignored. gatewayConfig must be non-null when
     * useProxy is true, because it is dereferenced there.
     */
    public List<RetryMode> createRetryModes(List<String> list, boolean useProxy, GatewayConfig gatewayConfig) {
        List<RetryMode> retryModes = new ArrayList<RetryMode>(1);
        if (list.isEmpty()) {
            retryModes.add(null);
        } else {
            String url = list.get(0);
            if (AppUtils.isLoggingEnabled()) {
                AppUtils.logDebug("DNSHttpRetryMode", "makeHttpRetryMode(DNS) url=" + url);
            }
            Pair<String, String> urlProtocolAndDomain = null;
            // A malformed URL only leaves the scheme and host pair null; it does not stop the mode
            // from being built.
            try {
                URI uri = new URI(url);
                urlProtocolAndDomain = new Pair<String, String>(uri.getScheme(), uri.getHost());
            } catch (Exception ignored) {
            }
            RetryExtraParam retryExtraParam = new RetryExtraParam();
            retryExtraParam.startTime = SystemClock.elapsedRealtime();
            retryExtraParam.url = url;
            retryExtraParam.visitUrl = url;
            DnsRetryMode retryMode = new DnsRetryMode(retryExtraParam, null);
            if (urlProtocolAndDomain != null) {
                String p = urlProtocolAndDomain.second;
            }
            retryMode.mVersion = 32773;
            if (useProxy) {
                // A proxy from the gateway config wins, and the network checks below run only when
                // it returns null.
                retryMode.proxy = gatewayConfig.getHttpProxy(url);
                if (retryMode.proxy == null) {
                    Context context = AppUtils.appContext;
                    String netType;
                    // 仅在2G网络下区分cmwap与cmnet接入点
                    if (AppUtils.getNetworkType(context).equals("2G")) {
                        try {
                            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            if (cm != null) {
                                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                                // Only a connected mobile network whose extra info equals "cmwap",
                                // ignoring case, selects cmwap; a missing service, any other
                                // network type or an exception all fall back to cmnet.
                                if (mobileInfo != null && mobileInfo.isConnected()
                                        && "cmwap".equalsIgnoreCase(mobileInfo.getExtraInfo())) {
                                    netType = "cmwap";
                                } else {
                                    netType = "cmnet";
                                }
                            } else {
                                netType = "cmnet";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            netType = "cmnet";
                        }
                    } else {
                        netType = "cmnet";
                    }
                    // For cmwap the mode gets a HostConfig for a fixed HTTP proxy on port 80 with
                    // an empty header group.
                    if ("cmwap".equals(netType)) {
                        String proxyValue = ProxyConstants.value;
                        int proxyPort = 80;
                        HttpHost proxy = new HttpHost("10.0.0.172", proxyPort, "http");
                        HeaderGroup headers = new HeaderGroup();
                        HostConfig hc = new HostConfig(proxy, headers);
                        retryMode.proxy = hc;
                    }
                }
            }
            boolean isQuic = false;
            // The host is read again with Uri.parse; any parse failure leaves domain null, so the
            // mode is not treated as QUIC.
            if (!TextUtils.isEmpty(url) && gatewayConfig != null) {
                String domain = null;
                if (!TextUtils.isEmpty(url)) {
                    try {
                        final Uri uri = Uri.parse(url);
                        if (uri != null) {
                            domain = uri.getHost();
                        }
                    } catch (Throwable ignore) {
                    }
                }
                if (!TextUtils.isEmpty(domain)) {
                    isQuic = gatewayConfig.isQuicUnifiedGateway(domain);
                }
            }
            if (isQuic) {
                // For hosts the gateway marks as QUIC unified gateways, the limit drops from the
                // default 3 to 2.
                retryMode.mMaxRetries = 2;
            }
            retryModes.add(retryMode);
        }
        return retryModes;
    }
}
