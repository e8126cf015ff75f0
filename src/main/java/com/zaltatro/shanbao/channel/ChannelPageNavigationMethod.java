/*
 * Names the page navigation channel's calls, from opening a song list, web or feedback page to
 * pushing and popping pages; method is the string each incoming call name is matched against.
 */
package com.zaltatro.shanbao.channel;

/**
 * Methods of the CHANNEL_NAME_PAGE_NAVIGATION channel.
 */
public enum ChannelPageNavigationMethod {
    OPEN_MUSIC_PLAY_PAGE_ADD_SONG_LIST("openMusicPlayPageAddSongList"),
    OPEN_H5_PAGE("openH5Page"),
    SWITCH_WINDOWS_TO_LOGIN_PAGE("switchWindowsToLoginPage"),
    OPEN_FEEDBACK_PAGE("openFeedbackPage"),
    POP_TO_PAGE("popToPage"),
    PUSH_PAGE("pushPage");

    public final String method;

    ChannelPageNavigationMethod(String method) {
        this.method = method;
    }

    public final String getMethod() {
        return method;
    }
}
