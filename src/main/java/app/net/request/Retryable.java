/*
 * Lets an object report whether its request should be retried.
 */
package app.net.request;

/**
 * Interface Retryable.
 *
 */
public interface Retryable {
    boolean shouldRetry();
}
