/*
 * Checked exception that carries only a message, never a cause.
 */
package app.net.client;

public class RequestException extends Exception {

	public RequestException(String detailMessage) {
		super(detailMessage);
	}

}
