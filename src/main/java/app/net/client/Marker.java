/*
 * Empty class with no members or behaviour.
 */
package app.net.client;

@SuppressWarnings( {"WeakerAccess", "unused"})
public class Marker {

}
