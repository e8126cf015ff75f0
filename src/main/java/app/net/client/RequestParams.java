/*
 * Wraps one HttpRequestInfo and caches what is read from it. getEntity and getUrl fetch from the
 * request only while their fields are null; after that the stored values are returned, including
 * values assigned directly. The retry and cache flags are true only when the request also
 * implements ResponseListener and reports true. toString prints the url field as stored, so it
 * shows null until getUrl has run or url has been set.
 */
package app.net.client;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import app.net.core.ResponseListener;
import app.net.request.HttpRequestInfo;
import app.util.text.StringBuilders;

/**
 * Sole responsibility for metadata of request.
 */
public class RequestParams {

	public String contentType;
	public Header[]    headers;
	public HttpEntity  entity;
	public String      scheme     = null;
	public HttpRequestInfo request;
	public String      url;

	public RequestParams(HttpRequestInfo request) {
		this.request = request;
	}

	public HttpEntity getEntity() {
		if (entity == null) {
			entity = request.getEntity();
		}
		return entity;
	}

	public String getMethod() {
		return request.getMethod();
	}

	public String getUrl() {
		if (url == null) {
			url = request.getUrl();
		}
		return url;
	}

	public boolean isRetryable() {
		return request instanceof ResponseListener && ((ResponseListener) request).isRetryable();
	}

	public boolean isCacheable() {
		return request instanceof ResponseListener && ((ResponseListener) request).isCacheable();
	}

	@Override
	public String toString() {
		StringBuilder builder = StringBuilders.newBuilder("RequestParams{method='").append(getMethod()).append('\'');
		builder.append("url='");
		StringBuilders.appendAll(builder, url, '\'', "scheme='");
		return builder.append(scheme).append('\'').append('}').toString();
	}
}
