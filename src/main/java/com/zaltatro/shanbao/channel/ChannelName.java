/*
 * Lists the channel names the native side registers a MethodChannel under; a registration function
 * reads channelName and passes it, with the FlutterBoost engine's Dart executor, to the
 * MethodChannel constructor. Changing a string here moves that channel to a new name.
 */
package com.zaltatro.shanbao.channel;

/**
 * getChannelName() supplies the name a MethodChannel is bound under; the Dart side uses the same name.
 */
public enum ChannelName {
    BRIDGE_MAIN_PROJECT_PLUGIN("bridgeMainProjectPlugin"),
    CHANNEL_NAME_LOGIN("channelNameLogin"),
    CHANNEL_NAME_MEDIA("channelNameMedia"),
    CHANNEL_NAME_MPC("channelNameMpc"),
    CHANNEL_NAME_NAT("channelNameNat"),
    CHANNEL_NAME_PAGE_NAVIGATION("channelNamePageNavigation"),
    CHANNEL_NAME_REPORT("channelNameReport"),
    CHANNEL_NAME_NETWORK("channelNameNetwork"),
    CHANNEL_FILE_OPERATE("channelFileOperate"),
    CHANNEL_NAME_SYSTEM_OPERATE("channelNameSystemOperate"),
    CHANNEL_VIRTUAL_SINGER("channelVirtualSinger");

    public final String channelName;

    ChannelName(String channelName) {
        this.channelName = channelName;
    }

    public final String getChannelName() {
        return channelName;
    }
}
