package app.net.client;

/**
 * Settings that let a request go through Cronet.
 */
public interface ConfigSource {
}
