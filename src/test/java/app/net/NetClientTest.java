/*
 * Exercises the networking layer against a local backend server: the OkHttp client factory's
 * caching, an HttpClient-style adapter over OkHttp, the Cronet client and the Cronet interceptor's
 * fallback. ClientFactory keeps its clients and flags in static fields, so setUp clears them and
 * tests that change a switch restore it in finally.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.net.auth.HostConfig;
import app.net.client.ClientFactory;
import app.net.client.ConfigSource;
import app.net.client.HttpClientAdapter;
import app.net.cronet.CronetEngineManager;
import app.net.cronet.CronetHttpClient;
import app.net.cronet.CronetInterceptor;
import app.util.AppUtils;
import backend.BackendServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URLStreamHandlerFactory;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetClientTest {

    private String base;

    @Before
    public void setUp() {
        // The returned base URL ends in a slash, since paths are appended to it directly.
        base = BackendServer.start();
        // Dropping the cached clients and the dirty mark makes each test build its own clients.
        ClientFactory.sharedClient = null;
        ClientFactory.defaultClient = null;
        ClientFactory.gatewayDirty = 0;
    }

    @Test
    public void factoryClientReachesLoopbackServer() throws Exception {
        // Only the URL and the two 10000 ms timeouts are set; the other arguments are false, null
        // or 0.
        OkHttpClient client = ClientFactory.getClient(base, false, 10000, 10000, false, null, 0, false, false);
        try (Response response = client.newCall(new Request.Builder().url(base + "v1/configure/get_app_config").build()).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains("appAgreementVersion"));
        }
    }

    @Test
    public void clientsAreReusedWhileTimeoutsMatch() {
        OkHttpClient shared = ClientFactory.getClient(base, false, 10000, 10000, false, null, 0, false, false);
        assertSame(shared, ClientFactory.getClient(base, false, 10000, 10000, false, null, 0, false, false));
        // Timeouts of 2000 ms come back raised to 5000, and since that differs from the shared
        // client a new one is built.
        OkHttpClient clamped = ClientFactory.getClient(base, false, 2000, 2000, false, null, 0, false, false);
        assertNotSame(shared, clamped);
        assertEquals(5000, clamped.connectTimeoutMillis());
        // 4000 and 1000 are below 5000 as well, and the clamped client is handed back for them.
        assertSame(clamped, ClientFactory.getClient(base, false, 4000, 1000, false, null, 0, false, false));
        // a pooled request with a config takes the default client, kept until timeouts change or it is marked dirty
        HostConfig config = new HostConfig(new HttpHost("127.0.0.1", 1), null);
        OkHttpClient pooled = ClientFactory.getClient(base, false, 10000, 10000, true, config, 0, false, false);
        assertSame(pooled, ClientFactory.getClient(base, false, 10000, 10000, true, config, 0, false, false));
        // Marking the gateway dirty makes the next pooled request get a newly built client.
        ClientFactory.gatewayDirty = 1;
        assertNotSame(pooled, ClientFactory.getClient(base, false, 10000, 10000, true, config, 0, false, false));
        // so are the gateway and secure clients that such a request takes
        assertSame(ClientFactory.getClient(base + "gateway", false, 10000, 10000, true, config, 0, false, false),
                ClientFactory.getClient(base + "gateway", false, 10000, 10000, true, config, 0, false, false));
        // sslEnabled is static, so it is reset in finally whatever the assertion does.
        ClientFactory.sslEnabled = true;
        try {
            assertSame(ClientFactory.getClient(base, false, 10000, 10000, true, config, 0, true, false),
                    ClientFactory.getClient(base, false, 10000, 10000, true, config, 0, true, false));
        } finally {
            ClientFactory.sslEnabled = false;
        }
        // With the second argument true no client is reused: two calls give two different clients.
        assertNotSame(ClientFactory.getClient(base, true, 10000, 10000, false, null, 0, false, false),
                ClientFactory.getClient(base, true, 10000, 10000, false, null, 0, false, false));
    }

    @Test
    public void adapterRequestReachesLoopbackServer() throws Exception {
        HttpClientAdapter adapter = new HttpClientAdapter(new OkHttpClient());
        HttpPost save = new HttpPost(base + "v1/opus/save?userid=10001");
        // The saved play_url is what the details request below must find, showing the server keeps
        // the opus between calls.
        save.setEntity(new StringEntity("{\"opus_id\":5,\"play_url\":\"http://cdn/five.mp3\"}"));
        save.setHeader("Content-Type", "application/json");
        HttpResponse saved = adapter.execute(save);
        assertEquals(200, saved.getStatusLine().getStatusCode());
        assertEquals("application/json", saved.getEntity().getContentType().getValue());
        // The entity is consumed so this response is finished before the adapter sends the next
        // request.
        saved.getEntity().consumeContent();
        // With a BasicResponseHandler the adapter returns the body as a string.
        String details = adapter.execute(new HttpGet(base + "v1/opus/details?opus_id=5"), new BasicResponseHandler());
        assertTrue(details, details.contains("five.mp3"));
    }

    @Test
    public void cronetClientAnswersAndFailsARefusedConnectionWithIOException() throws Exception {
        // The manager's URL stream handler factory is shared, so the original is kept and put back
        // in finally.
        CronetEngineManager engines = CronetEngineManager.InstanceHolder.instance;
        URLStreamHandlerFactory factory = engines.urlStreamHandlerFactory;
        // no Cronet engine exists off-device: the JDK's own http handler opens the connections
        engines.urlStreamHandlerFactory = protocol -> null;
        int closed;
        // Binding port 0 picks a free port; closing the socket right away leaves nothing listening
        // there, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            CronetHttpClient client = new CronetHttpClient();
            assertEquals(200, client.execute(new HttpGet(base + "v1/material/list")).getStatusLine().getStatusCode());
            // A refused connection surfaces as an IOException from execute.
            assertThrows(IOException.class, () -> client.execute(new HttpGet("http://127.0.0.1:" + closed + "/")));
        } finally {
            engines.urlStreamHandlerFactory = factory;
        }
    }

    @Test
    public void quicRequestsFallBackToOkhttpOffDevice() throws Exception {
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new CronetInterceptor()).build();
        // The request is tagged with QUIC; without a Cronet config the interceptor lets OkHttp
        // send it, so the reply is plain HTTP/1.1.
        Request quic = new Request.Builder().url(base + "v1/material/list").tag(Protocol.class, Protocol.QUIC).build();
        try (Response response = client.newCall(quic).execute()) {
            assertEquals(Protocol.HTTP_1_1, response.protocol());
        }
        // With even an empty ConfigSource set the interceptor tries Cronet, which fails off-device
        // with a RuntimeException; the field is cleared in finally.
        AppUtils.cronetConfig = new ConfigSource() {
        };
        try {
            client.newCall(quic).execute();
            fail("no Cronet provider exists off-device");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to find any Cronet provider"));
        } finally {
            AppUtils.cronetConfig = null;
        }
    }
}
