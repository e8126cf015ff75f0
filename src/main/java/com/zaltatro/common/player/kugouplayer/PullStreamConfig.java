package com.zaltatro.common.player.kugouplayer;

/**
 * Settings for pulling live streams, as MediaConfigRequest parses them from the remote config.
 */
public class PullStreamConfig {
    public PreloadInfo[] preloadInfo;
    public int bgTimeOut;
    public int pingInterval;
    public int slowRatio;
    public boolean autoLowRateSwitch;
    public int showThreshold;
    public int life;
}
