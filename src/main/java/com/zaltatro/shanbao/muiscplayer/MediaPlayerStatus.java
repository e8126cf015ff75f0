/*
 * Integer codes for a media player's states, idle through error, kept in a source-only annotation
 * that adds nothing at runtime.
 */
package com.zaltatro.shanbao.muiscplayer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MediaPlayerStatus {
    int KPLAYER_STATUS_IDLE = 0;
    int KPLAYER_STATUS_PLAYING = 1;
    int KPLAYER_STATUS_PAUSE = 2;
    int KPLAYER_STATUS_STOP = 3;
    int KPLAYER_STATUS_PREPARED = 4;
    int KPLAYER_STATUS_ERROR = 5;
}
