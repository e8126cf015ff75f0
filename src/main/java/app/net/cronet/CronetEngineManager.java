/*
 * Builds two Cronet engines and runs single requests on one of them, returning status, reason,
 * headers and body in a ResponseHolder. init builds either a QUIC-enabled engine (flag true) or a
 * plain engine with a URL stream handler factory (flag false), and only when the engine asked for
 * is still null. It uses double-checked locking on the class and volatile fields. execute needs a
 * prior init with the same flag. Its true path drives a UrlRequest with a ResponseBufferCallback
 * and blocks until the request ends. Its false path opens an HttpURLConnection through the plain
 * engine's handler.
 */
package app.net.cronet;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLStreamHandlerFactory;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.net.core.ConnectionFactory;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.chromium.net.CronetEngine;
import org.chromium.net.CronetProvider;
import org.chromium.net.UrlRequest;

/**
 * Cronet Engine Manager.
 *
 */
public class CronetEngineManager {

    /**
     * Set by init(context, true); volatile so that the unlocked first check in init sees a fully
     * built engine or null.
     */
    public volatile CronetEngine cronetEngine;
    /**
     * Set by init(context, false); execute's false path reaches it only through
     * urlStreamHandlerFactory.
     */
    public volatile CronetEngine httpEngine;
    /**
     * Created from httpEngine in init; execute passes its handlers to new URL so connections are
     * opened by the Cronet engine.
     */
    public URLStreamHandlerFactory urlStreamHandlerFactory;

    /** Runs the Cronet callbacks and uploads. */
    public static final Executor executor = Executors.newCachedThreadPool();

    /**
     * Holder idiom: the manager is created when InstanceHolder is first touched, and every caller
     * here uses this single instance.
     */
    public static class InstanceHolder {
        public static CronetEngineManager instance = new CronetEngineManager();
    }

    public CronetEngineManager() {
    }

    /**
     * Builds the engine for useCronet only if it is still null, so later calls with the same flag
     * return at once. The unlocked check avoids the lock in the common case, and the second check
     * inside the lock stops two threads from both building. Throws RuntimeException when no
     * provider exists or when every provider is disabled.
     */
    public void init(Context context, boolean useCronet) {
        CronetEngine engine = getEngine(useCronet);
        if (engine == null) {
            synchronized (CronetEngineManager.class) {
                engine = getEngine(useCronet);
                if (engine == null) {
                    List<CronetProvider> providers = CronetProvider.getAllProviders(context);
                    if (providers.size() == 0) {
                        throw new RuntimeException("Unable to find any Cronet provider. Have you included all necessary jars?");
                    }

                    // Remove disabled providers
                    for (Iterator<CronetProvider> i = providers.iterator(); i.hasNext(); )
                        if (!i.next().isEnabled())
                            i.remove();

                    if (providers.size() == 0) {
                        throw new RuntimeException("All available Cronet providers are disabled. A provider should be enabled before it can be used.");
                    }
                    // After sorting (the app's own packaged Cronet first), only the first provider is
                    // used.
                    Collections.sort(providers, new Comparator<CronetProvider>() {
                        @Override
                        public int compare(CronetProvider a, CronetProvider b) {
                            // Boolean.compare puts false before true, and a packaged provider
                            // yields false, so [X, packaged] becomes [packaged, X];
                            // Collections.sort is stable, so the other providers keep their
                            // relative order.
                            return Boolean.compare(!CronetProvider.PROVIDER_NAME_APP_PACKAGED.equals(a.getName()),
                                    !CronetProvider.PROVIDER_NAME_APP_PACKAGED.equals(b.getName()));
                        }
                    });

                    CronetEngine.Builder builder = providers.get(0).createBuilder();

                    // The disk cache is turned on only when cacheDir/.cronet exists or can be
                    // created; otherwise the engine is built with no storage path and no HTTP
                    // cache.
                    File cacheDirectory = new File(context.getCacheDir(), ".cronet");
                    if (cacheDirectory.exists() || cacheDirectory.mkdirs()) {
                        builder.setStoragePath(cacheDirectory.getAbsolutePath());
                        // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
                        builder.enableHttpCache(CronetEngine.Builder.HTTP_CACHE_DISK, 10 * 1024 * 1024);
                    }
                    // Only the engine for the requested flag is built and the other field is left
                    // as it was, so each flag needs its own init call.
                    if (useCronet) {
                        cronetEngine = builder.enableQuic(true).build();
                        return;
                    }
                    httpEngine = builder.build();
                    urlStreamHandlerFactory = httpEngine.createURLStreamHandlerFactory();
                }
            }
        }
    }

