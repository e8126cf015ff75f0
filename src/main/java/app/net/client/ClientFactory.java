/*
 * Builds and caches the OkHttp clients used for requests. getClient is the synchronized method
 * that clamps the timeouts, then either builds a new client from newBuilder or newSslBuilder, or
 * hands off to getRequestClient. getRequestClient keeps static cached clients for the gateway,
 * SSL, direct and default routes, and rebuilds one when its remembered timeouts differ or a dirty
 * flag is set. Every client gets the same connection specs, DNS options and 500 ms ping interval.
 * SSL clients share one lazily built pool, socket factory and trust manager, and the static
 * initializer installs the default Authenticator when the class loads.
 */
package app.net.client;

import android.annotation.TargetApi;
import android.os.Build;

import java.net.Authenticator;
import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.net.auth.AuthHolder;
import app.net.auth.RequestConfig;
import app.util.AppUtils;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.internal.Util;
import okhttp3.internal.platform.Platform;

/**
 * Factory for creating and managing {@link OkHttpClient} clients.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ClientFactory {

	/**
	 * Connect and read timeouts from the last build of sharedClient or defaultClient. Both clients
	 * write and compare these same two fields, so building one can make the other rebuild on its
	 * next request.
	 */
	public static int         cachedConnectTimeout;
	public static int         cachedReadTimeout;
	/**
	 * Connect and read timeouts from the last build of sslClient or sslProxyClient. Both clients
	 * share these fields in the same way as the cached pair above.
	 */
	public static int         sslConnectTimeout;
	public static int         sslReadTimeout;
	public static volatile OkHttpClient gatewayClient;
	public static volatile OkHttpClient gatewayProxyClient;
	public static volatile OkHttpClient defaultClient;
	/**
	 * Template client, taken from the first SSL client getClient builds while no SSL client
	 * existed; newSslBuilder copies from it when sslClient or sslProxyClient is missing.
	 */
	public static volatile OkHttpClient pooledClient;
	public static volatile OkHttpClient sharedClient;
	public static volatile OkHttpClient sslClient;
	public static volatile OkHttpClient sslProxyClient;
	/**
	 * Created once by getSslConnectionPool and then handed to every SSL client.
	 */
	public static ConnectionPool sslConnectionPool;
	public static SSLSocketFactory    socketFactory;
	public static X509TrustManager    trustManager;
	/**
	 * Read only when the SSL pool is first created, to set its maximum number of idle connections.
	 */
	public static volatile int        maxRequests;
	public static volatile boolean    sslEnabled;
	/**
	 * Set by newSslBuilder when it had no client to copy; getClient then stores the built SSL
	 * client as pooledClient and clears the flag.
	 */
	public static boolean             newPoolPending;
	/**
	 * Any nonzero value makes the next check rebuild the client and reset the flag to 0.
	 * gatewayDirty is checked by both the gateway proxy branch and the default-client branch, so
	 * whichever runs first consumes it.
	 */
	public static int gatewayDirty;
	public static int sslGatewayDirty;

	/**
	 * Non-SSL pool: up to 5 idle connections, each kept for 10 seconds. The gateway pool below
	 * keeps 2 idle connections for 5 minutes.
	 */
	public static ConnectionPool shortConnectionPool = new ConnectionPool(5, 10L, TimeUnit.SECONDS);
	public static ConnectionPool longConnectionPool  = new ConnectionPool(2, 5L, TimeUnit.MINUTES);
	public static final ThreadLocal<String> threadTag = new ThreadLocal<>();
	public static final ThreadLocal<String> threadUrl = new ThreadLocal<>();

	static {
		// Runs once at class load, so the default Authenticator is set before any client here is
		// built.
		Authenticator.setDefault(AuthHolder.authenticator);
	}

	/**
	 * Returns a fresh builder with no pool set; the caller must call connectionPool(...) before building.
	 */
	public static OkHttpClient.Builder newBuilder(int connectMillis, int readMillis, RequestConfig config) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(connectMillis, TimeUnit.MILLISECONDS);
		builder.readTimeout(readMillis, TimeUnit.MILLISECONDS);
		// The write timeout reuses the read value.
		builder.writeTimeout(readMillis, TimeUnit.MILLISECONDS);
		// Clears any explicit proxy, which leaves the proxy choice to the builder's ProxySelector.
		builder.proxy(null);
		builder.connectionSpecs(SslConfig.getInstance().config);
		ConnectionOptions options = ConnectionOptions.Holder.instance;
		// prepare() runs before the options object is installed as the DNS resolver; every client
		// built here uses the same holder instance.
		options.prepare();
		builder.dns(options);
		// HTTP/2 and web socket connections send a ping every 500 ms.
		builder.pingInterval(500L, TimeUnit.MILLISECONDS);
		return builder;
	}

	public static synchronized OkHttpClient getClient(
			String url, boolean nameResolution, int connectMillis, int readMillis, boolean usePool, RequestConfig config,
			long timeoutMillis, boolean secure, boolean realtime
	) {
		// The warning checks the raw values before the floors below apply. For example, 6000 ms
		// logs a warning but is kept as it is.
		if (connectMillis < 10000 || readMillis < 10000) {
			if (AppUtils.logger != null) {
				AppUtils.logger.warn("the timeout value was set too short!");
			}
		}

		// Worked example: realtime with connect 0 and read 3000 gives 5000 and 3000. Non-realtime
		// with 3000 and 3000 gives 5000 and 5000.
		if (realtime) {
			if (connectMillis <= 0) {
				connectMillis = 5000;
			}
			if (readMillis <= 0) {
				readMillis = 5000;
			}
		}
		else {
			if (connectMillis < 5000) {
				connectMillis = 5000;
			}
			if (readMillis < 5000) {
				readMillis = 5000;
			}
		}

		// With name resolution, a new client is built on every call and never cached. Without it,
		// getRequestClient returns a cached client.
		if (nameResolution) {
			OkHttpClient.Builder builder = sslEnabled && secure ?
				newSslBuilder(connectMillis, readMillis, config, usePool, timeoutMillis) :
				newBuilder(connectMillis, readMillis, config);
			// SSL builds get the shared SSL pool; other builds get the short pool, which
			// newBuilder leaves unset.
			builder.connectionPool(sslEnabled && secure ? getSslConnectionPool() : shortConnectionPool);
			if (sslEnabled && secure) {
				OkHttpClient result = builder.build();
				// The SSL client is kept as pooledClient only when newSslBuilder had no template,
				// so later SSL builds copy it.
				if (newPoolPending) {
					pooledClient = result;
					newPoolPending = false;
				}
				return result;
			}
			return builder.build();
		}
		else {
			// getRequestClient is not synchronized itself; when called from here it runs under
			// this method's class lock.
			return getRequestClient(url, connectMillis, readMillis, usePool, config, timeoutMillis, secure);
		}
	}

	public static OkHttpClient getRequestClient(
			String url, int connectMillis, int readMillis, boolean pooled, RequestConfig config, long timeoutMs,
			boolean secure
	) {
		// direct is true when there is no config or pooling is off. For example, a non-null config
		// with pooled true selects the proxy variants.
		boolean direct = config == null || !pooled;
		// url must not be null. Any url containing "gateway" gets a gateway client, and those
		// ignore the timeouts and the secure flag passed in.
		if (url.contains("gateway")) {
			if (direct) {
				if (gatewayClient == null) {
					initGatewayClient(null);
				}
				return gatewayClient;
			}
			else {
				if (gatewayProxyClient == null) {
					initGatewayClient(config);
				}
				else {
					boolean dirty = false;
					if (gatewayDirty != 0) {
						gatewayDirty = 0;
						dirty = true;
					}
					if (dirty) {
						initGatewayClient(config);
					}
				}
				return gatewayProxyClient;
			}
		}
		else if (sslEnabled && secure) {
			// sslClient is rebuilt only when the connect or read timeout changes. A different
			// timeoutMs alone reuses the cached client with its old call timeout.
			if (direct) {
				if (sslClient == null) {
					OkHttpClient.Builder builder = new OkHttpClient.Builder();
					builder.connectTimeout(connectMillis, TimeUnit.MILLISECONDS);
					builder.readTimeout(readMillis, TimeUnit.MILLISECONDS);
					builder.writeTimeout(readMillis, TimeUnit.MILLISECONDS);
					sslConnectTimeout = connectMillis;
					sslReadTimeout = readMillis;
					builder.connectionSpecs(SslConfig.getInstance().config);
					ConnectionOptions options = ConnectionOptions.Holder.instance;
					options.prepare();
					builder.dns(options);
					builder.pingInterval(500L, TimeUnit.MILLISECONDS);
					if (timeoutMs > 0) {
						builder.callTimeout(timeoutMs, TimeUnit.MILLISECONDS);
					}
					SSLSocketFactory socketFactory = getSocketFactory();
					X509TrustManager trustManager = getTrustManager();
					// If either value is null, the platform's default SSL setup stays in place.
					if (socketFactory != null && trustManager != null) {
						builder.sslSocketFactory(socketFactory, trustManager);
					}
					builder.connectionPool(getSslConnectionPool());
					sslClient = builder.build();
				}
				else if (sslConnectTimeout != connectMillis || sslReadTimeout != readMillis) {
					OkHttpClient.Builder builder = new OkHttpClient.Builder();
					builder.connectTimeout(connectMillis, TimeUnit.MILLISECONDS);
					builder.readTimeout(readMillis, TimeUnit.MILLISECONDS);
					builder.writeTimeout(readMillis, TimeUnit.MILLISECONDS);
					sslConnectTimeout = connectMillis;
					sslReadTimeout = readMillis;
					builder.connectionSpecs(SslConfig.getInstance().config);
					ConnectionOptions options = ConnectionOptions.Holder.instance;
					options.prepare();
					builder.dns(options);
					builder.pingInterval(500L, TimeUnit.MILLISECONDS);
					if (timeoutMs > 0) {
						builder.callTimeout(timeoutMs, TimeUnit.MILLISECONDS);
					}
					SSLSocketFactory socketFactory = getSocketFactory();
					X509TrustManager trustManager = getTrustManager();
					if (socketFactory != null && trustManager != null) {
						builder.sslSocketFactory(socketFactory, trustManager);
					}
					builder.connectionPool(getSslConnectionPool());
					sslClient = builder.build();
				}
				return sslClient;
			}
			else {
				if (sslProxyClient == null) {
					initSslProxyClient(connectMillis, readMillis, timeoutMs);
				}
				else {
					boolean dirty = false;
					if (sslGatewayDirty != 0) {
						sslGatewayDirty = 0;
						dirty = true;
					}
					// Rebuilds when the dirty flag was set, or when the timeouts differ from the
					// last SSL build, which may have been sslClient's.
					if (dirty || sslConnectTimeout != connectMillis || sslReadTimeout != readMillis) {
						initSslProxyClient(connectMillis, readMillis, timeoutMs);
					}
				}
				return sslProxyClient;
			}
		}
		else if (direct) {
			// Rebuilt when missing, or when the timeouts differ from the values last stored by
			// this branch or by initDefaultClient.
			if (sharedClient == null
					|| cachedConnectTimeout != connectMillis
					|| cachedReadTimeout != readMillis) {
				OkHttpClient.Builder builder = new OkHttpClient.Builder();
				builder.connectTimeout(connectMillis, TimeUnit.MILLISECONDS);
				builder.readTimeout(readMillis, TimeUnit.MILLISECONDS);
				builder.writeTimeout(readMillis, TimeUnit.MILLISECONDS);
				cachedConnectTimeout = connectMillis;
				cachedReadTimeout = readMillis;
				builder.connectionSpecs(SslConfig.getInstance().config);
				ConnectionOptions options = ConnectionOptions.Holder.instance;
				options.prepare();
				builder.dns(options);
				builder.pingInterval(500L, TimeUnit.MILLISECONDS);
				builder.connectionPool(shortConnectionPool);
				sharedClient = builder.build();
			}
			return sharedClient;
		}
		else {
			if (defaultClient == null) {
				initDefaultClient(connectMillis, readMillis);
			}
			else {
				boolean dirty = false;
				if (gatewayDirty != 0) {
					gatewayDirty = 0;
					dirty = true;
				}
				if (dirty || cachedConnectTimeout != connectMillis || cachedReadTimeout != readMillis) {
					initDefaultClient(connectMillis, readMillis);
				}
			}
			return defaultClient;
		}
	}

	public static OkHttpClient.Builder newSslBuilder(
			int connectMillis, int readMillis, RequestConfig config, boolean proxy, long timeoutMillis
	) {
		// Copies the cached proxy client when config is set and proxy is true, otherwise
		// sslClient, and falls back to pooledClient. A copy keeps the template's socket factory,
		// pool and other settings; only the values set below are overridden.
		OkHttpClient client = config != null && proxy ? sslProxyClient : sslClient;
		if (client == null) {
			client = pooledClient;
		}

		// Cleared first so that the flag reflects only this call.
		newPoolPending = false;
		OkHttpClient.Builder builder;
		if (client == null) {
			builder = new OkHttpClient.Builder();

			SSLSocketFactory socketFactory = getSocketFactory();
			X509TrustManager trustManager = getTrustManager();
			if (socketFactory != null && trustManager != null) {
				builder.sslSocketFactory(socketFactory, trustManager);
			}
			newPoolPending = true;
		}
		else {
			builder = client.newBuilder();
		}

		builder.connectTimeout(connectMillis, TimeUnit.MILLISECONDS);
		builder.readTimeout(readMillis, TimeUnit.MILLISECONDS);
		builder.writeTimeout(readMillis, TimeUnit.MILLISECONDS);
		// callTimeout is always set, to 0 when no positive timeout is given, so the result does not depend
		// on which template was copied.
		if (timeoutMillis > 0) {
			builder.callTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
		}
		else {
			builder.callTimeout(0L, TimeUnit.MILLISECONDS);
		}
		builder.proxy(null);
		builder.connectionSpecs(SslConfig.getInstance().config);
		ConnectionOptions options = ConnectionOptions.Holder.instance;
		options.prepare();
		builder.dns(options);
		builder.pingInterval(500L, TimeUnit.MILLISECONDS);
		return builder;
	}

	public static SSLSocketFactory getSocketFactory() {
		// Built once from the trust manager and the platform SSLContext. If the trust manager is
		// null or init throws, the field stays null and the next call tries again.
		if (socketFactory == null) {
			X509TrustManager trustManager;
			if ((trustManager = getTrustManager()) != null) {
				try {
					SSLContext context = Platform.get().getSSLContext();
					context.init(null, new TrustManager[]{trustManager}, null);
					socketFactory = context.getSocketFactory();
				}
				catch (GeneralSecurityException ignored) {}
			}
		}
		return socketFactory;
	}

	private static void initDefaultClient(int connectMillis, int readMillis) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(connectMillis, TimeUnit.MILLISECONDS);
		builder.readTimeout(readMillis, TimeUnit.MILLISECONDS);
		builder.writeTimeout(readMillis, TimeUnit.MILLISECONDS);
		cachedConnectTimeout = connectMillis;
		cachedReadTimeout = readMillis;
		builder.proxy(null);
		builder.connectionSpecs(SslConfig.getInstance().config);
		ConnectionOptions options = ConnectionOptions.Holder.instance;
		options.prepare();
		builder.dns(options);
		builder.pingInterval(500L, TimeUnit.MILLISECONDS);
		// Shutting down the replaced client's executor lets async calls already submitted finish,
		// but new async calls on that old instance are rejected.
		if (defaultClient != null) {
			defaultClient.dispatcher().executorService().shutdown();
		}
		builder.connectionPool(shortConnectionPool);
		defaultClient = builder.build();
	}

	public static void initGatewayClient(RequestConfig config) {
		// A non-null config selects gatewayProxyClient and null selects gatewayClient. Both use
		// the long pool and OkHttp's default timeouts, since no timeouts are set here.
		boolean nullProxy = true;
		if (config != null) {
			nullProxy = false;
		}
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.proxy(null);
		builder.connectionSpecs(SslConfig.getInstance().config);
		ConnectionOptions options = ConnectionOptions.Holder.instance;
		options.prepare();
		builder.dns(options);
		builder.pingInterval(500L, TimeUnit.MILLISECONDS);
		if (nullProxy) {
			builder.connectionPool(longConnectionPool);
			gatewayClient = builder.build();
		}
		else {
			builder.connectionPool(longConnectionPool);
			gatewayProxyClient = builder.build();
		}
	}

	private static void initSslProxyClient(int connectMillis, int readMillis, long timeoutMillis) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(connectMillis, TimeUnit.MILLISECONDS);
		builder.readTimeout(readMillis, TimeUnit.MILLISECONDS);
		builder.writeTimeout(readMillis, TimeUnit.MILLISECONDS);
		sslConnectTimeout = connectMillis;
		sslReadTimeout = readMillis;
		builder.proxy(null);
		builder.connectionSpecs(SslConfig.getInstance().config);
		ConnectionOptions options = ConnectionOptions.Holder.instance;
		options.prepare();
		builder.dns(options);
		builder.pingInterval(500L, TimeUnit.MILLISECONDS);
		// The replaced proxy client's executor stops taking new async calls; those already
		// submitted still finish.
		if (sslProxyClient != null) {
			sslProxyClient.dispatcher().executorService().shutdown();
		}
		if (timeoutMillis > 0) {
			builder.callTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
		}
		SSLSocketFactory socketFactory = getSocketFactory();
		X509TrustManager trustManager = getTrustManager();
		if (socketFactory != null && trustManager != null) {
			builder.sslSocketFactory(socketFactory, trustManager);
		}
		builder.connectionPool(getSslConnectionPool());
		sslProxyClient = builder.build();
	}

	public static ConnectionPool getSslConnectionPool() {
		if (sslConnectionPool == null) {
			// maxRequests is clamped to 2..15 idle connections: 0 gives 2, 8 gives 8, and 40 gives
			// 15. The pool is created only once, so later changes to maxRequests have no effect.
			sslConnectionPool = new ConnectionPool(Math.max(2, Math.min(15, maxRequests)), 5L, TimeUnit.MINUTES);
		}
		return sslConnectionPool;
	}

	/**
	 * Any Throwable leaves the field null, so the next call retries. Callers skip sslSocketFactory while
	 * it is null.
	 */
	public static X509TrustManager getTrustManager() {
		if (trustManager == null) {
			try {
				trustManager = Util.platformTrustManager();
			}
			catch (Throwable ignored) {}
		}
		return trustManager;
	}
}
