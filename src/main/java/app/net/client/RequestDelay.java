/*
 * Holds one delay record: name, tag, attempt number and delay in milliseconds. The delay stays -1
 * until assigned, and toString joins all four fields.
 */
package app.net.client;

import app.util.text.StringBuilders;

public class RequestDelay {
	public int    attempt;
	public long   delayMillis = -1;
	public String name;
	public String tag;

	@Override
	public String toString() {
		return StringBuilders.newBuilder("RequestDelay is ").append(name).append(", ")
				.append(attempt).append(", ").append(tag).append(", ")
				.append(delayMillis).toString();
	}
}
