/*
 * Names the player channel's calls; method is the exact string matched against the name of each
 * incoming call.
 */
package com.zaltatro.shanbao.channel;

/**
 * Methods of the CHANNEL_NAME_MPC (player) channel.
 */
public enum ChannelMpcMethod {
    PLAY_MUSIC("playMusic"),
    PAUSE_MUSIC("pauseMusic"),
    PLAY_MUSIC_LIST("playMusicList");

    public final String method;

    ChannelMpcMethod(String method) {
        this.method = method;
    }

    public final String getMethod() {
        return method;
    }
}