    /**
     * Returns null until init has built the engine for that flag.
     */
    public final CronetEngine getEngine(boolean useCronet) {
        return useCronet ? this.cronetEngine : this.httpEngine;
    }

    /**
     * Runs one request synchronously and returns the filled holder. The true path throws
     * IllegalStateException when its engine is missing, NullPointerException on a null method, and
     * any failure the callback recorded.
     */
    public CronetHttpClient.ResponseHolder execute(boolean useCronet, ConnectionFactory connectionFactory, HttpHost target, RequestSpec requestSpec) throws Exception {
        CronetHttpClient.ResponseHolder responseHolder = new CronetHttpClient.ResponseHolder();
        if (useCronet) {
            // A fresh lock for each call is shared only with this request's callback, so
            // concurrent requests never wake each other.
            Object lock = new Object();
            CronetEngine engine = getEngine(true);
            String urlString = requestSpec.url;
            ResponseBufferCallback callback = new ResponseBufferCallback(lock, responseHolder);
            if (engine == null) {
                throw new IllegalStateException("init(context, true) has not built the engine");
            }
            UrlRequest.Builder requestBuilder = engine.newUrlRequestBuilder(urlString, callback, executor);
            if (requestSpec.method == null) {
                throw new NullPointerException("Method is required.");
            }
            requestBuilder.setHttpMethod(requestSpec.method);
            // Only an exact "POST" with a body uploads here. The provider streams the bytes that
            // EntityRequestBody already buffered, on the shared executor.
            if ("POST".equals(requestSpec.method) && requestSpec.body != null) {
                requestBuilder.addHeader("Content-Type", requestSpec.body.contentType.toString());
                requestBuilder.setUploadDataProvider(requestSpec.body, executor);
            }
            Header[] headerArr = requestSpec.headers;
            if (headerArr != null) {
                for (Header header : headerArr) {
                    // Headers with an empty name or value are dropped, on both paths.
                    if (!(TextUtils.isEmpty(header.getName()) || TextUtils.isEmpty(header.getValue()))) {
                        requestBuilder.addHeader(header.getName(), header.getValue());
                    }
                }
            }
            // The callback fills responseHolder and wakes this thread when the request ends.
            synchronized (lock) {
                // start runs inside the lock, and finish in the callback needs that same lock, so
                // it cannot notify before this thread waits. wait releases the lock, and the loop
                // rechecks done to cover spurious wakeups.
                requestBuilder.build().start();
                while (!callback.done) {
                    lock.wait();
                }
            }
            // A failure recorded by onFailed is thrown instead of returning a partly filled
            // holder.
            if (callback.error != null) {
                throw callback.error;
            }
            return responseHolder;
        }
        URL url = new URL(requestSpec.url);
        // Opens the URL with the plain engine's stream handler so that Cronet carries the
        // connection; urlStreamHandlerFactory is set only by init(context, false).
        HttpURLConnection connection = (HttpURLConnection) new URL(url, requestSpec.url, this.urlStreamHandlerFactory.createURLStreamHandler(url.getProtocol())).openConnection();
        connection.setRequestMethod(requestSpec.method);
        // The same timeout bounds both connecting and each read.
        connection.setConnectTimeout(requestSpec.timeout);
        connection.setReadTimeout(requestSpec.timeout);
        connection.setRequestProperty("connection", "Keep-Alive");
        if (requestSpec.headers != null) {
            for (Header header : requestSpec.headers) {
                if (!(TextUtils.isEmpty(header.getName()) || TextUtils.isEmpty(header.getValue()))) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }
        }
        // Unlike the true path, the method match here ignores case, and the whole buffered body is
        // written in one call.
        if (requestSpec.body != null && requestSpec.method.equalsIgnoreCase("POST")) {
            connection.addRequestProperty("Content-Type", requestSpec.body.contentType.toString());
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(requestSpec.body.bytes);
            out.close();
        }
        responseHolder.statusCode = connection.getResponseCode();
        responseHolder.reason = connection.getResponseMessage();
        responseHolder.headers = connection.getHeaderFields();
        // For status 400 and up, getInputStream throws, so the error stream is read instead. It
        // may be null, which leaves the holder's empty body.
        InputStream in = responseHolder.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in != null) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies 8192-byte chunks until read returns -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            responseHolder.body = body.toByteArray();
        }
        return responseHolder;
    }
}
