package app.net.client;

/**
 * A failed request: code tells the kind of failure (7 is an HTTP error, with statusCode).
 */
public class NetException extends Exception {
    public int code;
    public int statusCode;

    public NetException(int code, int statusCode) {
        super("net error " + code + (statusCode > 0 ? ", http " + statusCode : ""));
        this.code = code;
        this.statusCode = statusCode;
    }
}
