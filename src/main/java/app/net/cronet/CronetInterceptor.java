/*
 * An okhttp interceptor that can send a request through the shared QUIC-enabled Cronet engine and
 * turn the HttpURLConnection result back into an okhttp Response. intercept builds the engine on
 * demand through CronetEngineManager.init. It copies the method, headers and body onto the
 * connection, then copies the status, message, headers and a streaming body into the new response.
 */
package app.net.cronet;

import app.net.client.ConfigSource;

import app.util.AppUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.chromium.net.CronetEngine;

/**
 * Cronet Interceptor.
 *
 */
public class CronetInterceptor implements Interceptor {
    /**
     * Sends the request through the Cronet engine when it is tagged Protocol.QUIC and Cronet has
     * settings (AppUtils.getCronetConfig()). Otherwise it passes the request down the chain
     * unchanged, to okhttp.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();

        // Reads the request's tag keyed by Protocol.class; an untagged request has a null tag and
        // takes the else branch.
        if (request.tag(Protocol.class) == Protocol.QUIC) {
            CronetEngineManager engineManager = CronetEngineManager.InstanceHolder.instance;
            if ((ConfigSource) AppUtils.getCronetConfig() == null) {
                return chain.proceed(request);
            }
            // Returns at once after the QUIC engine exists, so only the first tagged request pays
            // for building it.
            engineManager.init(AppUtils.appContext, true);

            CronetEngine engine = CronetEngineManager.InstanceHolder.instance.cronetEngine;
            URL url;
            try {
                url = new URL(request.url().toString());
            } catch (MalformedURLException e) {
                // The checked MalformedURLException leaves as an unchecked RuntimeException, not
                // as the IOException that intercept declares.
                throw new RuntimeException(e);
            }
            HttpURLConnection connection = (HttpURLConnection) engine.openConnection(url);

            // construct the request header
            Headers sourceHeaders = request.headers();
            for (int i = 0, size = sourceHeaders.size(); i < size; i++) {
                // addRequestProperty keeps repeated header names as several values instead of
                // replacing them.
                connection.addRequestProperty(sourceHeaders.name(i), sourceHeaders.value(i));
            }
            connection.setRequestMethod(request.method());

            // prepare the request body
            RequestBody body = request.body();
            if (body != null) {
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    // setRequestProperty replaces any Content-Type copied from the request
                    // headers, so the body's media type wins.
                    connection.setRequestProperty("Content-Type", contentType.toString());
                }
                connection.setDoOutput(true);
                OutputStream sink = connection.getOutputStream();
                BufferedSink bufferedSink = Okio.buffer(Okio.sink(sink));
                request.body().writeTo(bufferedSink);
                // Flushing the okio buffer before closing pushes every buffered byte to the
                // connection, and the upload ends before getResponseCode.
                bufferedSink.flush();
                sink.close();
            }
            int status = connection.getResponseCode();
            // generate the response object
            Response.Builder responseBuilder = new Response.Builder();
            responseBuilder.request(request);
            // The response is labeled QUIC whatever the connection actually used.
            responseBuilder.protocol(Protocol.QUIC);
            responseBuilder.code(status);
            responseBuilder.message(connection.getResponseMessage());

            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                String key = entry.getKey();
                for (String value : entry.getValue()) {
                    responseBuilder.addHeader(key, value);
                }
            }
            BufferedSource responseSource = Okio.buffer(Okio.source(connection.getInputStream()));
            // The body streams from the connection as the caller reads it, and getContentLength is
            // -1 when the length is unknown.
            responseBuilder.body(new RealResponseBody(connection.getContentType(), connection.getContentLength(), responseSource));
            return responseBuilder.build();
        } else {
            return chain.proceed(request);
        }
    }
}
