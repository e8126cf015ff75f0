package app.throttle;

/**
 * Type of the optional tag passed to {@link ThrottlingInterceptor#allowRequest}.
 */
public interface RequestTag {
}
