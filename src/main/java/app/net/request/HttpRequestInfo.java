/*
 * Getter-only description of an HTTP request: URL, method, text body, content type, entity and
 * headers.
 */
package app.net.request;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Describes an HTTP request.
 *
 */
public interface HttpRequestInfo {

    String getUrl();

    String getMethod();

    String getBody();

    String getContentType();

    HttpEntity getEntity();

    Header[] getHeaders();
}
