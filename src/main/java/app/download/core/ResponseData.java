/*
 * Holds a status code, the body stream and a header map that starts empty.
 */
package app.download.core;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ResponseData {
	public int statusCode;
	public InputStream stream;
	public Map<String, Object> headers;
	
	public ResponseData(int code, InputStream is) {
		statusCode = code;
		stream = is;
		headers = new HashMap<String, Object>();
	}
}
