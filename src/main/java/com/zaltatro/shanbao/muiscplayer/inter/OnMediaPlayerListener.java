package com.zaltatro.shanbao.muiscplayer.inter;

import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.shanbao.model.SongModel;

public interface OnMediaPlayerListener {

    void onStartMusic();

    void onPauseMusic();

    void onStopPlayer();

    void onUpdateProgress(long currentPosition, int totalDuration, int currentLineIndex);

    void onChangeMusic(SongModel song);

    void onCompleted();

    void onError(PlayController playController, int syserror, int what);

    void onBufferingUpdate(int percent);
}
