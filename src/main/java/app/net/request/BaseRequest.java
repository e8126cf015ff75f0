package app.net.request;

/**
 * Base client request.
 *
 */
abstract public class BaseRequest<T> implements ConnectionRequest<T> {
}
