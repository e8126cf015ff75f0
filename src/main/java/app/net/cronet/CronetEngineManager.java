package app.net.cronet;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import app.net.core.ConnectionFactory;

import o.j_2;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.chromium.net.impl.CronetUrlRequestContext;

import q.a.b.b_2;
import q.a.b.c;
import q.a.b.k.h_2;

/**
 * Cronet Engine Manager.
 *
 */
public class CronetEngineManager {

    /**
     * Two engines, picked by the useCronet flag in getEngine. They are volatile so the unlocked
     * first check in init sees a published engine.
     */
    public volatile b_2 cronetEngine;
    public volatile b_2 httpEngine;
    public h_2 urlStreamHandlerFactory;

    public static class InstanceHolder {
        public static CronetEngineManager instance = new CronetEngineManager();
    }

    public CronetEngineManager() {
    }

    public void init(Context context, boolean useCronet) {
        b_2 engine = getEngine(useCronet);
        if (engine == null) {
            // Double-checked locking on the class. The second getEngine call catches an engine
            // another thread created meanwhile.
            synchronized (CronetEngineManager.class) {
                engine = getEngine(useCronet);
                if (engine == null) {
                    List<c> providers = c.c(context);
                    // Fails fast when no provider exists at all, before disabled ones are filtered
                    // out.
                    if (providers.size() == 0) {
                        throw new RuntimeException("Unable to find any Cronet provider. Have you included all necessary jars?");
                    }

                    // Remove disabled providers
                    for (Iterator<c> i = providers.iterator(); i.hasNext(); )
                        if (!i.next().f())
                            i.remove();

                    if (providers.size() == 0) {
                        throw new RuntimeException("All available Cronet providers are disabled. A provider should be enabled before it can be used.");
                    }
                    // After sorting, only the first provider is used.
                    Collections.sort(providers, new q.a.b.a());

                    providers.get(0).b();

                    // The engine cache lives in ".cronet" under the app cache directory, created
                    // if missing.
                    File cacheDirectory = new File(context.getCacheDir(), ".cronet");
                    if (cacheDirectory.exists() || cacheDirectory.mkdirs()) {
                        cacheDirectory.getAbsolutePath();
                        throw null;
                    }
                    if (useCronet) {
                        throw null;
                    }
                    throw null;
                }
            }
        }
    }

    public final b_2 getEngine(boolean useCronet) {
        return useCronet ? this.cronetEngine : this.httpEngine;
    }

    /**
     * With useCronet, builds a request on the Cronet engine. Otherwise it opens a connection from
     * urlStreamHandlerFactory.
     */
    public CronetHttpClient.ResponseHolder execute(boolean useCronet, ConnectionFactory connectionFactory, HttpHost target, RequestSpec requestSpec) throws Exception {
        CronetHttpClient.ResponseHolder responseHolder = new CronetHttpClient.ResponseHolder();
        if (useCronet) {
            Object lock = new Object();
            b_2 engine = getEngine(true);
            String urlString = requestSpec.url;
            ResponseBufferCallback callback = new ResponseBufferCallback(lock, responseHolder);
            Executor executor = j_2.g;
            q.a.b.j.a requestEngine = (q.a.b.j.a) engine;
            if (requestEngine == null) {
                throw null;
            }
            q.a.b.j.c requestBuilder = new q.a.b.j.c(urlString, callback, executor, requestEngine);
            if (requestSpec.method == null) {
                throw new NullPointerException("Method is required.");
            }
            requestBuilder.e = requestSpec.method;
            // The body and its Content-Type are attached only for POST, matched case-sensitively
            // here but case-insensitively on the connection path.
            if ("POST".equals(requestSpec.method) && requestSpec.body != null) {
                requestBuilder.a("Content-Type", requestSpec.body.contentType.a_4);
                requestBuilder.b(requestSpec.body, j_2.g);
            }
            Header[] headerArr = requestSpec.headers;
            if (headerArr != null) {
                for (Header header : headerArr) {
                    // Headers with an empty name or value are skipped.
                    if (!(TextUtils.isEmpty(header.getName()) || TextUtils.isEmpty(header.getValue()))) {
                        requestBuilder.a(header.getName(), header.getValue());
                    }
                }
            }
            CronetUrlRequestContext requestContext = (CronetUrlRequestContext) requestBuilder.a;
            throw null;
        }
        URL url = new URL(requestSpec.url);
        q.a.b.k.d connection = (q.a.b.k.d) ((q.a.b.k.e) this.urlStreamHandlerFactory.createURLStreamHandler(url.getProtocol())).openConnection(url);
        connection.setRequestMethod(requestSpec.method);
        // This path always asks for a Keep-Alive connection.
        connection.d("connection", "Keep-Alive", true);
        if (requestSpec.headers != null) {
            for (Header header : requestSpec.headers) {
                if (!(TextUtils.isEmpty(header.getName()) || TextUtils.isEmpty(header.getValue()))) {
                    connection.d(header.getName(), header.getValue(), true);
                }
            }
        }
        // When a body is present, the method must be non-null or equalsIgnoreCase throws.
        // RequestSpec defaults it to GET.
        if (requestSpec.body != null && requestSpec.method.equalsIgnoreCase("POST")) {
            connection.d("Content-Type", requestSpec.body.contentType.a_4, false);
            connection.g = requestSpec.body;
        }
        connection.getOutputStream();
        connection.e();
        connection.b();
        throw null;
    }
}
