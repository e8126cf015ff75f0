/*
 * Request contract adding a Marker and a settable raw byte body.
 */
package app.net.request;

import app.net.client.Marker;
import app.net.core.ResponseSource;

/**
 * Connection request.
 *
 */
public interface ConnectionRequest<T> extends ResponseSource {

    Marker getMarker();

    void setBody(byte[] body);
}
