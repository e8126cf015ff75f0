package app.net.request;

/**
 * Default client request.
 *
 */
abstract public class DefaultRequest extends RequestDefaults {

}
