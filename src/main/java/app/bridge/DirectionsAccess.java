package app.bridge;

/**
 * Tag type of the directions constructor's second parameter, which it does not store.
 */
public final class DirectionsAccess {
}
