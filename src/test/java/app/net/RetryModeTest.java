/*
 * Checks DNS retry modes: which failures and responses retry, how many retries are allowed, how a
 * gateway sets the proxy and the cap, and the result code the network stat recorder writes for
 * each kind of error.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.net.auth.HostConfig;
import app.net.auth.RequestConfig;
import app.net.client.GatewayConfig;
import app.net.client.NetException;
import app.net.exception.RequestException;
import app.net.request.DefaultRequest;
import app.net.retry.DnsRetryMode;
import app.net.retry.DnsRetryModeFactory;
import app.net.retry.RetryMode;
import app.net.stat.NetworkStatRecorder;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RetryModeTest {

    /**
     * Builds modes for a one-URL list and returns that URL's mode.
     */
    private static RetryMode mode(String url, boolean useProxy, GatewayConfig gateway) {
        return DnsRetryModeFactory.getInstance().createRetryModes(Collections.singletonList(url), useProxy, gateway).get(0);
    }

    @Test
    public void networkFailuresAndServerErrorsRetryUpToTheCap() {
        RetryMode mode = mode("http://music.example/a", false, null);
        // The first three timeouts ask for a retry; the fourth fails, leaving the count at 3.
        for (int i = 0; i < 3; i++) {
            assertEquals(DnsRetryMode.STATUS_RETRY, mode.onException(new SocketTimeoutException(), null));
        }
        assertEquals(DnsRetryMode.STATUS_FAILED, mode.onException(new SocketTimeoutException(), null));
        assertEquals(3, mode.getRetryCount());

        RetryMode other = mode("http://music.example/a", false, null);
        // A RequestException and an unrelated runtime exception fail at once without a retry.
        assertEquals(DnsRetryMode.STATUS_FAILED, other.onException(new RequestException("bad request"), null));
        assertEquals(DnsRetryMode.STATUS_FAILED, other.onException(new IllegalStateException(), null));
        // A 503 response asks for a retry, while a 404 is treated as done.
        assertEquals(DnsRetryMode.STATUS_RETRY, other.onResponse(null, new BasicHttpResponse(HttpVersion.HTTP_1_1, 503, "")));
        assertEquals(DnsRetryMode.STATUS_DONE, other.onResponse(null, new BasicHttpResponse(HttpVersion.HTTP_1_1, 404, "")));

        // This request reports itself as not cacheable; passed along with the exception, it makes
        // even a first ConnectException fail instead of retrying.
        DefaultRequest noRetry = new DefaultRequest() {
            public String getUrl() { return "http://music.example/a"; }
            public String getMethod() { return "GET"; }
            public String getBody() { return null; }
            public HttpEntity getEntity() { return null; }
            public boolean isCacheable() { return false; }
        };
        assertEquals(DnsRetryMode.STATUS_FAILED, mode("http://music.example/a", false, null).onException(new ConnectException(), noRetry));
    }

    @Test
    public void gatewaySetsProxyAndQuicCap() {
        // The gateway hands back this proxy for every URL and treats only domains starting with
        // "quic." as the QUIC gateway.
        final HostConfig proxy = new HostConfig(new HttpHost("proxy.example", 8080), null);
        GatewayConfig gateway = new GatewayConfig() {
            public RequestConfig getHttpProxy(String url) { return proxy; }
            public boolean isQuicUnifiedGateway(String domain) { return domain.startsWith("quic."); }
        };
        RetryMode quic = mode("https://quic.music.example/a", true, gateway);
        assertSame(proxy, quic.getProxy());
        // A QUIC gateway domain caps retries at 2; other domains keep the cap of 3.
        assertEquals(2, quic.getMaxRetries());
        assertEquals(3, mode("https://music.example/a", true, gateway).getMaxRetries());
    }

    @Test
    public void recorderResultCodes() {
        // Each startRecord and finishRecord pair adds one entry to records, in call order.
        NetworkStatRecorder recorder = new NetworkStatRecorder(RuntimeEnvironment.getApplication());
        // The two NetExceptions with the same first value but 404 and 502 get different codes, so
        // both values count.
        Exception[] errors = {new UnknownHostException(), new ConnectException(), new SocketTimeoutException(),
                new NetException(7, 404), new NetException(7, 502), new NetException(3, 0), null};
        // Codes line up with errors by position; a null error records an empty code.
        String[] codes = {"101", "105", "106", "144", "152", "188", ""};
        for (Exception error : errors) {
            recorder.startRecord(1, "music.example");
            recorder.finishRecord(error);
        }
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], recorder.records.get(i).resultCode);
        }
    }
}
