/*
 * Adapts OkHttp to the Apache HttpClient interface. Every execute overload ends in executeRequest,
 * which ignores the target host and the context and takes the URL from the request line.
 * executeRequest converts the Apache request into an OkHttp Request and runs it synchronously on
 * the current client. It wraps the reply as an HTTP/1.1 BasicHttpResponse whose entity streams the
 * OkHttp body. The only supported parameter is the default proxy; setting it replaces client with
 * a modified copy, so later calls use the new proxy.
 */
package app.net.client;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import app.net.client.call.ResponseHolder;
import app.util.AppUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.RequestLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.AbstractHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Exposes an {@link OkHttpClient} client through the Apache {@link HttpClient} interface.
 */
public final class HttpClientAdapter implements HttpClient {

	public final HttpParams params;
	/**
	 * Replaced whenever the proxy parameter is set; each execute reads it at call time.
	 */
	public OkHttpClient    client;

	public HttpClientAdapter(OkHttpClient client) {
		this.params = new HttpParamsImpl();
		this.client = client;
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> response)
			throws IOException {
		return execute(target, request, response, null);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
		return executeRequest(false, null, request);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> response) throws IOException {
		return execute(null, request, response, null);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> response, HttpContext context)
			throws IOException {
		return execute(null, request, response, context);
	}

	@Override
	public <T> T execute(final HttpHost target, HttpRequest request,
	                     ResponseHandler<? extends T> response, HttpContext context) throws IOException {
		// The entity is consumed in finally even if the handler throws, so the OkHttp body stream
		// is released. A missing entity or a failure while consuming is swallowed.
		HttpResponse result = executeRequest(false, null, request);
		try {
			return response.handleResponse(result);
		}
		finally {
			try { result.getEntity().consumeContent(); } catch (Throwable ignored) {}
		}
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
		return executeRequest(false, null, request);
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		// The cast to HttpContext selects the (HttpHost, HttpRequest, HttpContext) overload; a
		// bare null would be ambiguous with the ResponseHandler overload.
		return execute(null, request, (HttpContext)null);
	}

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
		return execute(null, request, context);
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		throw new UnsupportedOperationException();
	}

	@Override
	public HttpParams getParams() {
		return params;
	}

	public final HttpResponse executeRequest(boolean wait, ResponseHolder holder, HttpRequest httpRequest)
			throws IOException {
		String method;
		String contentType = null;
		// get common header
		Header[] headers;
		RequestLine requestLine;
		Request.Builder builder = new Request.Builder();
		requestLine = httpRequest.getRequestLine();
		method = requestLine.getMethod();
		builder.url(requestLine.getUri());
		headers = httpRequest.getAllHeaders();
		for (Header header : headers) {
			String name = header.getName();
			// Content-Type is held back from the header list and given to the request body
			// instead, so it is dropped when there is no entity. Other headers with empty values
			// are skipped.
			if ("Content-Type".equalsIgnoreCase(name)) {
				contentType = header.getValue();
			}
			else if (!TextUtils.isEmpty(header.getValue())) {
				String escapedValue = header.getValue();
				// Values with non-printable characters are escaped before being added, because
				// OkHttp rejects header values with such characters.
				if (AppUtils.containsNonPrintable(escapedValue)) {
					escapedValue = AppUtils.escapeUnicode(escapedValue);
				}
				builder.addHeader(name, escapedValue);
			}
		}
		RequestBody body = null;
		if (httpRequest instanceof HttpEntityEnclosingRequest) {
			HttpEntity httpEntity = ((HttpEntityEnclosingRequest)httpRequest).getEntity();
			if (httpEntity != null) {
				body = new EntityRequestBody(httpEntity, contentType);
				Header encoding = httpEntity.getContentEncoding();
				if (encoding != null) {
					// The entity's content encoding is sent as a header of its own.
					builder.addHeader(encoding.getName(), encoding.getValue());
				}
			}
			else {
				// An entity-enclosing request with no entity gets Util.EMPTY_REQUEST as its body; other
				// requests get null.
				body = Util.EMPTY_REQUEST;
			}
		}
		builder.method(method, body);
		Request request = builder.build();
		Call call = client.newCall(request);
		if (holder != null) {
			// holder.call is set before the blocking execute() call, so the holder has it while the
			// request runs.
			holder.call = call;
		}
		// Blocks until the response headers arrive. The body is not read here; it stays a stream
		// in the returned entity, which the caller must consume or close.
		Response response = call.execute();
		int statusCode = response.code();
		String reason = response.message();
		// Always reports HTTP/1.1, whatever protocol OkHttp actually used.
		BasicHttpResponse result = new BasicHttpResponse(HttpVersion.HTTP_1_1, statusCode, reason);
		ResponseBody responseBody = response.body();
		InputStreamEntity entity = null;
		if (responseBody != null) {
			// contentLength is -1 when the length is unknown, and InputStreamEntity treats a
			// negative length as unknown.
			entity = new InputStreamEntity(responseBody.byteStream(), responseBody.contentLength());
			result.setEntity(entity);
		}
		Headers responseHeaders = response.headers();
		if (responseHeaders != null) {
			for (int i = 0, len = responseHeaders.size(); i < len; i++) {
				String name = responseHeaders.name(i);
				String value = responseHeaders.value(i);
				result.addHeader(name, value);
				// Content-Type and Content-Encoding are also copied onto the entity; if a header
				// repeats, the later value overwrites the earlier one.
				if (entity != null) {
					if ("Content-Type".equalsIgnoreCase(name)) {
						entity.setContentType(value);
					}
					else if ("Content-Encoding".equalsIgnoreCase(name)) {
						entity.setContentEncoding(value);
					}
				}
			}
		}
		return result;
	}

	private class HttpParamsImpl extends AbstractHttpParams {

		@Override
		public Object getParameter(String name) {
			// Only ConnRoutePNames.DEFAULT_PROXY is supported; any other name throws.
			if (!name.equals(ConnRoutePNames.DEFAULT_PROXY)) {
				throw new IllegalArgumentException(name);
			}
			Proxy proxy = client.proxy();
			if (proxy == null) {
				return null;
			}
			// The cast expects an InetSocketAddress, which is the type setParameter creates.
			InetSocketAddress address = (InetSocketAddress)proxy.address();
			return new HttpHost(address.getHostName(), address.getPort());
		}

		@Override
		public HttpParams setParameter(String name, Object value) {
			if (!name.equals(ConnRoutePNames.DEFAULT_PROXY)) {
				throw new IllegalArgumentException(name);
			}
			HttpHost httpHost = (HttpHost)value;
			Proxy proxy = httpHost != null ?
				new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpHost.getHostName(), httpHost.getPort())) :
				null;
			// A new client is copied from the current one with the proxy swapped, and the old
			// instance is left unchanged. A null HttpHost clears the proxy.
			OkHttpClient.Builder builder = client.newBuilder();
			builder.proxy(proxy);
			client = builder.build();
			return this;
		}

		@Override
		public boolean removeParameter(String name) {
			throw new UnsupportedOperationException();
		}

		@Override
		public HttpParams copy() {
			throw new UnsupportedOperationException();
		}
	}
}
