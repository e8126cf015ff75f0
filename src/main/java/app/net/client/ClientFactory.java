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
import o.j_2;
import o.y;

/**
 * Factory for creating and managing {@link o.y} clients.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ClientFactory {

	/**
	 * Timeouts the sharedClient or defaultClient was last built with. Both clients share these two
	 * fields, so building one changes what the other is compared against.
	 */
	public static int         cachedConnectTimeout;
	public static int         cachedReadTimeout;
	/**
	 * Timeouts the sslClient or sslProxyClient was last built with. These are shared between the
	 * two in the same way.
	 */
	public static int         sslConnectTimeout;
	public static int         sslReadTimeout;
	public static volatile y gatewayClient;
	public static volatile y gatewayProxyClient;
	public static volatile y defaultClient;
	public static volatile y pooledClient;
	public static volatile y sharedClient;
	public static volatile y sslClient;
	public static volatile y sslProxyClient;
	public static j_2 dispatcher;
	public static SSLSocketFactory    socketFactory;
	public static X509TrustManager    trustManager;
	public static volatile int        maxRequests;
	public static volatile boolean    sslEnabled;
	/**
	 * Set by newSslBuilder when it had no client to copy from. getClient then keeps the next
	 * secure client it builds as pooledClient and clears this flag.
	 */
	public static boolean             newPoolPending;
	/**
	 * A nonzero value asks for one rebuild on the next request that checks it. The gateway-proxy
	 * branch and the default branch both read and clear it, so whichever runs first uses it up.
	 */
	public static int gatewayDirty;
	public static int sslGatewayDirty;

	/**
	 * shortConnectionPool backs the non-secure clients; longConnectionPool backs only the gateway
	 * clients.
	 */
	public static j_2 shortConnectionPool = new j_2(5, 10L, TimeUnit.SECONDS);
	public static j_2 longConnectionPool  = new j_2(2, 5L, TimeUnit.MINUTES);
	public static final ThreadLocal<String> threadTag = new ThreadLocal<>();
	public static final ThreadLocal<String> threadUrl = new ThreadLocal<>();

	static {
		// Authenticator.setDefault is process-wide. Doing it at class load puts it in place before
		// any client is built.
		Authenticator.setDefault(AuthHolder.authenticator);
	}

	/**
	 * Returns a fresh builder with no pool set; the caller must call d(...) before building.
	 */
	public static y.b_2 newBuilder(int connectMillis, int readMillis, RequestConfig config) {
		y.b_2 builder = new y.b_2();
		builder.c(connectMillis, TimeUnit.MILLISECONDS);
		builder.h(readMillis, TimeUnit.MILLISECONDS);
		builder.j(readMillis, TimeUnit.MILLISECONDS);
		builder.b = null;
		builder.e(SslConfig.getInstance().config);
		ConnectionOptions options = ((ConnectionOptions.Holder)null).instance;
		options.prepare();
		builder.f(options);
		builder.b(500L, TimeUnit.MILLISECONDS);
		return builder;
	}

	/**
	 * Synchronized on ClientFactory.class. The cached client fields are checked and replaced under
	 * this lock only when reached through this method.
	 */
	public static synchronized y getClient(
			String url, boolean nameResolution, int connectMillis, int readMillis, boolean usePool, RequestConfig config,
			long timeoutMillis, boolean secure, boolean realtime
	) {
		// This only warns; the values are still used, so 8000 ms is kept as 8000 ms.
		if (connectMillis < 10000 || readMillis < 10000) {
			if (AppUtils.logger != null) {
				AppUtils.logger.warn("the timeout value was set too short!");
			}
		}

		// Realtime calls replace only non-positive values, so 1000 stays 1000. Other calls are
		// raised to at least 5000, so 2000 becomes 5000.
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

		// With nameResolution a new client is built on every call; otherwise a cached one is
		// reused when possible.
		if (nameResolution) {
			y.b_2 builder = sslEnabled && secure ?
				newSslBuilder(connectMillis, readMillis, config, usePool, timeoutMillis) :
				newBuilder(connectMillis, readMillis, config);
			builder.d(sslEnabled && secure ? getDispatcher() : shortConnectionPool);
			if (sslEnabled && secure) {
				y result = new y(builder);
				// The first secure client built without a template becomes the template for later
				// newSslBuilder calls.
				if (newPoolPending) {
					pooledClient = result;
					newPoolPending = false;
				}
				return result;
			}
			return new y(builder);
		}
		else {
			return getRequestClient(url, connectMillis, readMillis, usePool, config, timeoutMillis, secure);
		}
	}

	public static y getRequestClient(
			String url, int connectMillis, int readMillis, boolean pooled, RequestConfig config, long timeoutMs,
			boolean secure
	) {
		// When true this picks gatewayClient, sslClient or sharedClient; when false it picks
		// gatewayProxyClient, sslProxyClient or defaultClient.
		boolean proxy = config == null || !pooled;
		// This is a case-sensitive substring match, checked before secure. Gateway clients are
		// built without the caller's timeouts.
		if (url.contains("gateway")) {
			if (proxy) {
				if (gatewayClient == null) {
					initGatewayClient(null);
				}
				return gatewayClient;
			}
			else {
				if (gatewayProxyClient == null) {
					initGatewayClient(config);
				}
				else if (config != null) {
					throw null;
				}
				else {
					boolean dirty = false;
					// The flag is cleared before the rebuild, so one set flag causes exactly one
					// rebuild.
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
			if (proxy) {
				if (sslClient == null) {
					y.b_2 builder = new y.b_2();
					builder.c(connectMillis, TimeUnit.MILLISECONDS);
					builder.h(readMillis, TimeUnit.MILLISECONDS);
					builder.j(readMillis, TimeUnit.MILLISECONDS);
					sslConnectTimeout = connectMillis;
					sslReadTimeout = readMillis;
					builder.e(SslConfig.getInstance().config);
					ConnectionOptions options = ((ConnectionOptions.Holder)null).instance;
					options.prepare();
					builder.f(options);
					builder.b(500L, TimeUnit.MILLISECONDS);
					if (timeoutMs > 0) {
						builder.g(timeoutMs, TimeUnit.MILLISECONDS);
					}
					SSLSocketFactory socketFactory = getSocketFactory();
					X509TrustManager trustManager = getTrustManager();
					if (socketFactory != null && trustManager != null) {
						builder.i(socketFactory, trustManager);
					}
					builder.d(getDispatcher());
					sslClient = new y(builder);
				}
				else if (sslConnectTimeout != connectMillis || sslReadTimeout != readMillis) {
					y.b_2 builder = new y.b_2();
					builder.c(connectMillis, TimeUnit.MILLISECONDS);
					builder.h(readMillis, TimeUnit.MILLISECONDS);
					builder.j(readMillis, TimeUnit.MILLISECONDS);
					sslConnectTimeout = connectMillis;
					sslReadTimeout = readMillis;
					builder.e(SslConfig.getInstance().config);
					ConnectionOptions options = ((ConnectionOptions.Holder)null).instance;
					options.prepare();
					builder.f(options);
					builder.b(500L, TimeUnit.MILLISECONDS);
					if (timeoutMs > 0) {
						builder.g(timeoutMs, TimeUnit.MILLISECONDS);
					}
					SSLSocketFactory socketFactory = getSocketFactory();
					X509TrustManager trustManager = getTrustManager();
					if (socketFactory != null && trustManager != null) {
						builder.i(socketFactory, trustManager);
					}
					builder.d(getDispatcher());
					sslClient = new y(builder);
				}
				return sslClient;
			}
			else {
				if (sslProxyClient == null) {
					initSslProxyClient(connectMillis, readMillis, timeoutMs);
				}
				else if (config != null) {
					throw null;
				}
				else {
					boolean dirty = false;
					if (sslGatewayDirty != 0) {
						sslGatewayDirty = 0;
						dirty = true;
					}
					if (dirty || sslConnectTimeout != connectMillis || sslReadTimeout != readMillis) {
						initSslProxyClient(connectMillis, readMillis, timeoutMs);
					}
				}
				return sslProxyClient;
			}
		}
		else if (proxy) {
			// Example: sharedClient is built at 5000 ms, then a defaultClient call at 10000 ms
			// stores 10000. The next sharedClient call at 5000 ms rebuilds it.
			if (sharedClient == null
					|| cachedConnectTimeout != connectMillis
					|| cachedReadTimeout != readMillis) {
				y.b_2 builder = new y.b_2();
				builder.c(connectMillis, TimeUnit.MILLISECONDS);
				builder.h(readMillis, TimeUnit.MILLISECONDS);
				builder.j(readMillis, TimeUnit.MILLISECONDS);
				cachedConnectTimeout = connectMillis;
				cachedReadTimeout = readMillis;
				builder.e(SslConfig.getInstance().config);
				ConnectionOptions options = ((ConnectionOptions.Holder)null).instance;
				options.prepare();
				builder.f(options);
				builder.b(500L, TimeUnit.MILLISECONDS);
				builder.d(shortConnectionPool);
				sharedClient = new y(builder);
			}
			return sharedClient;
		}
		else {
			if (defaultClient == null) {
				initDefaultClient(connectMillis, readMillis);
			}
			else if (config != null) {
				throw null;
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

	public static y.b_2 newSslBuilder(
			int connectMillis, int readMillis, RequestConfig config, boolean proxy, long timeoutMillis
	) {
		// The template is sslProxyClient only when config is non-null and proxy is true, otherwise
		// sslClient. If the chosen one is null, pooledClient is used.
		y client = config != null && proxy ? sslProxyClient : sslClient;
		if (client == null) {
			client = pooledClient;
		}

		// Cleared first and set again only when building from scratch, so a template copy never
		// marks a pending pool.
		newPoolPending = false;
		y.b_2 builder;
		if (client == null) {
			builder = new y.b_2();

			SSLSocketFactory socketFactory = getSocketFactory();
			X509TrustManager trustManager = getTrustManager();
			if (socketFactory != null && trustManager != null) {
				builder.i(socketFactory, trustManager);
			}
			newPoolPending = true;
		}
		else {
			builder = new y.b_2(client);
		}

		builder.c(connectMillis, TimeUnit.MILLISECONDS);
		builder.h(readMillis, TimeUnit.MILLISECONDS);
		builder.j(readMillis, TimeUnit.MILLISECONDS);
		// g is always set, to 0 when no positive timeout is given, so the result does not depend
		// on which template was copied.
		if (timeoutMillis > 0) {
			builder.g(timeoutMillis, TimeUnit.MILLISECONDS);
		}
		else {
			builder.g(0L, TimeUnit.MILLISECONDS);
		}
		builder.b = null;
		builder.e(SslConfig.getInstance().config);
		ConnectionOptions options = ((ConnectionOptions.Holder)null).instance;
		options.prepare();
		builder.f(options);
		builder.b(500L, TimeUnit.MILLISECONDS);
		return builder;
	}

	/**
	 * Built lazily once. It stays null if there is no trust manager or if GeneralSecurityException
	 * occurs, and the next call tries again.
	 */
	public static SSLSocketFactory getSocketFactory() {
		if (socketFactory == null) {
			X509TrustManager trustManager;
			if ((trustManager = getTrustManager()) != null) {
				try {
					SSLContext context = o.k0.i.f_2.a_4.h();
					context.init(null, new TrustManager[]{trustManager}, null);
					socketFactory = context.getSocketFactory();
				}
				catch (GeneralSecurityException ignored) {}
			}
		}
		return socketFactory;
	}

	private static void initDefaultClient(int connectMillis, int readMillis) {
		y.b_2 builder = new y.b_2();
		builder.c(connectMillis, TimeUnit.MILLISECONDS);
		builder.h(readMillis, TimeUnit.MILLISECONDS);
		builder.j(readMillis, TimeUnit.MILLISECONDS);
		cachedConnectTimeout = connectMillis;
		cachedReadTimeout = readMillis;
		builder.b = null;
		builder.e(SslConfig.getInstance().config);
		ConnectionOptions options = ((ConnectionOptions.Holder)null).instance;
		options.prepare();
		builder.f(options);
		builder.b(500L, TimeUnit.MILLISECONDS);
		// The old defaultClient is shut down before the field points at the new one.
		if (defaultClient != null) {
			defaultClient.c_3.a().shutdown();
		}
		builder.d(shortConnectionPool);
		defaultClient = new y(builder);
	}

	/**
	 * A null config fills gatewayClient, any other fills gatewayProxyClient. Both use
	 * longConnectionPool and no timeouts are set.
	 */
	public static void initGatewayClient(RequestConfig config) {
		boolean nullProxy = true;
		if (config != null) {
			nullProxy = false;
		}
		y.b_2 builder = new y.b_2();
		builder.b = null;
		builder.e(SslConfig.getInstance().config);
		ConnectionOptions options = ((ConnectionOptions.Holder)null).instance;
		options.prepare();
		builder.f(options);
		builder.b(500L, TimeUnit.MILLISECONDS);
		if (nullProxy) {
			builder.d(longConnectionPool);
			gatewayClient = new y(builder);
		}
		else {
			builder.d(longConnectionPool);
			gatewayProxyClient = new y(builder);
		}
	}

	private static void initSslProxyClient(int connectMillis, int readMillis, long timeoutMillis) {
		y.b_2 builder = new y.b_2();
		builder.c(connectMillis, TimeUnit.MILLISECONDS);
		builder.h(readMillis, TimeUnit.MILLISECONDS);
		builder.j(readMillis, TimeUnit.MILLISECONDS);
		sslConnectTimeout = connectMillis;
		sslReadTimeout = readMillis;
		builder.b = null;
		builder.e(SslConfig.getInstance().config);
		ConnectionOptions options = ((ConnectionOptions.Holder)null).instance;
		options.prepare();
		builder.f(options);
		builder.b(500L, TimeUnit.MILLISECONDS);
		if (sslProxyClient != null) {
			sslProxyClient.c_3.a().shutdown();
		}
		if (timeoutMillis > 0) {
			builder.g(timeoutMillis, TimeUnit.MILLISECONDS);
		}
		SSLSocketFactory socketFactory = getSocketFactory();
		X509TrustManager trustManager = getTrustManager();
		if (socketFactory != null && trustManager != null) {
			builder.i(socketFactory, trustManager);
		}
		builder.d(getDispatcher());
		sslProxyClient = new y(builder);
	}

	public static j_2 getDispatcher() {
		if (dispatcher == null) {
			// Clamped to the range 2 to 15: maxRequests 0 gives 2, 8 gives 8, 40 gives 15. It is
			// read only on first use.
			dispatcher = new j_2(Math.max(2, Math.min(15, maxRequests)), 5L, TimeUnit.MINUTES);
		}
		return dispatcher;
	}

	/**
	 * Any Throwable leaves the field null, so the next call retries. Callers skip builder.i while
	 * it is null.
	 */
	public static X509TrustManager getTrustManager() {
		if (trustManager == null) {
			try {
				trustManager = o.k0.c.x();
			}
			catch (Throwable ignored) {}
		}
		return trustManager;
	}
}
