/*
 * Per-row tap handler created by PlaySongListAdapter on every bind. It keeps the action code, the
 * row position captured at that bind, and the adapter. On a tap it reads the song from the
 * adapter's current list and passes it to the adapter's listener.
 */
package com.zaltatro.shanbao.play.adapter;

import android.view.View;

/**
 * Forwards a tap to the adapter's listener: action 0 as an item click, action 1 as a removal.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final int action;
    /**
     * The song is looked up at tap time, so this index refers to whatever list the adapter holds
     * then.
     */
    public final int position ;
    public final PlaySongListAdapter adapter;

    public ItemClickListener( int action,int position,PlaySongListAdapter adapter) {
        this.action = action ;
        this.position = position ;
        this.adapter = adapter ;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // When no listener has been set, the tap does nothing.
                if (adapter.onPlaySongListItemClickListener != null) {
                    PlaySongListAdapter.OnPlaySongListItemClickListener onPlaySongListItemClickListener = adapter.onPlaySongListItemClickListener ;
                    if (onPlaySongListItemClickListener != null) {
                        onPlaySongListItemClickListener.onPlaySongListItemClick(adapter.songModelList.get(position), position);
                    }
                }
                return;
            case 1:
                if (adapter.onPlaySongListItemClickListener != null) {
                    PlaySongListAdapter.OnPlaySongListItemClickListener onPlaySongListItemClickListener = adapter.onPlaySongListItemClickListener ;
                    if (onPlaySongListItemClickListener != null) {
                        onPlaySongListItemClickListener.onPlaySongListItemRemoveClick(adapter.songModelList.get(position), position);
                    }
                }
                return;
            default:
                // Any action other than 0 or 1 throws a NullPointerException, because throwing
                // null does so in Java.
                throw null;
        }
    }
}
