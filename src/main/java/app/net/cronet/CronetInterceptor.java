package app.net.cronet;

import app.net.client.ConfigSource;

import app.util.AppUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import o.b0;
import o.e0;
import o.f0;
import o.k0.f.f_2;
import o.k0.f.g_2;
import o.t_2;
import o.v;
import o.w;
import o.z;

import org.chromium.net.impl.CronetUrlRequestContext;

import p.n_2;
import p.p_2;
import p.q_2;

import q.a.b.b_2;

/**
 * Cronet Interceptor.
 *
 */
public class CronetInterceptor implements v {
    /**
     * Sends the request through the Cronet engine when request.g is set. Otherwise it passes the
     * request down the chain unchanged.
     */
    @Override
    public f0 intercept(v.a chain) throws IOException {

        final f_2 realChain = (f_2) chain;
        b0 request = realChain.f;

        if (request.g) {
            CronetEngineManager engineManager = CronetEngineManager.InstanceHolder.instance;
            if ((ConfigSource) AppUtils.getCacheFactory() == null) {
                throw null;
            }
            // Makes sure the engine exists before it is read below.
            engineManager.init(AppUtils.applicationContext, true);

            b_2 engine = CronetEngineManager.InstanceHolder.instance.cronetEngine;
            URL url;
            try {
                url = new URL(request.a_4.i);
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            }
            HttpURLConnection connection = (HttpURLConnection) ((CronetUrlRequestContext) engine).a(url, Proxy.NO_PROXY);

            // construct the request header
            t_2 sourceHeaders = request.c_3;
            // Copies every header pair by index; addRequestProperty keeps duplicate names.
            for (int i = 0, size = sourceHeaders.g(); i < size; i++) {
                connection.addRequestProperty(sourceHeaders.d(i), sourceHeaders.h(i));
            }
            connection.setRequestMethod(request.b_4);

            // prepare the request body
            e0 source = request.d_3;
            if (source != null) {
                w contentType = source.b();
                if (contentType != null) {
                    // Set after the copied headers, so the body's content type replaces any copied
                    // Content-Type.
                    connection.setRequestProperty("Content-Type", contentType.a_4);
                }
                connection.setDoOutput(true);
                OutputStream sink = connection.getOutputStream();
                p_2 bufferedSink = new p_2( n_2.d(sink, new p.w()));
                request.d_3.e(bufferedSink);
                bufferedSink.flush();
                // The upload is written and closed before getResponseCode is asked for.
                sink.close();
            }
            int status = connection.getResponseCode();
            // generate the response object
            f0.a responseBuilder = new f0.a();
            responseBuilder.a_4 = request;
            responseBuilder.b_4 = z.QUIC;
            responseBuilder.c = status;
            responseBuilder.d = connection.getResponseMessage();

            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                String key = entry.getKey();
                for (String value : entry.getValue()) {
                    responseBuilder.f.a(key, value);
                }
            }
            // The body is streamed from the connection, not buffered. A content length of -1 means
            // unknown.
            q_2 source2 = new q_2( n_2.f(connection.getInputStream(), new p.w()));
            responseBuilder.g = new g_2(connection.getContentType(), connection.getContentLength(), source2);
            return responseBuilder.a();
        } else {
            return realChain.b(request, realChain.b_4, realChain.c, realChain.d);
        }
    }
}
