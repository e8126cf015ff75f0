package app.net.core;

/**
 * Source of the connections a request runs on.
 */
public interface ConnectionFactory {
}
