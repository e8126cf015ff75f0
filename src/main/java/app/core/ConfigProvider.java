package app.core;

import app.core.data.upload.channel.ChannelRegistry;

/**
 * Sets up the BI SDK's configuration: the upload channels it sends through.
 */
public final class ConfigProvider {

    private static final ConfigProvider instance = new ConfigProvider();

    private ConfigProvider() {
    }

    public static ConfigProvider getInstance() {
        return instance;
    }

    /** Registers channel "1", the BI events channel. */
    public void init() {
        ChannelRegistry.channels.put("1", new ChannelRegistry.Channel("bi/"));
    }
}
