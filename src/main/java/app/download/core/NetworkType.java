/*
 * Connection kinds; in applySettings, G2 with a proxy forces resume and block mode.
 */
package app.download.core;

public enum NetworkType {
    WIFI,
    G4,
    G3,
    G2,
    UNKNOWN,
}
