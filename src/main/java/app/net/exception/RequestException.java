/*
 * An IOException subtype that only passes its detail message upward.
 */
package app.net.exception;

import java.io.IOException;

public class RequestException extends IOException {


    public RequestException(String detailMessage) {
        super(detailMessage);
    }
}
