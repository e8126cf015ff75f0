/*
 * Callbacks a player sends to its listener: start, pause, stop, progress for a song id, song
 * change, completion, errors with controller and codes, and buffering percent.
 */
package com.zaltatro.shanbao.muiscplayer.inter;

import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.shanbao.model.SongModel;

public interface OnMediaPlayerListener {

    void onStartMusic();

    void onPauseMusic();

    void onStopPlayer();

    void onUpdateProgress(long songId, int duration, int position);

    void onChangeMusic(SongModel song);

    void onCompleted();

    void onError(PlayController controller, int what, int extra);

    void onBufferingUpdate(int percent);
}
