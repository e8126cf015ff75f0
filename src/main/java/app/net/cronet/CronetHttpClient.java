/*
 * An Apache HttpClient that turns each request into a RequestSpec and runs it through the shared
 * CronetEngineManager. It then rebuilds a BasicHttpResponse from the returned status, reason and
 * headers, with a ByteArrayEntity body. executeRequest does the conversion, and executeWithConfig
 * first takes the host from a HostConfig. Every standard execute overload ends in execute(target,
 * request, context), and the handler overloads pass that response to the handler. getParams
 * returns an object whose methods all throw, and getConnectionManager throws.
 */
package app.net.cronet;

import app.net.auth.HostConfig;
import app.net.auth.RequestConfig;
import app.net.core.ConnectionFactory;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ProtocolVersion;
import org.apache.http.RequestLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.AbstractHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Cronet HTTP client.
 *
 */
public class CronetHttpClient implements HttpClient {

    public CronetHttpClient() {
    }

    /**
     * Converts the request, runs it on the manager and wraps the result; target and
     * connectionFactory are handed over as they are.
     */
    public final HttpResponse executeRequest(boolean useCronet, int connectTimeoutMs, ConnectionFactory connectionFactory, HttpHost target, HttpRequest request, boolean ignoreTimeouts) throws IOException {
        RequestLine requestLine = request.getRequestLine();
        String method = requestLine.getMethod();
        // The request line's URI is used as the whole URL; the manager's false path parses it with
        // new URL, which needs an absolute form.
        String url = requestLine.getUri();

        Header[] headers = request.getAllHeaders();
        String contentType = null;
        // Matches case-insensitively. If several Content-Type headers exist the last one wins, and
        // it becomes the body's media type in EntityRequestBody.
        for (Header header : headers) {
            if ("Content-Type".equalsIgnoreCase(header.getName())) {
                contentType = header.getValue();
            }
        }

        RequestSpec spec = new RequestSpec();
        spec.method = method;
        if (url == null) {
            throw new NullPointerException("url == null");
        }
        spec.url = url;
        // With ignoreTimeouts only a value of zero or less is replaced; without it, anything below
        // 10000 ms is raised. For example, 5000 stays 5000 when ignoring and becomes 10000 when
        // not, and 0 becomes 10000 either way.
        if (ignoreTimeouts ? connectTimeoutMs <= 0 : connectTimeoutMs < 10000) {
            connectTimeoutMs = 10000;
        }
        spec.timeout = connectTimeoutMs;
        // All headers go on unchanged, Content-Type included; the manager skips empty names or
        // values.
        spec.headers = headers;
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            // EntityRequestBody reads the entity fully into memory in its constructor, so an
            // IOException from the entity surfaces here.
            if (entity != null) {
                spec.body = new EntityRequestBody(entity, contentType);
            }
        }
        ResponseHolder holder;
        try {
            holder = CronetEngineManager.InstanceHolder.instance.execute(useCronet, connectionFactory, target, spec);
        } catch (IOException e) {
            // A network failure reaches the caller as the IOException that execute declares.
            throw e;
        } catch (Exception e) {
            // Any other engine failure, checked or not, surfaces as IllegalStateException.
            throw new IllegalStateException(e);
        }
        // protocolVersion keeps ResponseHolder's HTTP/1.1 default because neither manager path
        // sets it.
        BasicHttpResponse response = new BasicHttpResponse(holder.protocolVersion, holder.statusCode, holder.reason);
        if (holder.headers != null) {
            for (Map.Entry<String, List<String>> header : holder.headers.entrySet()) {
                for (String value : header.getValue()) {
                    // Null keys are skipped because HttpURLConnection's header map keys the status
                    // line under null.
                    if (header.getKey() != null) {
                        response.addHeader(header.getKey(), value);
                    }
                }
            }
        }
        // holder.body starts as an empty array and both paths only replace it with a real array,
        // so the entity never gets null.
        response.setEntity(new ByteArrayEntity(holder.body));
        return response;
    }

    public HttpResponse executeWithConfig(boolean useCronet, int connectTimeout, ConnectionFactory connectionFactory, RequestConfig requestConfig, HttpUriRequest request, boolean ignoreTimeouts) throws IOException {
        // requestConfig must be null or a HostConfig; any other RequestConfig fails the cast with
        // ClassCastException.
        HttpHost target = requestConfig == null ? null : ((HostConfig) requestConfig).host;
        return executeRequest(useCronet, connectTimeout, connectionFactory, target, request, ignoreTimeouts);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return execute(null, request, (HttpContext) null);
    }

    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return execute(null, request, context);
    }

    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
        return execute(target, request, (HttpContext) null);
    }

    /**
     * Runs on the plain engine (useCronet false) with no connection factory and timeout 0, which
     * executeRequest raises to 10000 ms.
     */
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        return executeRequest(false, 0, null, target, request, false);
    }

    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
        return responseHandler.handleResponse(execute(null, request, (HttpContext) null));
    }

    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException {
        return responseHandler.handleResponse(execute(null, request, context));
    }

    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
        return responseHandler.handleResponse(execute(target, request, (HttpContext) null));
    }

    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException {
        return responseHandler.handleResponse(execute(target, request, context));
    }

    /**
     * Each call returns a new params object. Its get and set throw IllegalArgumentException naming
     * the parameter, and copy and remove throw UnsupportedOperationException.
     */
    public HttpParams getParams() {
        return new AbstractHttpParams() {
            public HttpParams copy() {
                throw new UnsupportedOperationException();
            }

            public boolean removeParameter(String paramName) {
                throw new UnsupportedOperationException();
            }

            public Object getParameter(String paramName) {
                throw new IllegalArgumentException(paramName);
            }

            public HttpParams setParameter(String paramName, Object value) {
                throw new IllegalArgumentException(paramName);
            }
        };
    }

    public ClientConnectionManager getConnectionManager() {
        throw new UnsupportedOperationException();
    }

    /**
     * Mutable result that CronetEngineManager or ResponseBufferCallback fills and executeRequest
     * reads.
     */
    public static class ResponseHolder {
        public ProtocolVersion protocolVersion;
        public byte[] body;
        public int statusCode;
        public String reason;
        public Map<String, List<String>> headers;

        /**
         * HTTP/1.1 and an empty body stay in place whenever nothing overwrites them.
         */
        public ResponseHolder() {
            protocolVersion = HttpVersion.HTTP_1_1;
            body = new byte[0];
        }
    }
}
