package com.zaltatro.shanbao.play.adapter;

import android.view.View;

import com.zaltatro.shanbao.model.SongModel;

/**
 * Forwards a tap to the adapter's listener: action 0 as an item click, action 1 as a removal. The
 * adapter must be a PlaySongListAdapter, or the cast throws.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final int action;
    public final int position ;
    public final Object adapter;

    public ItemClickListener( int action,int position,Object adapter) {
        this.action = action ;
        this.position = position ;
        this.adapter = adapter ;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // With no listener set, the tap is ignored.
                if (((PlaySongListAdapter) adapter).onPlaySongListItemClickListener != null) {
                    PlaySongListAdapter.OnPlaySongListItemClickListener onPlaySongListItemClickListener = ((PlaySongListAdapter) adapter).onPlaySongListItemClickListener ;
                    if (onPlaySongListItemClickListener != null) {
                        // Uses the position from bind time, so a list that shrank since then makes
                        // get throw.
                        onPlaySongListItemClickListener.onPlaySongListItemClick((SongModel) ((PlaySongListAdapter) adapter).songModelList.get(position), position);
                    }
                }
                return;
            case 1:
                if (((PlaySongListAdapter) adapter).onPlaySongListItemClickListener != null) {
                    PlaySongListAdapter.OnPlaySongListItemClickListener onPlaySongListItemClickListener = ((PlaySongListAdapter) adapter).onPlaySongListItemClickListener ;
                    if (onPlaySongListItemClickListener != null) {
                        onPlaySongListItemClickListener.onPlaySongListItemRemoveClick((SongModel) ((PlaySongListAdapter) adapter).songModelList.get(position), position);
                    }
                }
                return;
            default:
                // Any action other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }
}
