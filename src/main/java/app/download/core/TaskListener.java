/*
 * Marker interface with no methods, so implementing it adds no required behaviour.
 */
package app.download.core;

public interface TaskListener {}
