/*
 * Empty interface with no methods, usable only as a type tag.
 */
package view.gesture;

public interface Marker {
}
